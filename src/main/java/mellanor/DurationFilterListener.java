/*
 * Forwards each change of the duration filter combo to MainWindow.onFieldChanged, the handler
 * shared with the date filter's operator and pickers.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Duration filter combo.
 */
final class DurationFilterListener implements ActionListener {

    private final MainWindow frame;

    DurationFilterListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onFieldChanged();
    }
}
