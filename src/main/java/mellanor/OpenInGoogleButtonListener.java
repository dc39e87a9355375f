package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open in Google button: the selected event's page in the browser.
 */
final class OpenInGoogleButtonListener implements ActionListener {

    private final MainWindow frame;

    OpenInGoogleButtonListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onOpenEventAction();
    }
}
