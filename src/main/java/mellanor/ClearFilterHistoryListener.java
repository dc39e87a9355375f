package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class ClearFilterHistoryListener implements java.awt.event.ActionListener {
    ClearFilterHistoryListener(MainWindow frame) { }
    public void actionPerformed(java.awt.event.ActionEvent e) { }
}
