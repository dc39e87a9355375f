/*
 * Handles a SetGuests dialog's cancel action by clearing its confirmed flag, then hiding it.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * implement cancel responses
 *
 */
final class SetGuestsCancelListener implements ActionListener {
	private SetGuests guests;

	SetGuestsCancelListener (SetGuests guests) {
		this.guests = guests;
	}

	@Override
	public final void actionPerformed (final ActionEvent e) {
		// Cleared first, so the flag is false when a modal setVisible(true) returns.
		guests.confirmed = false;
		guests.setVisible (false);
	}
}
