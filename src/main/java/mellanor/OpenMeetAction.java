package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class OpenMeetAction implements java.awt.event.ActionListener {
    OpenMeetAction(MainWindow frame) { }
    public void actionPerformed(java.awt.event.ActionEvent e) { }
}
