/*
 * Calls MainWindow.setAllRowsFlag with true on each action, so the main window marks every visible
 * row; no state is kept here.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delete Visible: marks every visible row for deletion.
 */
final class DeleteVisibleListener implements ActionListener {

    private final MainWindow frame;

    DeleteVisibleListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setAllRowsFlag(true);
    }
}
