package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Start time box of the time filter: keeps a valid time.
 */
final class StartTimeListener implements ActionListener {

    private final MainWindow frame;

    StartTimeListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.validateStartTime();
    }
}
