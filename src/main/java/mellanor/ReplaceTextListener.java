/*
 * Each action event becomes one call to replaceTextInEvents on the MainWindow given at
 * construction; the event itself goes unread.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Replace Text...: the search and replace dialog.
 */
final class ReplaceTextListener implements ActionListener {

    private final MainWindow frame;

    ReplaceTextListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.replaceTextInEvents();
    }
}
