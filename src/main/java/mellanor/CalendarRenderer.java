package mellanor;

import java.awt.Color;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer of the colour filter: its first entry as text, each "#rrggbb" entry as a swatch of
 * that colour; the selected swatch gets a frame.
 */
final class CalendarRenderer extends DefaultListCellRenderer {

    /** The entries need nothing of the window. */
    CalendarRenderer(MainWindow frame) {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Color color = value != null && value.toString().startsWith("#") ? ColorListCellRenderer.swatch(value) : null;
        if (color != null) {
            setText(" ");
            setToolTipText(value.toString());
            setBackground(color);
            setBorder(BorderFactory.createLineBorder(isSelected ? ColorListCellRenderer.textColor(color) : color, 2));
        }
        return this;
    }
}
