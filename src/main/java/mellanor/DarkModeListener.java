package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Dark Mode: FlatLaf's dark look for every open window.
 */
final class DarkModeListener implements ActionListener {

    DarkModeListener(MainWindow frame) {
        // Every open window changes, not only this one.
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OptionsDialog.setDarkMode(true);
    }
}
