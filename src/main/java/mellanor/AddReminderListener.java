package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is an ActionListener.  It is attached to add buttons to add a 
 * new row of reminders to the EventEditor form, as long as the reminder panel
 * holds no more than 4 components.
 *
 */
final class AddReminderListener implements ActionListener {

    private EventEditor form;
    
    AddReminderListener(EventEditor form) { 
        super();
        this.form = form; 
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {        
        // A row is added only while the panel holds at most 4 components, so the panel grows to at
        // most 5.
        if (this.form.reminderPanel.getComponentCount() <= 4) {
            this.form.addReminderRow(null, null, 0);
            // revalidate lays out the new row so it shows at once.
            this.form.reminderPanel.revalidate();
        }
    }
    
} // end class AddReminderListener
