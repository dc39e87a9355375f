/*
 * Replace-button handler that copies each control of a SearchReplaceDialog into its public result
 * fields, marks the status "ok" and hides the dialog.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * search and replace apply action listener
 *
 */

final class SearchReplaceApplyListener implements ActionListener {
	private SearchReplaceDialog dialog;

	SearchReplaceApplyListener (SearchReplaceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		// The cancel listener leaves status untouched, so "ok" tells a caller that Replace was
		// pressed.
		dialog.status = "ok";
		dialog.searchText = dialog.searchField.getText ();
		dialog.replaceText = dialog.replaceField.getText ();
		dialog.caseSensitive = dialog.caseSensitiveBox.isSelected ();
		dialog.wholeWord = dialog.wholeWordBox.isSelected ();
		dialog.useRegex = dialog.regexBox.isSelected ();
		// The combo's model holds three labels with the first selected from the start, so the
		// chosen label text is stored.
		dialog.scope = dialog.scopeCombo.getSelectedItem ().toString ();
		dialog.titles = dialog.titlesBox.isSelected ();
		dialog.descriptions = dialog.descriptionsBox.isSelected ();
		dialog.locations = dialog.locationsBox.isSelected ();
		// Fields are filled before hiding, so they are ready when the modal setVisible(true)
		// returns.
		dialog.setVisible (false);
	}
}
