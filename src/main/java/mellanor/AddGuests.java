package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class AddGuests extends javax.swing.JDialog {
    boolean confirmed;
    java.util.ArrayList<String> guests;
    AddGuests(java.awt.Frame parent, boolean modal) { super(parent, modal); }
}
