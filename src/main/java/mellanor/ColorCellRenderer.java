package mellanor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * This class is used to display the color of each entry in the color
 * combo box of the Google Calendar event editor form.  The "default" entry
 * keeps the normal look.
 *
 */
final class ColorCellRenderer extends DefaultListCellRenderer {

    private EventEditor form;
    
    ColorCellRenderer(EventEditor form) {
        super();
        this.form = form;
    }
    
    @Override
    public final Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

        Component item = super.getListCellRendererComponent(
                        list, value, index, isSelected, cellHasFocus);        
        
        // Every entry other than "default" must be a string that Color.decode accepts, such as
        // #RRGGBB; anything else throws NumberFormatException.
        if (value != null && !value.toString().equals("default")) {
            this.setBackground(Color.decode(value.toString()));
            // Foreground and background get the same color, so the cell shows a plain swatch with
            // its text hidden.
            this.setForeground(Color.decode(value.toString()));
        }

        return item;
    }
    
} // end class ColorCellRenderer
