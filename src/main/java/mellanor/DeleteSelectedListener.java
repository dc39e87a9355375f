/*
 * Calls MainWindow.setSelectedRowsFlag with true on each action, so the main window marks the
 * selected rows; no state is kept here.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delete Selected: marks the selected rows for deletion.
 */
final class DeleteSelectedListener implements ActionListener {

    private final MainWindow frame;

    DeleteSelectedListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setSelectedRowsFlag(true);
    }
}
