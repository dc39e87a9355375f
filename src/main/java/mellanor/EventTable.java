package mellanor;

import ca.odell.glazedlists.swing.AdvancedTableModel;
import java.awt.Color;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;

/**
 * The event table of MainWindow. A row that is not selected is painted by the state of its event:
 * marked for deletion or deleted, copied, moved, edited, read-only, or an instance of a repeat
 * series, in that order of precedence.
 */
public final class EventTable extends JTable {

    /** The window; its logArea and menus do not exist yet while this table is built. */
    final MainWindow frame;

    EventTable(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component cell = super.prepareRenderer(renderer, row, column);
        if (!isRowSelected(row)) {
            cell.setBackground(background((CalendarEvent) ((AdvancedTableModel) getModel()).getElementAt(row)));
        }
        return cell;
    }

    /** The Selected and Visible counts of the window follow the selection, as they follow the rows. */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        if (!e.getValueIsAdjusting() && frame != null && frame.eventTable == this) {
            frame.tableChanged(null);
        }
    }

    private Color background(CalendarEvent event) {
        if (event.markedForDeletion || event.deleted) {
            return MainWindow.redBackground();
        } else if (event.copied) {
            return MainWindow.yellowBackground();
        } else if (event.moved) {
            return MainWindow.orangeBackground();
        } else if (event.edited && !event.synced) {
            return MainWindow.greenBackground();
        } else if (event.readOnly) {
            return MainWindow.tealBackground();
        } else if (event.recurring) {
            return MainWindow.purpleBackground();
        }
        return getBackground();
    }
}
