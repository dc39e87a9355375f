package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class FilterPopupListener implements javax.swing.event.PopupMenuListener {
    FilterPopupListener(MainWindow frame, javax.swing.JMenuItem item) { }
    public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) { }
    public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) { }
    public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) { }
}
