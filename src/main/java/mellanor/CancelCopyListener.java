package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Cancel Copy: drops the pending copy of the selected events.
 */
final class CancelCopyListener implements ActionListener {

    private final MainWindow frame;

    CancelCopyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.cancelCopy();
    }
}
