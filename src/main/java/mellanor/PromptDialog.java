package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class PromptDialog extends javax.swing.JDialog {
    boolean confirmed, applyStart, applyEnd;
    String timeZone;
    PromptDialog(java.awt.Frame parent, boolean modal) { super(parent, modal); }
}
