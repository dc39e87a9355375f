/*
 * Forwards each Copy/Move... action to MainWindow.copyMoveEvents, which opens the dialog and does
 * the work; the listener keeps no state.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copy/Move...: the copy/move dialog.
 */
final class CopyMoveListener implements ActionListener {

    private final MainWindow frame;

    CopyMoveListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.copyMoveEvents();
    }
}
