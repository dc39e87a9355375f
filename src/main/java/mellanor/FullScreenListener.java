package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class FullScreenListener implements java.awt.event.ActionListener {
    FullScreenListener(MainWindow frame) { }
    public void actionPerformed(java.awt.event.ActionEvent e) { }
}
