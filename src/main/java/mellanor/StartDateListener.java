/*
 * Passes each action event on to the MainWindow it was built with by calling onFieldChanged; the
 * event is never read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Start date picker of the date filter.
 */
final class StartDateListener implements ActionListener {

    private final MainWindow frame;

    StartDateListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onFieldChanged();
    }
}
