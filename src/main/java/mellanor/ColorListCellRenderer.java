package mellanor;

import java.awt.Color;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each "#rrggbb" entry of SetColorDialog's list as a swatch of that colour, its text in
 * black or white, whichever reads on it; the selected entry gets a frame.
 */
final class ColorListCellRenderer extends DefaultListCellRenderer {

    /** The swatches need nothing of the dialog that lists them. */
    ColorListCellRenderer(SetColorDialog dialog) {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Color color = swatch(value);
        if (color != null) {
            setBackground(color);
            setForeground(textColor(color));
            setBorder(isSelected ? BorderFactory.createLineBorder(textColor(color), 2)
                    : BorderFactory.createLineBorder(color, 2));
        }
        return this;
    }

    /** The colour of a "#rrggbb" entry, or null for any other text. */
    static Color swatch(Object value) {
        try {
            return value == null ? null : Color.decode(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Black on light colours, white on dark ones. */
    static Color textColor(Color color) {
        return color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114 > 128000
                ? Color.BLACK : Color.WHITE;
    }
}
