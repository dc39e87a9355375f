package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class WarningDialog extends javax.swing.JDialog {
    WarningDialog(java.awt.Frame parent, boolean modal) { super(parent, modal); }
}
