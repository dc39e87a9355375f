/*
 * Each privacy filter action calls the main window's onSelectionChanged, as the Other Filters
 * combo does.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Privacy filter.
 */
final class PrivacyFilterListener implements ActionListener {

    private final MainWindow frame;

    PrivacyFilterListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onSelectionChanged();
    }
}
