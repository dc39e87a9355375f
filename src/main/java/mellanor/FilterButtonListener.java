package mellanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Presets button: the popup trigger (a right click) shows the presets menu under it too.
 */
final class FilterButtonListener extends MouseAdapter {

    private final MainWindow frame;

    FilterButtonListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        show(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        show(e);
    }

    private void show(MouseEvent e) {
        if (e.isPopupTrigger() && frame.presetsMenu != null) {
            frame.presetsMenu.show(e.getComponent(), 0, e.getComponent().getHeight());
        }
    }
}
