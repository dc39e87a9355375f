/*
 * On Enter in the phrase box, a phrase that is not blank and not yet listed is added to the box
 * and saved with the box's other non-blank items under "filterStrings"; the filters are applied
 * either way, and other keys do nothing.
 */
package mellanor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import javax.swing.JComboBox;

/**
 * Phrase box: Enter keeps the phrase in the box's list and in the "filterStrings" setting (read
 * back by buildUi), then applies the filters.
 */
final class FilterKeyListener extends KeyAdapter {

    private final MainWindow frame;

    FilterKeyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_ENTER) {
            return;
        }
        JComboBox box = frame.filterTextCombo;
        Object typed = box.getEditor().getItem();
        String phrase = typed == null ? "" : typed.toString();
        // Blank items are left out, and the typed phrase is matched against these exactly, so
        // "Team" and "team" are both kept.
        List<String> phrases = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) {
            Object item = box.getItemAt(i);
            if (item != null && !item.toString().trim().isEmpty()) {
                phrases.add(item.toString());
            }
        }
        if (!phrase.trim().isEmpty() && !phrases.contains(phrase)) {
            phrases.add(phrase);
            // The earlier value is put back, not false, so a caller that had already raised the
            // flag keeps it.
            boolean wasSuppressed = frame.suppressFilters;
            frame.suppressFilters = true;
            try {
                box.addItem(phrase);
                box.getEditor().setItem(phrase);
            } finally {
                frame.suppressFilters = wasSuppressed;
            }
            Settings settings = MellaNor.settings();
            // Kept as the list's toString, e.g. "[lunch, team]".
            settings.put("filterStrings", phrases.toString());
            try {
                settings.flush();
            } catch (BackingStoreException ex) {
                // The phrase is kept for this session.
            }
        }
        frame.validateAndApplyFilters();
    }
}
