package mellanor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the event window: saves the layout and options and ends the program, as File > Exit.
 */
final class WindowCloseListener extends WindowAdapter {

    private final MainWindow frame;

    WindowCloseListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        frame.saveAndExit();
    }
}
