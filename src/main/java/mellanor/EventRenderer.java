package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class EventRenderer extends javax.swing.DefaultListCellRenderer {
    EventRenderer(MainWindow frame) { }
}
