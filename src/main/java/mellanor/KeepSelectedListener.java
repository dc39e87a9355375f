package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keep Selected: takes the deletion mark off the selected rows.
 */
final class KeepSelectedListener implements ActionListener {

    private final MainWindow frame;

    KeepSelectedListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setSelectedRowsFlag(false);
    }
}
