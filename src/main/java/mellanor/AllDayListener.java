/*
 * Answers each action of the All Day/Timed filter by calling the window's onSelectionChanged; it
 * keeps nothing but that window.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * All Day/Timed filter.
 */
final class AllDayListener implements ActionListener {

    private final MainWindow frame;

    AllDayListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onSelectionChanged();
    }
}
