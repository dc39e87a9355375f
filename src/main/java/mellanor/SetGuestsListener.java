/*
 * Each action event becomes one call to setGuests on the MainWindow given at construction; the
 * event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Guests > Set Guests....
 */
final class SetGuestsListener implements ActionListener {

    private final MainWindow frame;

    SetGuestsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setGuests();
    }
}
