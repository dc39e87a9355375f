package mellanor;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Enables the items of the row menu by the selection as the menu opens: Open in Google Calendar
 * for one row, Download Repeat Series when a selected row is a repeat instance, Open Meet in
 * Browser for one row with a Meet, Edit Event... for one row the event form edits.
 */
final class RowPopupListener implements PopupMenuListener {

    private final MainWindow frame;

    RowPopupListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        JPopupMenu menu = (JPopupMenu) e.getSource();
        int[] rows = frame.eventTable.getSelectedRows();
        boolean repeat = false;
        for (int row : rows) {
            repeat |= frame.filteredEvents.get(row).recurring;
        }
        CalendarEvent one = rows.length == 1 ? frame.filteredEvents.get(rows[0]) : null;
        String meet = one == null ? null : one.event.getHangoutLink();
        menu.getComponent(0).setEnabled(one != null);
        menu.getComponent(1).setEnabled(repeat);
        menu.getComponent(2).setEnabled(meet != null && !meet.isEmpty());
        menu.getComponent(3).setEnabled(one != null && !one.readOnly && !one.recurring);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
