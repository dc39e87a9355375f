/*
 * Forwards the Guests Can Not Modify menu action to the event window's disableGuestsModify, the
 * counterpart of GuestsCanModifyListener's call.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Guests > Guests Can Not Modify.
 */
final class GuestsCanNotModifyListener implements ActionListener {

    private final MainWindow frame;

    GuestsCanNotModifyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.disableGuestsModify();
    }
}
