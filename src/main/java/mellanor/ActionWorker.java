package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class ActionWorker extends javax.swing.SwingWorker<Object, Object> {
    ActionWorker(MainWindow frame, int[] rows, java.util.ArrayList ids, java.util.ArrayList rowIndexes) { }
    protected Object doInBackground() { return null; }
}
