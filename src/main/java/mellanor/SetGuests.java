package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class SetGuests extends javax.swing.JDialog {
    boolean confirmed;
    java.util.ArrayList<String> guests;
    SetGuests(java.awt.Frame parent, boolean modal) { super(parent, modal); }
}
