package mellanor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 *<p>
 * Implementation of the dialog called from
 * {@link RruleCellEditor}
 *</p>
 *<p>
 * Method is called by user activation of the RRULE cell to
 * create or edit a RRULE.  Any changes or RRULE creation is passed
 * on to instance of the calling {@link RruleCellEditor} class.
 *</p>
 * Compare with {@link RruleEditDialog} which passes the
 * RRULE to the main window instead.
 *</p>
 *
 * @see RruleCellEditor
 * @see RruleEditDialog
 *
 */
final class RruleCellDialog extends JDialog implements ActionListener {
	/**
	 * Package-visible so the starter can load and select the cell text before each showing.
	 */
	JTextArea textArea;
	private RruleCellEditor editor;

	/**
	 *<p>
	 * There are 2 dialogs available for querying for RRULEs.
	 * This class is called from the table cell so the calling
	 * class for values entered is {@link RruleCellEditor}
	 *</p>
	 * @param editor calling class
	 */
	public RruleCellDialog(RruleCellEditor editor) {
		// Unlike RruleEditDialog, this one keeps its title bar. Closing it there only hides it, so
		// the editor value stays unchanged, as on Cancel.
		super ((Frame) null, "Edit RRULE", true);
		this.editor = editor;
		setModal (true);
		// The image must sit at the classpath root. Otherwise getResource yields null and
		// construction fails.
		final Image iconImage = new ImageIcon (getClass ().getResource ("/gcaltoolkitnew.png")).getImage ();
		setIconImage (iconImage);

		textArea = new JTextArea (1, 20);
		textArea.setLineWrap (false);
		textArea.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));

		// disable "ENTER" key
		final KeyStroke enterKeyStroke = KeyStroke.getKeyStroke ("ENTER");
		final InputMap textAreaEnterDisabled = textArea.getInputMap ();
		// "none" has no entry in the action map, so Enter inserts no line break. It falls through
		// to the default Ok button.
		textAreaEnterDisabled.put (enterKeyStroke, "none");

		// specify "CANCEL" key
		final String cancelName = "cancel";
		// Escape cancels only while the text area holds focus.
		final InputMap textAreaCancelEnabled = textArea.getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0);
		textAreaCancelEnabled.put (cancelKeyStroke, cancelName);
		final ActionMap actionMap = textArea.getActionMap ();
		actionMap.put (cancelName, new RruleCellCancelAction(this, editor));

		final JScrollPane scrollPane = new JScrollPane (textArea);

		// create instructional text
		final JLabel label = new JLabel ();
		final Font baseFont = label.getFont ();
		// Same font copy as the other dialog. For example, a bold 13-point font gives
		// "font-weight:bold;font-size:13pt;padding:13px;".
		StringBuffer style = new StringBuffer ("font-family:" + baseFont.getFamily () + ";");
		style.append ("font-weight:" + (baseFont.isBold () ? "bold" : "normal") + ";");
		style.append ("font-size:" + baseFont.getSize () + "pt;");
		style.append ("padding:" + baseFont.getSize () + "px;");
		final JEditorPane editorPane = new JEditorPane ("text/html",
			"<html><body style=\"" + style + "\">" +
			"Enter RRULE e.g 'FREQ=YEARLY' or 'FREQ=WEEKLY;BYDAY=TU;COUNT=3'<br />" +
			"For more information visit <a href='https://icalendar.org/rrule-tool.html'>https://icalendar.org/rrule-tool.html</a>" +
			"</body></html>");
		editorPane.addHyperlinkListener (new RruleCellLinkListener(this, editor));
		editorPane.setEditable (false);
		// The label background makes the read-only pane look like plain text.
		editorPane.setBackground (label.getBackground ());

		// create dialog layout
		getContentPane ().add (scrollPane, BorderLayout.CENTER);
		getContentPane ().add (editorPane, BorderLayout.NORTH);
		final JButton cancelButton = new JButton ("Cancel");
		cancelButton.addActionListener (this);
		final JButton okButton = new JButton ("Ok");
		// Ok takes Cancel's preferred size so both buttons match.
		okButton.setPreferredSize (cancelButton.getPreferredSize ());
		okButton.addActionListener (this);
		final JPanel buttonHolder = new JPanel ();
		buttonHolder.add (okButton);
		buttonHolder.add (cancelButton);
		getContentPane ().add (buttonHolder, BorderLayout.SOUTH);
		pack ();
		// Enter in the text area reaches this default button and commits the rule.
		getRootPane ().setDefaultButton (okButton);
		}

		/**
		 * handles events from the table cell dialog for RRULE changes
		 *
		 */
		@Override
		public final void actionPerformed (ActionEvent e) {
		// Only Ok writes back. editor.value is what stopCellEditing commits once the modal
		// setVisible returns.
		if ("Ok".equals (e.getActionCommand ())) {
			editor.value = textArea.getText ();
		} // end of "ok" if clause
		// The starter sets the text again before every showing, so clearing here affects only the
		// hidden dialog.
		textArea.setText ("");
		textArea.requestFocusInWindow ();
		// Hiding releases the blocked setVisible(true) in RruleCellEditorStarter, which then stops
		// cell editing.
		setVisible (false);
	}

}
