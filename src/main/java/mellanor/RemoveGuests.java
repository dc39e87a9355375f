package mellanor;

import java.awt.Frame;

/**
 * Remove Guests: removes the addresses typed from the guests of the selected events.
 * It also starts alone, from main().
 */
public final class RemoveGuests extends GuestsDialog {

    RemoveGuests(Frame parent, boolean modal) {
        super(parent, modal, "Remove Guests",
                "Guests to remove (one a line, or comma-separated):",
                "Remove Guests");
        cancelButton.addActionListener(new RemoveGuestsCancelListener(this));
    }

    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new RemoveGuestsLauncher());
    }
}
