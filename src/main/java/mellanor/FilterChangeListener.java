package mellanor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * On the editors of the phrase, time and duration boxes: focus selects all of their text, so
 * typing replaces it.
 */
final class FilterChangeListener extends FocusAdapter {

    /** Selecting text needs nothing of the window. */
    FilterChangeListener(MainWindow frame) {
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (e.getComponent() instanceof JTextComponent) {
            JTextComponent editor = (JTextComponent) e.getComponent();
            // Later, so that a click that gave the focus doesn't put the caret back.
            SwingUtilities.invokeLater(editor::selectAll);
        }
    }
}
