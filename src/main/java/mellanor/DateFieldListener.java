/*
 * Forwards each change of the date filter's field combo to MainWindow.onDateFieldChanged; the
 * listener itself keeps no state.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Date filter field combo.
 */
final class DateFieldListener implements ActionListener {

    private final MainWindow frame;

    DateFieldListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onDateFieldChanged();
    }
}
