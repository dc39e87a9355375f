package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Check For Updates: the website, where the newest version is.
 */
final class CheckUpdatesListener implements ActionListener {

    private final MainWindow frame;

    CheckUpdatesListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.openWebsite();
    }
}
