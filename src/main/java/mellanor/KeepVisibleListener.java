package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keep Visible: takes the deletion mark off every visible row.
 */
final class KeepVisibleListener implements ActionListener {

    private final MainWindow frame;

    KeepVisibleListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setAllRowsFlag(false);
    }
}
