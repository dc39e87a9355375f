package mellanor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The guests dialog of Set Guests, Add Guests and Remove Guests: the addresses are typed one per
 * line or separated by commas. After OK, confirmed is true and guests holds the addresses; Cancel
 * (the subclass's listener) and closing the window leave confirmed false.
 */
abstract class GuestsDialog extends JDialog {

    boolean confirmed;
    ArrayList<String> guests = new ArrayList<>();
    final JTextArea addressArea = new JTextArea(8, 36);
    final JButton okButton;
    final JButton cancelButton = new JButton("Cancel");

    GuestsDialog(Frame parent, boolean modal, String title, String prompt, String okText) {
        super(parent, title, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        JLabel promptLabel = new JLabel(prompt);
        promptLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        okButton = new JButton(okText);
        okButton.addActionListener(e -> confirm());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        buttons.add(cancelButton);
        buttons.add(okButton);
        JPanel content = new JPanel(new BorderLayout(0, 6));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(promptLabel, BorderLayout.NORTH);
        content.add(new JScrollPane(addressArea), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
    }

    /** Each showing starts unconfirmed, so a closed window reads as cancelled. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            confirmed = false;
        }
        super.setVisible(visible);
    }

    /** Takes the typed addresses, set before hiding so the waiting caller reads them. */
    private void confirm() {
        ArrayList<String> typed = new ArrayList<>();
        for (String address : addressArea.getText().split("[,\\s]+")) {
            if (!address.isEmpty()) {
                typed.add(address);
            }
        }
        guests = typed;
        confirmed = true;
        setVisible(false);
    }
}
