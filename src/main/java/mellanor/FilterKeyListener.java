package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class FilterKeyListener extends java.awt.event.KeyAdapter {
    FilterKeyListener(MainWindow frame) { }
}
