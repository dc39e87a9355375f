package mellanor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This KeyAdapter lets the Tab key move the focus out of the attendees area
 * instead of typing a tab; with a modifier held, the focus moves backward.
 *
 */
final class TabFocusKeyAdapter extends KeyAdapter {

    private EventEditor form;
    
    TabFocusKeyAdapter(EventEditor form) { 
        super();
        this.form = form; 
    }
    
    @Override
    public final void keyPressed(KeyEvent ke) {        
        if ((ke.getKeyCode() == KeyEvent.VK_TAB)) {
            // Any held modifier, not only Shift, moves the focus backward.
            if (ke.getModifiersEx() > 0) {
                this.form.attendeesArea.transferFocusBackward();
            } else {
                this.form.attendeesArea.transferFocus();
            }
            // Consuming the key stops the area from inserting a tab character.
            ke.consume();
        }
    }
    
} // end class TabFocusKeyAdapter
