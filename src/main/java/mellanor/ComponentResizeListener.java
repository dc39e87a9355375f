package mellanor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Event window: on a resize the header keeps its natural height.
 */
final class ComponentResizeListener extends ComponentAdapter {

    private final MainWindow frame;

    ComponentResizeListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        frame.resetHeaderDivider();
    }
}
