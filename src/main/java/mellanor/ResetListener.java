package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Reset: clears the top filters; a double-click also clears the bottom filters.
 */
final class ResetListener extends MouseAdapter implements ActionListener {

    private final MainWindow frame;

    ResetListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.resetFields();
    }

    /** The bottom filters change with suppressFilters set, then filtering runs once. */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2) {
            return;
        }
        boolean wasSuppressed = frame.suppressFilters;
        frame.suppressFilters = true;
        try {
            frame.resetBottomFilters();
        } finally {
            frame.suppressFilters = wasSuppressed;
        }
        frame.applyFilters();
    }
}
