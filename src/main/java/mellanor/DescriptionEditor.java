package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class DescriptionEditor extends javax.swing.DefaultCellEditor {
    DescriptionEditor(String column) { super(new javax.swing.JTextField()); }
}
