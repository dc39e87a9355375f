/*
 * Accepts a SetColorDialog: marks it confirmed, copies the combo's current item text into
 * selectedColor, then hides it.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener
{
	private SetColorDialog dialog;
	
	ConfirmListener(SetColorDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		dialog.confirmed = true;
		dialog.selectedColor = dialog.colorCombo.getSelectedItem().toString();
		dialog.setVisible(false);
	}
}
