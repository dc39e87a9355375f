/*
 * Empties the main window's log area by setting its text to the empty string each time the action
 * fires.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Clear Log: empties the log.
 */
final class ClearLogListener implements ActionListener {

    private final MainWindow frame;

    ClearLogListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.logArea.setText("");
    }
}
