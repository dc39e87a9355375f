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
 * Modal, undecorated notice that an action needs selected events. The actions show it when no
 * row is selected and the showWarnings setting is on; OK closes it.
 */
final class NoSelectionDialog extends JDialog {

    NoSelectionDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setUndecorated(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel message = new JLabel("No events are selected. Select one or more rows of the table first.");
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
