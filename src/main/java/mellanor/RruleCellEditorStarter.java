package mellanor;

/**
* shows the RRULE dialog for the table cell being edited
*
*/

final class RruleCellEditorStarter implements Runnable {

	private RruleCellEditor editor;

	RruleCellEditorStarter (RruleCellEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void run() {
		// dialog is the same instance as editor.dialog.
		RruleCellDialog dialog = editor.dialog;
		final String value = editor.value;
		dialog.textArea.setText (value);
		// Selecting everything lets typing replace the old rule outright.
		dialog.textArea.selectAll ();
		dialog.textArea.requestFocusInWindow ();
		editor.dialog.setLocationRelativeTo (null);
		// Modal: this call blocks until Ok, Cancel, Escape or the window close button hides the
		// dialog.
		editor.dialog.setVisible (true);
		// Commits value, which is still the original text unless Ok replaced it.
		editor.stopCellEditing (); //Make the renderer reappear.
	}
}
