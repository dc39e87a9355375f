package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class SelectAllListener implements java.awt.event.ActionListener {
    SelectAllListener(MainWindow frame) { }
    public void actionPerformed(java.awt.event.ActionEvent e) { }
}
