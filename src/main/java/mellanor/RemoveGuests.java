package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class RemoveGuests extends javax.swing.JDialog {
    boolean confirmed;
    java.util.ArrayList<String> guests;
    RemoveGuests(java.awt.Frame parent, boolean modal) { super(parent, modal); }
}
