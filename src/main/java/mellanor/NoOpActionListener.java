package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener does nothing in response to a command.
 *
 */
final class NoOpActionListener implements ActionListener {
    
    private EventEditor form;
    
    NoOpActionListener(EventEditor form) { 
        super(); 
        this.form = form; 
    }
    
    /**
     * Every action event is ignored, whatever its source or command.
     */
    @Override
    public final void actionPerformed(ActionEvent ae) {
    }
    
} // end class NoOpActionListener
