package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Save to Google: saves every pending change, after a confirmation.
 */
final class SaveToGoogleListener implements ActionListener {

    private final MainWindow frame;

    SaveToGoogleListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.saveToGoogle();
    }
}
