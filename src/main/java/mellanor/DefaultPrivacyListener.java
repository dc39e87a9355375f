/*
 * Forwards each Visibility > Set to Default Privacy action to MainWindow.setDefaultVisibility,
 * which does all the work; no state is kept here.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Visibility > Set to Default Privacy.
 */
final class DefaultPrivacyListener implements ActionListener {

    private final MainWindow frame;

    DefaultPrivacyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setDefaultVisibility();
    }
}
