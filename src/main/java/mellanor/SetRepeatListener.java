package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repeats > Set Repeat RRule...: the RRULE dialog, whose Ok sets the rule on the selected events.
 */
final class SetRepeatListener implements ActionListener {

    private final MainWindow frame;

    SetRepeatListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RruleEditDialog dialog = new RruleEditDialog(frame, "");
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }
}
