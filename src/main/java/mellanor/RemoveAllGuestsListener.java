/*
 * Passes each action event on to the MainWindow it was built with by calling clearAttendees; the
 * event itself is never read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Guests > Remove All Guests.
 */
final class RemoveAllGuestsListener implements ActionListener {

    private final MainWindow frame;

    RemoveAllGuestsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.clearAttendees();
    }
}
