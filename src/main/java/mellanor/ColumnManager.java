package mellanor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows and hides the columns of the event table. Its column chooser, opened by a right click on
 * the header or by View > Show/Hide Columns, has a check box per column: checked is shown. A
 * pinned column stays. Each change is saved as the column layout, which the CSV export reads.
 */
final class ColumnManager extends MouseAdapter {

    /**
     * The hidden columns. buildUi records the view index each had after reset(), where the view
     * holds every column in model order, so these are model indexes too.
     */
    static final List<Integer> hiddenViewIndexes = new ArrayList<>();
    /** Model indexes of the columns that can't be hidden. */
    int[] pinnedColumns = new int[0];
    final EventTable table;
    /** Every column of the table by model index, shown or hidden. */
    private final TableColumn[] columns;
    /** The column chooser last shown. */
    JPopupMenu chooser;

    /** Takes the columns of a table that shows them all, as it does right after setModel. */
    ColumnManager(EventTable table) {
        this.table = table;
        TableColumnModel model = table.getColumnModel();
        columns = new TableColumn[model.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            columns[model.getColumn(i).getModelIndex()] = model.getColumn(i);
        }
        // buildUi makes a manager on each build: only the newest one answers the header.
        JTableHeader header = table.getTableHeader();
        for (MouseListener listener : header.getMouseListeners()) {
            if (listener instanceof ColumnManager) {
                header.removeMouseListener(listener);
            }
        }
        header.addMouseListener(this);
    }

    /** Shows every column, in model order. */
    void reset() {
        TableColumnModel model = table.getColumnModel();
        while (model.getColumnCount() > 0) {
            model.removeColumn(model.getColumn(0));
        }
        for (TableColumn column : columns) {
            model.addColumn(column);
        }
        hiddenViewIndexes.clear();
    }

    /** Model indexes of the hidden columns. */
    static int[] hiddenColumns() {
        return hiddenViewIndexes.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showChooser(e.getComponent(), e.getX(), e.getY());
        }
    }

    /** The column chooser at this point of the component. */
    void showChooser(Component invoker, int x, int y) {
        chooser = new JPopupMenu();
        for (int i = 0; i < columns.length; i++) {
            int modelIndex = i;
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(table.getModel().getColumnName(i),
                    table.convertColumnIndexToView(i) >= 0);
            item.setEnabled(!isPinned(i));
            // The chooser stays open for the next check box.
            item.putClientProperty("CheckBoxMenuItem.doNotCloseOnMouseClick", true);
            item.addActionListener(e -> setShown(modelIndex, item.isSelected()));
            chooser.add(item);
        }
        chooser.show(invoker, x, y);
    }

    private boolean isPinned(int modelIndex) {
        for (int pinned : pinnedColumns) {
            if (pinned == modelIndex) {
                return true;
            }
        }
        return false;
    }

    /** A shown column goes back among the shown ones in model order. */
    private void setShown(int modelIndex, boolean shown) {
        TableColumnModel model = table.getColumnModel();
        boolean isShown = table.convertColumnIndexToView(modelIndex) >= 0;
        if (shown && !isShown) {
            int at = 0;
            for (int i = 0; i < model.getColumnCount(); i++) {
                if (model.getColumn(i).getModelIndex() < modelIndex) {
                    at++;
                }
            }
            model.addColumn(columns[modelIndex]);
            model.moveColumn(model.getColumnCount() - 1, at);
            hiddenViewIndexes.remove(Integer.valueOf(modelIndex));
        } else if (!shown && isShown && !isPinned(modelIndex)) {
            model.removeColumn(columns[modelIndex]);
            hiddenViewIndexes.add(modelIndex);
        } else {
            return;
        }
        table.frame.saveColumnLayout();
    }
}
