package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class EventDialog extends javax.swing.JDialog {
    EventDialog(EventEditor form) { }
}
