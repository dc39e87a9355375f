/*
 * Passes each action event on to the MainWindow it was built with by calling restoreOriginalColor;
 * the event is never read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Color > Restore Original Color.
 */
final class RestoreColorListener implements ActionListener {

    private final MainWindow frame;

    RestoreColorListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.restoreOriginalColor();
    }
}
