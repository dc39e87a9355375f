package mellanor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal, undecorated question before a save to Google. result is 1 after Save and 0 after
 * Cancel.
 */
final class SyncConfirmDialog extends JDialog {

    int result;

    SyncConfirmDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setUndecorated(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel message = new JLabel("<html>Save all pending deletions, edits, copies and moves to Google Calendar?"
                + "<br>Deleted events can't be brought back afterwards.</html>");
        message.setBorder(BorderFactory.createEmptyBorder(18, 18, 6, 18));
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(e -> close(1));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> close(0));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(saveButton);
        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setBorder(MellaNor.dialogBorder());
        getRootPane().setDefaultButton(cancelButton);
        pack();
    }

    /** The answer is set before hiding, so the waiting caller reads it. */
    private void close(int answer) {
        result = answer;
        dispose();
    }
}
