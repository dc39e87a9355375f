package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class FullViewMouseListener extends java.awt.event.MouseAdapter {
    FullViewMouseListener(MainWindow frame) { }
}
