package mellanor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener enables or disables the reminder rows according to the
 * reminder mode chosen in the combo box.  All-day events keep them disabled.
 *
 */
final class ReminderModeListener implements ActionListener {
    
    private EventEditor form;
    
    ReminderModeListener(EventEditor form) { 
        super();
        this.form = form; 
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {        
        boolean allDay = this.form.allDayBox.isSelected();       
        // Disable the reminder rows if one of the default options is selected;
        // otherwise enable them unless the event is all-day.
        switch (this.form.reminderModeCombo.getSelectedItem().toString()) {
            // In the "default" and "none" modes every reminder row is disabled, even for timed
            // events.
            case "default", "none" -> {
                for (Component c1 : this.form.componentsOf(this.form.reminderPanel)) {
                    c1.setEnabled(false);
                }
                // The mode combo stays usable for timed events, so the user can leave these modes
                // again.
                this.form.reminderModeCombo.setEnabled(!allDay);
                for (Component c1 : this.form.componentsOf(this.form.reminderModeCombo)) {
                    c1.setEnabled( !allDay);
                }
            }
            // Any other mode enables the rows, but an all-day event still keeps them disabled.
            default -> {
                for (Component c1 : this.form.componentsOf(this.form.reminderPanel)) {
                    c1.setEnabled( !allDay);
                }
            }
        }
    }
    
} // end class ReminderModeListener
