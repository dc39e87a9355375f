/*
 * Escape-key action for RruleEditDialog: it hides the dialog without calling the owner, so no rule
 * is passed on.
 */
package mellanor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
* Cancel action for {@link RruleEditDialog}
*
*/

final class RruleEditCancelAction extends AbstractAction {
	private RruleEditDialog dialog;

	RruleEditCancelAction (RruleEditDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void actionPerformed (ActionEvent e) {
		// Unlike the Ok and Cancel buttons, this does not clear the text.
		dialog.textArea.requestFocusInWindow ();
		dialog.setVisible (false);
	} // END OF actionPerformed ()
}
