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
 * Modal, undecorated message with a row of buttons, the first of them the default. result is the
 * index of the button pressed, set before the dialog hides so the waiting caller reads it.
 */
class MessageDialog extends JDialog {

    int result;

    MessageDialog(Frame parent, boolean modal, String text, String... buttonTexts) {
        super(parent, modal);
        setUndecorated(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel message = new JLabel(text);
        message.setBorder(BorderFactory.createEmptyBorder(18, 18, 6, 18));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < buttonTexts.length; i++) {
            int answer = i;
            JButton button = new JButton(buttonTexts[i]);
            button.addActionListener(e -> {
                result = answer;
                dispose();
                // The hidden frame that a caller made to own this dialog is released with it.
                if (parent != null && !parent.isVisible()) {
                    parent.dispose();
                }
            });
            buttons.add(button);
            if (i == 0) {
                getRootPane().setDefaultButton(button);
            }
        }
        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setBorder(MellaNor.dialogBorder());
        pack();
    }
}
