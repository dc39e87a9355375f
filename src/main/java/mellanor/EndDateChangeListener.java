package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener reacts to changes of the end date in the
 * {@link EventEditor}.  If the end date is before the start date, the start
 * date is set to the end date.
 *
 */
final class EndDateChangeListener implements ActionListener {
    
    private EventEditor form;
    
    EndDateChangeListener(EventEditor form) { 
        super(); 
        this.form = form; 
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Nothing happens while either date is empty.
        if (this.form.startDatePicker.getDate() != null
                && this.form.endDatePicker.getDate() != null) {
            if (this.form.endDatePicker.getDate().before(this.form.startDatePicker.getDate())) {
                // Equal dates are left alone; only an end strictly before the start moves the
                // start back.
                this.form.startDatePicker.setDate(this.form.endDatePicker.getDate());
            }
        }
    }
    
} // end class EndDateChangeListener
