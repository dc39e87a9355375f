/*
 * Forwards each Repeats > Convert to Daily action to MainWindow.setRecurrenceDaily, which does all
 * the work; the listener keeps no state.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repeats > Convert to Daily.
 */
final class ConvertDailyListener implements ActionListener {

    private final MainWindow frame;

    ConvertDailyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setRecurrenceDaily();
    }
}
