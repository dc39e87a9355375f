package mellanor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *<p>
 * Cancel action for {@link RruleCellDialog}
 *</p>
 * <p>
 * Compare with {@link RruleEditCancelAction} which does the
 * same for {@link RruleEditDialog}
 *</p>
 *
 * @see RruleCellDialog
 *
 * @see RruleEditCancelAction
 *
 */

final class RruleCellCancelAction extends AbstractAction {
	private RruleCellEditor editor;
	private RruleCellDialog dialog;
	/**
	 *<p>
	 * Initialize provided cancel dialog object which is called
	 * from table cell clicks
	 *</p>
	 * @param dialog  calling class
	 * @param editor calling editor
	 */
	RruleCellCancelAction (RruleCellDialog dialog, RruleCellEditor editor) {
		this.dialog = dialog;
		this.editor = editor;
	}
	@Override
	public final void actionPerformed (ActionEvent e) {
		// editor.value is left alone, so the table gets back the unchanged rule. Leftover typed
		// text is overwritten by the starter on the next edit.
		dialog.textArea.requestFocusInWindow ();
		// Hiding lets the waiting starter continue and commit the original value.
		dialog.setVisible (false);
	} // END OF actionPerformed ()
}
