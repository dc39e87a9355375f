package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Cancel Move: drops the pending move of the selected events.
 */
final class CancelMoveListener implements ActionListener {

    private final MainWindow frame;

    CancelMoveListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.cancelMove();
    }
}
