/*
 * Ends the whole program with status 0 as soon as the user asks to close the RemoveGuests window.
 */
package mellanor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RemoveGuestsExitAdapter extends WindowAdapter {
	private RemoveGuestsLauncher launcher;

	RemoveGuestsExitAdapter (RemoveGuestsLauncher launcher) {
		super ();
		this.launcher = launcher;
	}
	@Override
	public final void windowClosing (final WindowEvent e) {
		System.exit (0);
	}
}
