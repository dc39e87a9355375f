package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Save to Spreadsheet...: the table as CSV.
 */
final class SaveToSpreadsheetListener implements ActionListener {

    private final MainWindow frame;

    SaveToSpreadsheetListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.exportCsv();
    }
}
