package mellanor;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.BackingStoreException;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog of File > Options: a check box for each boolean setting that the program reads.
 * A change is kept in the settings at once, for the next start, and acts where the program reads
 * it; the compact header and dark mode switch at once.
 */
final class OptionsDialog extends JDialog implements ActionListener {

    /** Setting, its default and its check box text. */
    private static final Object[][] OPTIONS = {
        {"showWarnings", true, "Warn when no event is selected"},
        {"htmlDescription", true, "Edit titles, descriptions, locations and repeat rules in a dialog (on the next opening)"},
        {"previewResetsFilters", true, "Preview clears the filters"},
        {"compactHeader", false, "Compact header"},
        {"darkMode", false, "Dark mode"},
        {"hideReminders", false, "Hide Apply Reminders Preset (on the next start)"},
    };

    private final MainWindow frame;

    OptionsDialog(MainWindow frame) {
        super(frame, "Options", true);
        this.frame = frame;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel boxes = new JPanel();
        boxes.setLayout(new BoxLayout(boxes, BoxLayout.Y_AXIS));
        boxes.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        for (Object[] option : OPTIONS) {
            JCheckBox box = new JCheckBox((String) option[2],
                    MellaNor.settings().getBoolean((String) option[0], (Boolean) option[1]));
            box.setActionCommand((String) option[0]);
            box.addActionListener(this);
            boxes.add(box);
        }
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        getContentPane().add(boxes, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(closeButton);
        pack();
        setLocationRelativeTo(frame);
    }

    /** Keeps the changed check box's setting, and switches what the program does not read again. */
    @Override
    public void actionPerformed(ActionEvent e) {
        String key = e.getActionCommand();
        boolean value = ((JCheckBox) e.getSource()).isSelected();
        if (key.equals("compactHeader")) {
            frame.setCompactHeader(value);
        } else if (key.equals("darkMode")) {
            setDarkMode(value);
        } else {
            MellaNor.settings().putBoolean(key, value);
        }
        flush();
    }

    /** FlatLaf's dark or light look for every open window, kept for the next start. */
    static void setDarkMode(boolean dark) {
        if (dark) {
            FlatDarkLaf.setup();
        } else {
            FlatLightLaf.setup();
        }
        MellaNor.settings().putBoolean("darkMode", dark);
        flush();
        MainWindow.updateAllWindowsUI();
    }

    private static void flush() {
        try {
            MellaNor.settings().flush();
        } catch (BackingStoreException ignored) {
            // As with the window state, a setting that can't be written stays for this run only.
        }
    }
}
