package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class FilterChangeListener extends java.awt.event.FocusAdapter {
    FilterChangeListener(MainWindow frame) { }
}
