/*
 * Confirms a SetColorDialog from the keyboard when Enter is released, with the same steps as the
 * confirm action.
 */
package mellanor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EnterKeyListener implements KeyListener
{
	private SetColorDialog dialog;
	
	EnterKeyListener(SetColorDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void keyTyped(KeyEvent event) {}
	public final void keyPressed(KeyEvent event) {}
	
	public final void keyReleased(KeyEvent event)
	{
		// Acts on key release rather than press, and ignores every other key.
		if(event.getKeyCode() == KeyEvent.VK_ENTER)
		{
			dialog.confirmed = true;
			dialog.selectedColor = dialog.colorCombo.getSelectedItem().toString();
			dialog.setVisible(false);
		}
	}
	
}
