/*
 * Each action of the Other Filters combo calls the main window's onSelectionChanged, the same path
 * the privacy filter takes.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Other Filters combo.
 */
final class OtherFiltersListener implements ActionListener {

    private final MainWindow frame;

    OtherFiltersListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onSelectionChanged();
    }
}
