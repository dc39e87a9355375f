package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class CalendarListModel extends javax.swing.DefaultListModel<String> {
    CalendarListModel(MainWindow frame) { }
}
