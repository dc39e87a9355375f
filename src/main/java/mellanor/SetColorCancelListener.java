package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of SetColorDialog: leaves it unconfirmed, so no colour is set.
 */
final class SetColorCancelListener implements ActionListener {

    private final SetColorDialog dialog;

    SetColorCancelListener(SetColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cleared before hiding, so the caller waiting on the modal dialog reads it.
        dialog.confirmed = false;
        dialog.setVisible(false);
    }
}
