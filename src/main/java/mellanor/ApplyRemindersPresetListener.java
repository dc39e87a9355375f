package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Apply Reminders Preset: the reminders saved from the event form.
 */
final class ApplyRemindersPresetListener implements ActionListener {

    private final MainWindow frame;

    ApplyRemindersPresetListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.applyCustomReminders();
    }
}
