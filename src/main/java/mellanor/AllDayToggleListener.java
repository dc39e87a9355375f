package mellanor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener reacts to the all-day check box.  For an all-day event
 * the time combos are hidden and the reminder controls are disabled; for a
 * timed event they are shown again and the reminders are enabled according
 * to the reminder mode.
 *
 */
final class AllDayToggleListener implements ActionListener {
    
    private EventEditor form;
    
    AllDayToggleListener(EventEditor form) { 
        super();
        this.form = form; 
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        boolean allDay = this.form.allDayBox.isSelected();  
        // The time combos are hidden because an all-day save never reads them.
        this.form.startTimeCombo.setVisible(!allDay);
        this.form.endTimeCombo.setVisible(!allDay);

        // The switch below sets every row again, so its result is the one that counts.
        for (Component c1 : this.form.componentsOf(this.form.reminderPanel))  {
            c1.setEnabled(!allDay);
        }
        
        switch (this.form.reminderModeCombo.getSelectedItem().toString()) {
            // In "default" and "none" modes the rows stay disabled even for timed events.
            case "default", "none" -> {
                for (Component c1 : this.form.componentsOf(this.form.reminderPanel)) {
                    c1.setEnabled(false);
                }
            }
            default -> {
                for (Component c1 : this.form.componentsOf(this.form.reminderPanel)) {
                    c1.setEnabled( !allDay);
                }
            }
        }
        // The mode combo follows only the all-day box, so switching back to a timed event makes it
        // usable again.
        this.form.reminderModeCombo.setEnabled(!allDay);
        for (Component c1 : this.form.componentsOf(this.form.reminderModeCombo)) {
            c1.setEnabled( !allDay);
        }
    }
    
} // end class AllDayToggleListener
