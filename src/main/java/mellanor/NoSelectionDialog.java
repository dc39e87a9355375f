package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class NoSelectionDialog extends javax.swing.JDialog {
    NoSelectionDialog(java.awt.Frame parent, boolean modal) { super(parent, modal); }
}
