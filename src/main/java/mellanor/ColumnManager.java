package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class ColumnManager {
    static final java.util.List<Integer> hiddenViewIndexes = new java.util.ArrayList<>();
    int[] pinnedColumns;
    final javax.swing.JTable table;
    ColumnManager(javax.swing.JTable table) { this.table = table; }
    void reset() { }
    static int[] hiddenColumns() { return new int[0]; }
}
