/*
 * Opens a new modal Options dialog over the main window on each File > Options... click; the
 * dialog saves each change itself.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Options...: the Options dialog.
 */
final class OptionsMenuListener implements ActionListener {

    private final MainWindow frame;

    OptionsMenuListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new OptionsDialog(frame).setVisible(true);
    }
}
