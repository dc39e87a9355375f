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
		// dialog and alias are the same instance as editor.dialog.
		RruleCellDialog dialog = editor.dialog;
		final String value = editor.value;
		RruleCellDialog alias = dialog;
		dialog.textArea.setText (value);
		// Selecting everything lets typing replace the old rule outright.
		alias.textArea.selectAll ();
		alias.textArea.requestFocusInWindow ();
		editor.dialog.setLocationRelativeTo (null);
		// Modal: this call blocks until Ok, Cancel, Escape or the window close button hides the
		// dialog.
		editor.dialog.setVisible (true);
		// Commits value, which is still the original text unless Ok replaced it.
		editor.stopCellEditing (); //Make the renderer reappear.
	}
}
