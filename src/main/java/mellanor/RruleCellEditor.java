package mellanor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 *<p>
 * Implements clicking in an RRULE table cell to open a
 * dialog to modify or add a RRULE.
 *</p>
 *<p>
 * {@link RruleCellDialog} extends JDialog and is instantiated
 * by {@link RruleCellEditor}
 *</p>
 * <p>
 * Compare with {@link RruleEditDialog} which passes the
 * RRULE to the main window instead
 *</p>
 *
 * @see RruleCellDialog
 *
 * @see RruleEditDialog
 *
 */
public final class RruleCellEditor extends DefaultCellEditor implements TableCellEditor {
	/**
	 * One dialog per editor, reused for every edit of any cell.
	 */
	RruleCellDialog dialog;
	/**
	 * Holds the cell text during an edit. The dialog overwrites it only on Ok, so otherwise the
	 * original text goes back to the table.
	 */
	String value = "";
	private JButton button;

	/**
	 *<p>
	 * Initialize RRULE dialog - visibility done by
	 * {@link RruleCellEditor#getTableCellEditorComponent} method
	 */
	public RruleCellEditor () {
		// The text field only satisfies DefaultCellEditor. The cell actually shows the button
		// returned below.
		super (new JTextField ());
		// Editing starts on a double-click.
		setClickCountToStart (2);
		button = new JButton ();
		button.setBackground (Color.white);
		button.setBorderPainted (false);
		button.setContentAreaFilled (false);
		// A flat white button that cannot take focus, so the cell looks like plain text while the
		// dialog is open.
		button.setFocusable (false);
		dialog = new RruleCellDialog (this);
		dialog.setResizable (false);
	}

	/**
	 * Return value set by {@link RruleCellDialog}
	 * Called by the table
	 */
	@Override
	public final Object getCellEditorValue () {
		return value;
	}

	/**
	 * handle method called by the table to start an edit of a RRULE
	 * by displaying an {@link RruleCellDialog} instance
	 */
	@Override
	public final Component getTableCellEditorComponent (JTable table, Object valueGiven,
		boolean isSelected, int row, int column) {
			SwingUtilities.invokeLater (new RruleCellEditorStarter(this));
			// The queued starter runs later on the event thread, so it already sees this value.
			// valueGiven must not be null.
			value = valueGiven.toString ();
			button.setText (value);
			return button;
	}

}
// END rruleCellEditor class
