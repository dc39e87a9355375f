package mellanor;

import java.awt.Component;
import java.awt.Font;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer of the filter combos: the "Cancel" entry, which a combo shows first while its filter
 * is on, stands out in bold italics.
 */
final class EventRenderer extends DefaultListCellRenderer {

    /** The entries need nothing of the window. */
    EventRenderer(MainWindow frame) {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if ("Cancel".equals(value)) {
            setFont(getFont().deriveFont(Font.BOLD | Font.ITALIC));
        }
        return this;
    }
}
