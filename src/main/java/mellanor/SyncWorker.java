package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class SyncWorker extends javax.swing.SwingWorker<Object, Object> {
    SyncWorker(MainWindow frame, int size, java.util.List events) { }
    protected Object doInBackground() { return null; }
}
