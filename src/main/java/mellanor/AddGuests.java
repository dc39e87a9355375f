package mellanor;

import java.awt.Frame;

/**
 * Add Guests: adds the addresses typed as guests of the selected events.
 */
final class AddGuests extends GuestsDialog {

    AddGuests(Frame parent, boolean modal) {
        super(parent, modal, "Add Guests",
                "Guests to add (one a line, or comma-separated):",
                "Add Guests");
        cancelButton.addActionListener(e -> {
            confirmed = false;
            setVisible(false);
        });
    }
}
