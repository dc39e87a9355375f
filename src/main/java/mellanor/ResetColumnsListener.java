/*
 * Each action event becomes one call to resetTableLayout on the MainWindow given at construction;
 * the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Reset Columns.
 */
final class ResetColumnsListener implements ActionListener {

    private final MainWindow frame;

    ResetColumnsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.resetTableLayout();
    }
}
