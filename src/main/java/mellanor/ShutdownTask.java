package mellanor;

/**
 * Runs as the program ends: keeps the column layout and the window size of the event window,
 * unless the window was left for the calendars window, which saved them already.
 */
final class ShutdownTask implements Runnable {

    private final MainWindow frame;

    ShutdownTask(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        if (!MellaNor.isClosing()) {
            frame.saveColumnLayout();
            frame.saveWindowState();
        }
    }
}
