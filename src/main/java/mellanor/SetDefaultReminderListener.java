/*
 * Each action event becomes one call to useDefaultReminders on the MainWindow given at
 * construction; the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Set Default Reminder.
 */
final class SetDefaultReminderListener implements ActionListener {

    private final MainWindow frame;

    SetDefaultReminderListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.useDefaultReminders();
    }
}
