package mellanor;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Presets menu: lists the saved presets afresh each time before it shows, below its "Save
 * filters..." item.
 */
final class FilterPopupListener implements PopupMenuListener {

    private final MainWindow frame;
    private final JMenuItem item;

    FilterPopupListener(MainWindow frame, JMenuItem item) {
        this.frame = frame;
        this.item = item;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        frame.rebuildPresetMenu(item);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
