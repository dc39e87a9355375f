/*
 * Passes each action event on to the MainWindow it was built with by calling restoreGuestsModify;
 * the event is never read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Guests > Restore Original GCM.
 */
final class RestoreGcmListener implements ActionListener {

    private final MainWindow frame;

    RestoreGcmListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.restoreGuestsModify();
    }
}
