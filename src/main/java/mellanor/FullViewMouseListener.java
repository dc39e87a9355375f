package mellanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The ▾ arrow of the compact header: switches to the full header.
 */
final class FullViewMouseListener extends MouseAdapter {

    private final MainWindow frame;

    FullViewMouseListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        frame.setCompactHeader(false);
    }
}
