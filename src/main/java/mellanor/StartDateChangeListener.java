package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener reacts to changes of the start date.  If the start date
 * is after the end date, the end date is set to the start date.
 *
 */
final class StartDateChangeListener implements ActionListener {
    
    private EventEditor form;
    
    StartDateChangeListener(EventEditor form) { 
        super(); 
        this.form = form; 
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Nothing happens while either date is empty.
        if (this.form.endDatePicker.getDate() != null
                && this.form.startDatePicker.getDate() != null) {
            if (this.form.startDatePicker.getDate().after(this.form.endDatePicker.getDate())) {
                // Equal dates are left alone; only a start after the end moves the end forward.
                this.form.endDatePicker.setDate(this.form.startDatePicker.getDate());
            }
        }
    }
    
} // end class StartDateChangeListener
