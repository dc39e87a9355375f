package mellanor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorApplyListener implements ActionListener
{
	private SetColorDialog dialog;
	
	ColorApplyListener(SetColorDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		if(dialog.colorCombo.getSelectedItem() != null)
		{
			try
			{
				// Color.decode takes strings such as #RRGGBB; text it cannot parse leaves the
				// background unchanged.
				dialog.colorCombo.setBackground(Color.decode(dialog.colorCombo.getSelectedItem().toString()));
			}
			catch (NumberFormatException e) { /* Don't do anything, but also don't apply the new color to the background. */ }
		}
		// Runs whether or not the color parsed.
		dialog.setColorButton.requestFocus();
	}
	
}
