/*
 * Dismisses a PromptDialog as declined when its action fires.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener
{
	private PromptDialog dialog;
	
	CancelListener(PromptDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		// Set before hiding, so the flag already reads false once the dialog disappears.
		dialog.confirmed = false;
		dialog.setVisible(false);
	}
}
