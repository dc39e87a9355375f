/*
 * Forwards the How to Use menu action to the event window's openDocumentation; the action event
 * itself is not read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > How to Use MellaNor.
 */
final class HowToUseListener implements ActionListener {

    private final MainWindow frame;

    HowToUseListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.openDocumentation();
    }
}
