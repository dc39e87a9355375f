package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Backup All Calendars: the calendar export page in the browser.
 */
final class BackupListener implements ActionListener {

    private final MainWindow frame;

    BackupListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.openIcalExport();
    }
}
