package mellanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

/**
 * A double-click on a row opens the event in the event form; a cell that edits on a double-click
 * (Title, Description, Location, RRule) opens its own editor instead.
 */
final class EventTableMouseListener extends MouseAdapter {

    private final MainWindow frame;

    EventTableMouseListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && !frame.eventTable.isEditing()) {
            frame.editSelectedEvent();
        }
    }
}
