package mellanor;

import javax.swing.JFrame;

final class SetGuestsLauncher implements Runnable {
	@Override
	public final void run () {
		SetGuests guests;
		// A new hidden JFrame owns the modal dialog. Closing the dialog window ends the program.
		guests =  new SetGuests ( new JFrame (), true);
		guests.addWindowListener (new SetGuestsExitAdapter(this));
		guests.setVisible (true);
		// OK and Cancel hide the modal dialog, which lets setVisible return: the program ends then too.
		System.exit (0);
	}
}
