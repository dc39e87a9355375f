package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class EventTableKeyListener extends java.awt.event.KeyAdapter {
    EventTableKeyListener(MainWindow frame) { }
}
