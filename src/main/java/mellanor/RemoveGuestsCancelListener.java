/*
 * Handles a RemoveGuests dialog's cancel action by clearing its confirmed flag, then hiding it.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveGuestsCancelListener implements ActionListener {
	private RemoveGuests guests;

	RemoveGuestsCancelListener (RemoveGuests guests) {
		this.guests = guests;
	}

	@Override
	public final void actionPerformed (final ActionEvent e) {
		// Cleared before hiding, so the flag is already false when a modal setVisible(true)
		// returns.
		guests.confirmed = false;
		guests.setVisible (false);
	}

}
