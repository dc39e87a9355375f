package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * End time box of the time filter: keeps a valid time.
 */
final class EndTimeListener implements ActionListener {

    private final MainWindow frame;

    EndTimeListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.validateEndTime();
    }
}
