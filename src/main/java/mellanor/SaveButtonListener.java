package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Save: saves every pending change, after a confirmation.
 */
final class SaveButtonListener implements ActionListener {

    private final MainWindow frame;

    SaveButtonListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.saveChanges();
    }
}
