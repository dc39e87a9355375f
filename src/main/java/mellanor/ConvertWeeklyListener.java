/*
 * Forwards each Repeats > Convert to Weekly action to MainWindow.setRecurrenceWeekly, which does
 * all the work; the listener keeps no state.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repeats > Convert to Weekly.
 */
final class ConvertWeeklyListener implements ActionListener {

    private final MainWindow frame;

    ConvertWeeklyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setRecurrenceWeekly();
    }
}
