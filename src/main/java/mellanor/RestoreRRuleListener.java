/*
 * Passes each action event on to the MainWindow it was built with by calling restoreOriginalRrule;
 * the event is never read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repeats > Restore Original RRule.
 */
final class RestoreRRuleListener implements ActionListener {

    private final MainWindow frame;

    RestoreRRuleListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.restoreOriginalRrule();
    }
}
