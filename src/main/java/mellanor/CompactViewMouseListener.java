package mellanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The ▴ arrow of the full header: switches to the compact header.
 */
final class CompactViewMouseListener extends MouseAdapter {

    private final MainWindow frame;

    CompactViewMouseListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        frame.setCompactHeader(true);
    }
}
