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

    /** The bottom filters change with dirty set, then filtering runs once. */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2) {
            return;
        }
        boolean wasDirty = frame.dirty;
        frame.dirty = true;
        try {
            frame.resetBottomFilters();
        } finally {
            frame.dirty = wasDirty;
        }
        frame.applyFilters();
    }
}
