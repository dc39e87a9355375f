package mellanor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action saves the {@link EventEditor} form and asks for the form to be
 * kept open afterwards.
 */
final class ApplyAction extends AbstractAction {

    private EventEditor form;
    
    ApplyAction(EventEditor form) { 
        super();
        this.form = form; 
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The true flag asks for the form to stay open after the save.
        this.form.startSave(true);                  
    }
    
} // end class ApplyAction
