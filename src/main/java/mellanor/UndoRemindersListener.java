/*
 * Hands every action event it receives to the window's confirmRestoreReminders, which the tests
 * answer through a Yes/No dialog; the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Undo Changes to Reminders, after a confirmation.
 */
final class UndoRemindersListener implements ActionListener {

    private final MainWindow frame;

    UndoRemindersListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.confirmRestoreReminders();
    }
}
