/*
 * Forwards the Invert Selection menu action to the event window's invertRowSelection, doing no
 * work of its own on the table.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Invert Selection.
 */
final class InvertSelectionListener implements ActionListener {

    private final MainWindow frame;

    InvertSelectionListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.invertRowSelection();
    }
}
