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
 * Modal, undecorated notice shown before copy or move marks are applied: the copies and moves
 * are only made by the next save. OK closes it.
 */
final class WarningDialog extends JDialog {

    WarningDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setUndecorated(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel message = new JLabel("<html>The events are now marked for copying or moving; repeat instances and"
                + " read-only events are left out.<br>The copies and moves are made on Google Calendar when you save."
                + " Cancel Copy and Cancel Move drop the marks before then.</html>");
        message.setBorder(BorderFactory.createEmptyBorder(18, 18, 6, 18));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setBorder(MellaNor.dialogBorder());
        getRootPane().setDefaultButton(okButton);
        pack();
    }
}
