package mellanor;

import java.awt.Frame;

/**
 * Set Guests: replaces the guests of the selected events with the addresses typed.
 * It also starts alone, from main().
 */
public final class SetGuests extends GuestsDialog {

    SetGuests(Frame parent, boolean modal) {
        super(parent, modal, "Set Guests",
                "Guests in place of the current ones (one a line, or comma-separated):",
                "Set Guests");
        cancelButton.addActionListener(new SetGuestsCancelListener(this));
    }

    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new SetGuestsLauncher());
    }
}
