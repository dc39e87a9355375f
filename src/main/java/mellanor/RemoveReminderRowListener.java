package mellanor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is an ActionListener attached to remove buttons to remove one
 * row of reminders.
 *
 */
final class RemoveReminderRowListener implements ActionListener {

    private EventEditor form;
    
    RemoveReminderRowListener(EventEditor form) { 
        super();
        this.form = form; 
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {        
        // the parent of the pressed remove button is the row to remove
        this.form.reminderPanel.remove(((Component)ae.getSource())
                .getParent());
        // revalidate lays out the remaining rows again. With one component fewer, the add button
        // can add rows again.
        this.form.reminderPanel.revalidate();
    }
    
} // end class RemoveReminderRowListener
