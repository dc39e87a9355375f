/*
 * Builds an undecorated modal dialog where the user types one RRULE string; Ok hands the text to
 * the owning MainWindow through setRecurrenceRule, while Cancel or Escape hide the dialog without
 * doing so. The constructor wires a one-row text area, an HTML hint pane whose link opens through
 * RruleEditLinkListener, and an Ok/Cancel row with Ok as the root pane's default button.
 * actionPerformed serves both buttons, telling them apart by action command, and clears the text
 * afterwards.
 */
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

public final class RruleEditDialog extends JDialog implements ActionListener {
	JTextArea textArea;
	private final MainWindow owner;

	/**
	 * public constructor to initialize dialog for RRULE entry
	 *
	 */
	public RruleEditDialog (MainWindow owner, String value) {
		// A null Frame gives an ownerless dialog; the MainWindow is kept only as the receiver of
		// the result.
		super ((Frame) null, "Edit RRULE", true);
		this.owner = owner;
		setModal (true);
		setUndecorated (true);
		final Image iconImage = new ImageIcon (getClass ().getResource ("/gcaltoolkitnew.png")).getImage ();
		setIconImage (iconImage);

		textArea = new JTextArea (1, 20);
		textArea.setLineWrap (false);
		// value must not be null, since length() is called on it; an empty value leaves the area
		// blank.
		if (value.length () > 0) {
			textArea.setText (value);
		}
		textArea.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));

		// disable "ENTER" key
		final KeyStroke enterKeyStroke = KeyStroke.getKeyStroke ("ENTER");
		final InputMap textAreaEnterDisabled = textArea.getInputMap ();
		// Binding ENTER to "none" stops the area from inserting a newline, keeping the rule on one
		// line and leaving Enter to the default Ok button.
		textAreaEnterDisabled.put (enterKeyStroke, "none");

		// specify "CANCEL" key
		final String cancelName = "cancel";
		final InputMap textAreaCancelEnabled = textArea.getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0);
		textAreaCancelEnabled.put (cancelKeyStroke, cancelName);
		final ActionMap actionMap = textArea.getActionMap ();
		// Bound in the ancestor-of-focused map, so Escape fires while the text area has focus.
		actionMap.put (cancelName, new RruleEditCancelAction(this));

		final JScrollPane scrollPane = new JScrollPane (textArea);

		// create instructional text
		final JLabel label = new JLabel ();
		final Font baseFont = label.getFont ();
		StringBuffer style = new StringBuffer ("font-family:" + baseFont.getFamily () + ";");
		style.append ("font-weight:" + (baseFont.isBold () ? "bold" : "normal") + ";");
		style.append ("font-size:" + baseFont.getSize () + "pt;");
		// Padding reuses the point size as pixels, e.g. a 12pt font gives 12px of padding round
		// the hint.
		style.append ("padding:" + baseFont.getSize () + "px;");
		final JEditorPane editorPane = new JEditorPane ("text/html",
			"<html><body style=\"" + style + "\">" +
			"Enter RRULE e.g 'FREQ=YEARLY' or 'FREQ=WEEKLY;BYDAY=TU;COUNT=3'<br />" +
			"For more informaion visit <a href='https://icalendar.org/rrule-tool.html'>https://icalendar.org/rrule-tool.html</a>" +
			"</body></html>");
		editorPane.addHyperlinkListener (new RruleEditLinkListener(this));
		editorPane.setEditable (false);
		editorPane.setBackground (label.getBackground ());

		// create dialog layout
		getContentPane ().add (scrollPane, BorderLayout.CENTER);
		getContentPane ().add (editorPane, BorderLayout.NORTH);
		final JButton cancelButton = new JButton ("Cancel");
		cancelButton.addActionListener (this);
		final JButton okButton = new JButton ("Ok");
		// Giving Ok Cancel's preferred size makes both buttons equally wide.
		okButton.setPreferredSize (cancelButton.getPreferredSize ());
		okButton.addActionListener (this);
		final JPanel buttonHolder = new JPanel ();
		buttonHolder.add (okButton);
		buttonHolder.add (cancelButton);
		getContentPane ().add (buttonHolder, BorderLayout.SOUTH);
		getRootPane ().setBorder (MellaNor.dialogBorder ());
		pack ();
		getRootPane ().setDefaultButton (okButton);
	}

	/**
	 * handles events from basic dialog for RRULE entry
	 *
	 */
	@Override
	public final void actionPerformed (ActionEvent e) {
		// A button's action command defaults to its label, so "Ok" here must match the Ok button's
		// text.
		if ("Ok".equals (e.getActionCommand ())) {
			owner.setRecurrenceRule (textArea.getText ());
		} // end of "ok" if clause
		// Cleared for both buttons, so the next showing starts empty unless text is set again.
		textArea.setText ("");
		textArea.requestFocusInWindow ();
		setVisible (false);
	}

}
