package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class ComponentResizeListener extends java.awt.event.ComponentAdapter {
    ComponentResizeListener(MainWindow frame) { }
}
