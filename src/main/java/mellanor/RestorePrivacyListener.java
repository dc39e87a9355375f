/*
 * Passes each action event on to the MainWindow it was built with by calling restoreVisibility;
 * the event is never read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Visibility > Restore Original Privacy.
 */
final class RestorePrivacyListener implements ActionListener {

    private final MainWindow frame;

    RestorePrivacyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.restoreVisibility();
    }
}
