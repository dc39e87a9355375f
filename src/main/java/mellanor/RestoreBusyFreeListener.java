/*
 * Passes each action event on to the MainWindow it was built with by calling restoreTransparency;
 * the event object is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Visibility > Restore Original Busy/Free.
 */
final class RestoreBusyFreeListener implements ActionListener {

    private final MainWindow frame;

    RestoreBusyFreeListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.restoreTransparency();
    }
}
