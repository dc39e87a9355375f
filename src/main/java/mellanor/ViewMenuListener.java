package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class ViewMenuListener implements javax.swing.event.MenuListener {
    ViewMenuListener(MainWindow frame) { }
    public void menuSelected(javax.swing.event.MenuEvent e) { }
    public void menuDeselected(javax.swing.event.MenuEvent e) { }
    public void menuCanceled(javax.swing.event.MenuEvent e) { }
}
