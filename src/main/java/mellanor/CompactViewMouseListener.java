package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class CompactViewMouseListener extends java.awt.event.MouseAdapter {
    CompactViewMouseListener(MainWindow frame) { }
}
