/*
 * Hands every action event it receives to the window's toggleBottomPane; the window is fixed at
 * construction and the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show/Hide Log button.
 */
final class ToggleLogButtonListener implements ActionListener {

    private final MainWindow frame;

    ToggleLogButtonListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.toggleBottomPane();
    }
}
