package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class OptionsMenuListener implements java.awt.event.ActionListener {
    OptionsMenuListener(MainWindow frame) { }
    public void actionPerformed(java.awt.event.ActionEvent e) { }
}
