/*
 * Passes each action event on to the MainWindow it was built with by calling restoreAttendees; the
 * event is never read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Guests > Restore Original Guests.
 */
final class RestoreGuestsListener implements ActionListener {

    private final MainWindow frame;

    RestoreGuestsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.restoreAttendees();
    }
}
