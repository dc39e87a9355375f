package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Options button of the header: the Options dialog.
 */
final class OptionsButtonListener implements ActionListener {

    private final MainWindow frame;

    OptionsButtonListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new OptionsDialog(frame).setVisible(true);
    }
}
