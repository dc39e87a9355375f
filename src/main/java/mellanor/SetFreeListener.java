/*
 * Each action event becomes one call to makeTransparent on the MainWindow given at construction;
 * the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Visibility > Set to Free.
 */
final class SetFreeListener implements ActionListener {

    private final MainWindow frame;

    SetFreeListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.makeTransparent();
    }
}
