/*
 * Forwards each Repeats > Convert to Single Event action to MainWindow.convertRepeatToSingle,
 * which does the work; the listener keeps no state.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repeats > Convert to Single Event.
 */
final class ConvertSingleListener implements ActionListener {

    private final MainWindow frame;

    ConvertSingleListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.convertRepeatToSingle();
    }
}
