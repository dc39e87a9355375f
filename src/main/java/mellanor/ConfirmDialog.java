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
 * Modal, undecorated question before the reminders of the selected events go back to their
 * original ones. result is 1 after Yes and 0 after No.
 */
final class ConfirmDialog extends JDialog {

    int result;

    ConfirmDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setUndecorated(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel message = new JLabel("Undo all changes to the reminders of the selected events?");
        message.setBorder(BorderFactory.createEmptyBorder(18, 18, 6, 18));
        JButton yesButton = new JButton("Yes");
        yesButton.addActionListener(e -> close(1));
        JButton noButton = new JButton("No");
        noButton.addActionListener(e -> close(0));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(noButton);
        buttons.add(yesButton);
        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setBorder(MellaNor.dialogBorder());
        getRootPane().setDefaultButton(noButton);
        pack();
    }

    /** The answer is set before hiding, so the waiting caller reads it. */
    private void close(int answer) {
        result = answer;
        dispose();
    }
}
