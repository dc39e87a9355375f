/*
 * Forwards the Guests > Add Guests action to the window's addGuests; the listener keeps nothing
 * but the window it was built with.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Guests > Add Guests....
 */
final class AddGuestsListener implements ActionListener {

    private final MainWindow frame;

    AddGuestsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.addGuests();
    }
}
