package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Light Mode: FlatLaf's light look for every open window.
 */
final class LightModeListener implements ActionListener {

    LightModeListener(MainWindow frame) {
        // Every open window changes, not only this one.
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OptionsDialog.setDarkMode(false);
    }
}
