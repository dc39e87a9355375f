/*
 * Passes each action event on to the MainWindow it was built with by calling removeGuests; the
 * event object itself is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Guests > Remove Guests....
 */
final class RemoveGuestsListener implements ActionListener {

    private final MainWindow frame;

    RemoveGuestsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.removeGuests();
    }
}
