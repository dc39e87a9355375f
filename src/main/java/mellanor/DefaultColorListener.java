/*
 * Forwards each Color > Set to Default Color action to MainWindow.clearEventColor, which does all
 * the work; no state is kept here.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Color > Set to Default Color.
 */
final class DefaultColorListener implements ActionListener {

    private final MainWindow frame;

    DefaultColorListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.clearEventColor();
    }
}
