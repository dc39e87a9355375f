package mellanor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal, undecorated time zone prompt of Set Timezone: a zone of MainWindow.getTimeZoneOffsets(),
 * and whether it goes to the start, the end or both. After Set, confirmed is true and timeZone,
 * applyStart and applyEnd hold the choice; Cancel (CancelListener) leaves confirmed false.
 */
final class PromptDialog extends JDialog {

    boolean confirmed;
    boolean applyStart;
    boolean applyEnd;
    String timeZone;
    final JComboBox<String> zoneCombo = new JComboBox<>();
    final JCheckBox startBox = new JCheckBox("Start", true);
    final JCheckBox endBox = new JCheckBox("End", true);
    /** The zone ids, in the order of the combo's "zone (offset)" entries. */
    private final List<String> zoneIds = new ArrayList<>();

    PromptDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setUndecorated(true);
        for (Object entry : MainWindow.getTimeZoneOffsets().entrySet()) {
            Map.Entry zone = (Map.Entry) entry;
            zoneIds.add((String) zone.getKey());
            zoneCombo.addItem(zone.getKey() + " (" + zone.getValue() + ")");
        }
        // The primary calendar's zone is the first choice.
        if (zoneIds.contains(MellaNor.defaultTimeZone)) {
            zoneCombo.setSelectedIndex(zoneIds.indexOf(MellaNor.defaultTimeZone));
        }
        JPanel center = new JPanel(new BorderLayout(0, 6));
        center.setBorder(BorderFactory.createEmptyBorder(14, 14, 6, 14));
        center.add(new JLabel("Time zone of the selected events:"), BorderLayout.NORTH);
        center.add(zoneCombo, BorderLayout.CENTER);
        JPanel boxes = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        boxes.add(startBox);
        boxes.add(endBox);
        center.add(boxes, BorderLayout.SOUTH);
        JButton setButton = new JButton("Set Timezone");
        setButton.addActionListener(e -> confirm());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CancelListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(setButton);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setBorder(MellaNor.dialogBorder());
        getRootPane().setDefaultButton(setButton);
        pack();
    }

    /** The choice is set before hiding, so the waiting caller reads it. */
    private void confirm() {
        timeZone = zoneIds.get(zoneCombo.getSelectedIndex());
        applyStart = startBox.isSelected();
        applyEnd = endBox.isSelected();
        confirmed = true;
        setVisible(false);
    }
}
