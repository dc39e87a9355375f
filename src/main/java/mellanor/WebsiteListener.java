/*
 * Hands every action event it receives to the window's openWebsite; the window is fixed at
 * construction and the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > MellaNor Website.
 */
final class WebsiteListener implements ActionListener {

    private final MainWindow frame;

    WebsiteListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.openWebsite();
    }
}
