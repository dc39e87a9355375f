package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class EventTableMouseListener extends java.awt.event.MouseAdapter {
    EventTableMouseListener(MainWindow frame) { }
}
