package mellanor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The Delete key toggles the deletion mark of the selected rows. It is consumed, so it does not
 * also start editing the cell.
 */
final class EventTableKeyListener extends KeyAdapter {

    private final MainWindow frame;

    EventTableKeyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            frame.toggleSelectedRows();
            e.consume();
        }
    }
}
