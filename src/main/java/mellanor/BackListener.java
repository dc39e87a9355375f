/*
 * Sends the Back action to the window's backToCalendars; the listener keeps nothing but the window
 * it was built with.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Back: returns to the calendars window.
 */
final class BackListener implements ActionListener {

    private final MainWindow frame;

    BackListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.backToCalendars();
    }
}
