/*
 * Each action event becomes one call to toggleBottomPane on the MainWindow given at construction;
 * the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Show/Hide Log.
 */
final class ShowHideLogListener implements ActionListener {

    private final MainWindow frame;

    ShowHideLogListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.toggleBottomPane();
    }
}
