package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Select All: selects every visible row. It selects through the selection model, as
 * invertSelection does: JTable.selectAll() first restores the lead row, and on a table where no
 * row was ever selected the list selection then drops the whole selection again.
 */
final class SelectAllListener implements ActionListener {

    private final MainWindow frame;

    SelectAllListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (frame.eventTable.getRowCount() > 0) {
            frame.eventTable.getSelectionModel().setSelectionInterval(0, frame.eventTable.getRowCount() - 1);
        }
    }
}
