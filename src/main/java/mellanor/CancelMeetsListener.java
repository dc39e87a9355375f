/*
 * Forwards the Meets > Cancel Changes to Meets action to the window's cancelMeetsChanges; the
 * listener keeps nothing but that window.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Meets > Cancel Changes to Meets.
 */
final class CancelMeetsListener implements ActionListener {

    private final MainWindow frame;

    CancelMeetsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.cancelMeetsChanges();
    }
}
