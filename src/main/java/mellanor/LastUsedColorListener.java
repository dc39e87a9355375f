/*
 * Forwards the Set To Last Used Color menu action to the event window's setLastUsedColor; the
 * action event itself is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Color > Set To Last Used Color.
 */
final class LastUsedColorListener implements ActionListener {

    private final MainWindow frame;

    LastUsedColorListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setLastUsedColor();
    }
}
