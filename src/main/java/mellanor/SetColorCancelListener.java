package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class SetColorCancelListener implements java.awt.event.ActionListener {
    SetColorCancelListener(SetColorDialog d) { }
    public void actionPerformed(java.awt.event.ActionEvent e) { }
}
