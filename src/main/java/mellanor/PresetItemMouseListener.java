package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class PresetItemMouseListener extends java.awt.event.MouseAdapter {
    PresetItemMouseListener(MainWindow frame, String name, javax.swing.JMenuItem item) { }
}
