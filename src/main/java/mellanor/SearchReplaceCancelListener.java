/*
 * Cancel handler for SearchReplaceDialog: hides it without touching status or any result field.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * search and replace cancel action listener
 *
 */

final class SearchReplaceCancelListener implements ActionListener {
	private SearchReplaceDialog dialog;

	SearchReplaceCancelListener (SearchReplaceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed (final ActionEvent e) {
		// Hiding rather than disposing lets the same dialog be shown again.
		dialog.setVisible (false);
	}
}
