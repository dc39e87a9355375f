package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class SyncConfirmDialog extends javax.swing.JDialog {
    int result;
    SyncConfirmDialog(java.awt.Frame parent, boolean modal) { super(parent, modal); }
}
