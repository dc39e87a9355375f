package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class ConfirmDialog extends javax.swing.JDialog {
    int result;
    ConfirmDialog(java.awt.Frame parent, boolean modal) { super(parent, modal); }
}
