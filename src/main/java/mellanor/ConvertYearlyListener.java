/*
 * Forwards each Repeats > Convert to Yearly action to MainWindow.setRecurrenceYearly, which does
 * all the work; the listener keeps no state.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repeats > Convert to Yearly.
 */
final class ConvertYearlyListener implements ActionListener {

    private final MainWindow frame;

    ConvertYearlyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setRecurrenceYearly();
    }
}
