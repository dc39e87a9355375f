package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class RowPopupListener implements javax.swing.event.PopupMenuListener {
    RowPopupListener(MainWindow frame) { }
    public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) { }
    public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) { }
    public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) { }
}
