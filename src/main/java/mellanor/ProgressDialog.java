package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class ProgressDialog extends javax.swing.JDialog {
    ProgressDialog(java.awt.Frame owner, boolean modal, javax.swing.SwingWorker worker, int total) { super(owner, modal); }
    ProgressDialog(java.awt.Frame owner, javax.swing.SwingWorker worker, boolean modal, int total) { super(owner, modal); }
}
