/*
 * Hands every action event it receives to the window's restoreDetails; the window is fixed at
 * construction and the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Undo Changes to Texts.
 */
final class UndoTextsListener implements ActionListener {

    private final MainWindow frame;

    UndoTextsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.restoreDetails();
    }
}
