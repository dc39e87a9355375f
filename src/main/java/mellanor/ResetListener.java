package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset: clears the top filters.
 */
final class ResetListener implements ActionListener {

    private final MainWindow frame;

    ResetListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.resetFields();
    }
}
