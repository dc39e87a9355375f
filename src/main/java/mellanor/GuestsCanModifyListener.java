/*
 * Forwards the Guests Can Modify menu action to the event window's enableGuestsModify; the
 * listener keeps no state beyond that window.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Guests > Guests Can Modify.
 */
final class GuestsCanModifyListener implements ActionListener {

    private final MainWindow frame;

    GuestsCanModifyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.enableGuestsModify();
    }
}
