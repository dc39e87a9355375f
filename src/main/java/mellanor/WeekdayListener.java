/*
 * Hands every action event it receives to the window's onWeekdayChanged; the window is fixed at
 * construction and the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Day-of-week filter combo.
 */
final class WeekdayListener implements ActionListener {

    private final MainWindow frame;

    WeekdayListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onWeekdayChanged();
    }
}
