package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Guests > Remove Self: removes the account's own address from the guests.
 */
final class RemoveSelfListener implements ActionListener {

    private final MainWindow frame;

    RemoveSelfListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.removeSelf();
    }
}
