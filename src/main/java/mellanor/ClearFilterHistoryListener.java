package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.BackingStoreException;
import javax.swing.JComboBox;

/**
 * Clear Filter History: empties the "filterStrings" setting and the phrase box's list; the phrase
 * in use stays.
 */
final class ClearFilterHistoryListener implements ActionListener {

    private final MainWindow frame;

    ClearFilterHistoryListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Settings settings = MellaNor.settings();
        settings.put("filterStrings", "[]");
        try {
            settings.flush();
        } catch (BackingStoreException ex) {
            // Cleared for this session.
        }
        JComboBox box = frame.filterTextCombo;
        Object phrase = box.getEditor().getItem();
        boolean wasSuppressed = frame.suppressFilters;
        frame.suppressFilters = true;
        try {
            box.removeAllItems();
            box.setSelectedItem(phrase);
        } finally {
            frame.suppressFilters = wasSuppressed;
        }
    }
}
