/*
 * On each action, hands the event table's header to the column manager's showChooser, with offsets
 * 0 and the header's height.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.table.JTableHeader;

/**
 * View > Show/Hide Columns: the column chooser, under the table's header.
 */
final class ShowHideColumnsListener implements ActionListener {

    private final MainWindow frame;

    ShowHideColumnsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The header and its height are read at click time, so the offset follows the header's
        // current size.
        JTableHeader header = frame.eventTable.getTableHeader();
        frame.columnManager.showChooser(header, 0, header.getHeight());
    }
}
