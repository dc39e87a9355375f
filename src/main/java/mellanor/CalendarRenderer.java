package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class CalendarRenderer extends javax.swing.DefaultListCellRenderer {
    CalendarRenderer(MainWindow frame) { }
}
