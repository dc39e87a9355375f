package mellanor;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * When a colour is picked in SetColorDialog's list, gives the combo the text colour that reads on
 * that colour (ColorApplyListener paints its background).
 */
final class ColorItemListener implements ItemListener {

    private final SetColorDialog dialog;

    ColorItemListener(SetColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            Color color = ColorListCellRenderer.swatch(e.getItem());
            if (color != null) {
                dialog.colorCombo.setForeground(ColorListCellRenderer.textColor(color));
            }
        }
    }
}
