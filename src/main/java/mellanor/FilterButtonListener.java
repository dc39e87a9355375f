package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class FilterButtonListener extends java.awt.event.MouseAdapter {
    FilterButtonListener(MainWindow frame) { }
}
