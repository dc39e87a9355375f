/*
 * Forwards each Repeats > Convert to Monthly action to MainWindow.setRecurrenceMonthly, which does
 * all the work; the listener keeps no state.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repeats > Convert to Monthly.
 */
final class ConvertMonthlyListener implements ActionListener {

    private final MainWindow frame;

    ConvertMonthlyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setRecurrenceMonthly();
    }
}
