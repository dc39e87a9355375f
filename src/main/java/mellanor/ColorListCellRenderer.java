package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class ColorListCellRenderer extends javax.swing.DefaultListCellRenderer {
    ColorListCellRenderer(SetColorDialog d) { }
}
