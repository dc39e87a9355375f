/*
 * Passes every action event of the text filter's phrase control on to the window's onFieldChanged;
 * it keeps no state.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Phrase of the text filter.
 */
final class FilterTextListener implements ActionListener {

    private final MainWindow frame;

    FilterTextListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onFieldChanged();
    }
}
