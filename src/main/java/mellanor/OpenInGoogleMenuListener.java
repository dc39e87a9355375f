package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Open in Google: the selected event's page in the browser.
 */
final class OpenInGoogleMenuListener implements ActionListener {

    private final MainWindow frame;

    OpenInGoogleMenuListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onOpenEventAction();
    }
}
