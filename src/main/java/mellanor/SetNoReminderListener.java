/*
 * Each action event becomes one call to disableReminders on the MainWindow given at construction;
 * the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Set No Reminder.
 */
final class SetNoReminderListener implements ActionListener {

    private final MainWindow frame;

    SetNoReminderListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.disableReminders();
    }
}
