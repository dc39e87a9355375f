package mellanor;

import java.awt.Component;
import java.util.Set;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Enables the items of the Edit menu by the selection while the menu shows: the items that act
 * on the selected rows only when a row is selected. When the menu closes all are enabled again,
 * so their shortcuts still reach the "nothing selected" warning.
 */
final class ViewMenuListener implements MenuListener {

    /** The items that need no selection. */
    private static final Set<String> ANY_SELECTION = Set.of("New Event...", "Find Duplicates", "Select All",
            "Invert Selection");

    private final MainWindow frame;

    ViewMenuListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        enable((JMenu) e.getSource(), frame.eventTable.getSelectedRow() >= 0);
    }

    @Override
    public void menuDeselected(MenuEvent e) {
        enable((JMenu) e.getSource(), true);
    }

    @Override
    public void menuCanceled(MenuEvent e) {
        enable((JMenu) e.getSource(), true);
    }

    private static void enable(JMenu menu, boolean rowSelected) {
        for (Component item : menu.getMenuComponents()) {
            if (item instanceof JMenuItem && !ANY_SELECTION.contains(((JMenuItem) item).getText())) {
                item.setEnabled(rowSelected);
            }
        }
    }
}
