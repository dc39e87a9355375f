/*
 * Forwards each action of the colour filter to MainWindow.onSelectionChanged, which does all the
 * work; the listener keeps no state.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Colour filter.
 */
final class ColorFilterListener implements ActionListener {

    private final MainWindow frame;

    ColorFilterListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onSelectionChanged();
    }
}
