package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class DisplayAllListener implements java.awt.event.ActionListener {
    DisplayAllListener(MainWindow frame) { }
    public void actionPerformed(java.awt.event.ActionEvent e) { }
}
