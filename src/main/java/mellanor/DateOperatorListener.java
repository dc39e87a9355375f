/*
 * Forwards each change of the date filter's operator to MainWindow.onFieldChanged, the same
 * handler the pickers and duration combo use.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Operator of the date filter.
 */
final class DateOperatorListener implements ActionListener {

    private final MainWindow frame;

    DateOperatorListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onFieldChanged();
    }
}
