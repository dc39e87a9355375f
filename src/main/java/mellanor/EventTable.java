package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
public final class EventTable extends javax.swing.JTable {
    EventTable(MainWindow frame) { }
}
