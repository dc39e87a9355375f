package mellanor;

import common.ColumnFormat;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.swing.AdvancedTableModel;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.GlazedListsSwing;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * The main event window. It listens to its own table model so the visible, selected and total
 * counts follow every change.
 */
public final class MainWindow
extends JFrame  implements TableModelListener {
    private static final Color blueColor = new Color(76, 139, 245);
    private static final Color greenColor = new Color(200, 235, 200);
    private static final Color colorYellow = new Color(250, 240, 180);
    private static final Color colorTeal = new Color(40, 85, 95);
    private static volatile boolean darkMode = MellaNor.isDarkMode();
    SortedList sortedEvents;
    FilterList filteredEvents;
    private final List eventList = new ArrayList<>();
    /**
     * Holds the matcher editors for the composite filter. It is cleared on each build.
     */
    private final TransactionList transactionEvents = new TransactionList(new BasicEventList());
    private AdvancedTableModel tableModel;
    private static final ColumnFormat columnFormat;
    private EventDetailDialog detailDialog;
    private SetColorDialog categoryPicker;
    private SetGuests setGuestsDialog;
    private AddGuests addGuestsDialog;
    ColumnManager calendarPicker;
    private JLabel countLabel;
    boolean dirty = false;
    private boolean closingFlag = false;
    JPopupMenu contextMenu;
    Settings settings;
    public int copiedCount;
    public int lastColumn;
    public int editedCount;
    ProgressDialog progressDialog;
    JPopupMenu listContextMenu;
    public String calendarName;
    private boolean busyFlag = false;
    private JMenu editMenu;
    JComboBox allDayCombo;
    JComboBox colorCombo;
    JComboBox dateOperatorBox;
    private JComboBox dateFieldCombo;
    private JComboBox endDateCombo;
    JComboBox durationFilter;
    JComboBox durationBox;
    JXDatePicker endDatePicker;
    private JComboBox endTimeBox;
    public EventTable eventTable;
    JComboBox attendeeBox;
    JList calendarList;
    private JMenuItem deleteItem;
    private JMenuItem clearItem;
    private JLabel eventsLabel;
    JComboBox inviteStatusCombo;
    JComboBox colorBox;
    private JButton filterButton;
    JLabel selectedLabel;
    JComboBox accessCombo;
    JXDatePicker startDatePicker;
    private JComboBox attributeCombo;
    JComboBox accessBox;
    JComboBox matchModeCombo;
    JComboBox endTimeFilterBox;
    private JComboBox attributeOpCombo;
    private JComboBox attributeKindCombo;
    JLabel visibleLabel;

    public final void buildUi() {
        this.setIconImage(new ImageIcon(this.getClass().getResource("/gcaltoolkitnew.png")).getImage());
        MellaNor.setBusy(false);
        this.copiedCount = 0;
        this.lastColumn = 0;
        this.editedCount = 0;
        // A null comparator keeps source order until a header click picks a sort column.
        this.sortedEvents = new SortedList(EventData.getEventList(), null);
        this.transactionEvents.clear();
        EventRenderer evr = new EventRenderer(this);
        this.dateFieldCombo.setRenderer(evr);
        this.accessBox.setRenderer(evr);
        this.endDateCombo.setRenderer(evr);
        this.attributeKindCombo.setRenderer(evr);
        this.durationFilter.setRenderer(evr);
        this.allDayCombo.setRenderer(evr);
        this.accessCombo.setRenderer(evr);
        this.attendeeBox.setRenderer(evr);
        this.colorBox.setRenderer(evr);
        this.inviteStatusCombo.setRenderer(evr);
        ActionListener attrListener = evt -> {
            Object src = evt.getSource();
            if (src instanceof JComponent) {
                MainWindow.styleDefault((JComponent)src);
            }
            this.applyFilters2();
        };
        this.attributeKindCombo.addActionListener(attrListener);
        this.durationFilter.addActionListener(attrListener);
        this.dateOperatorBox.addActionListener(attrListener);
        this.attributeOpCombo.addActionListener(attrListener);
        this.matchModeCombo.addActionListener(attrListener);
        // This runs on every build, outside the one-time block, so enablement matches the current
        // selections.
        this.updateFilterEnablement();
        // Listeners registered in this block must be added only once. Skipping it after
        // closingFlag is set stops a later buildUi call from stacking duplicate listeners,
        // including the global AWT listener.
        boolean bl = this.closingFlag;
        if (!bl) {
            ActionListener filterPanelListener = e -> this.updateFilterEnablement();
            this.accessBox.addActionListener(filterPanelListener);
            this.dateFieldCombo.addActionListener(filterPanelListener);
            this.attributeKindCombo.addActionListener(filterPanelListener);
            this.durationFilter.addActionListener(filterPanelListener);
            FilterChangeListener filterChangeListener = new FilterChangeListener(this);
            addSelectAllOnFocus(this.endTimeFilterBox, filterChangeListener);
            addSelectAllOnFocus(this.attributeCombo, filterChangeListener);
            addSelectAllOnFocus(this.endTimeBox, filterChangeListener);
            addSelectAllOnFocus(this.durationBox, filterChangeListener);
            this.durationBox.addActionListener(e -> this.onDurationAction(e));
            // 16 = AWTEvent.MOUSE_EVENT_MASK
            Toolkit.getDefaultToolkit().addAWTEventListener(e -> this.onAwtEvent(e), 16L);
            // dirty is forced true while the saved values are written into the pickers and boxes.
            // The finally block restores the previous value even if a setter throws.
            boolean prev = this.dirty;
            this.dirty = true;
            try {
                Settings settings = MellaNor.getSettings();
                long now = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(now);
                // Field 2 is Calendar.MONTH, so this is the default end date one month from now.
                // Calendar clamps the day, so Jan 31 becomes Feb 28 or 29.
                cal.add(2, 1);
                long oneMonthOut = cal.getTimeInMillis();
                long startMs = parseLongOr(settings.get("filter.startDate", ""), now);
                long endMs = parseLongOr(settings.get("filter.endDate", ""), oneMonthOut);
                this.startDatePicker.setDate(new Date(startMs));
                this.endDatePicker.setDate(new Date(endMs));
                this.attributeCombo.setSelectedItem(settings.get("filter.startTime", "8:00am"));
                this.endTimeBox.setSelectedItem(settings.get("filter.endTime", "6:00pm"));
                this.durationBox.setSelectedItem(settings.get("filter.duration", "1:00"));
            }
            finally {
                this.dirty = prev;
            }
            // Filters are stored in List.toString form, so "[a, b]" adds the items "a" and "b".
            // Entries are split on ", " exactly.
            String savedFilters = MellaNor.getSettings().get("filterStrings", "[]");
            if (savedFilters.length() > 0) {
                String[] parts = savedFilters.replace("[", "").replace("]", "").split(", ");
                String[] dataArray = new String[parts.length];
                int i = 0;
                while (i < dataArray.length) {
                    if (!"[]".equals(parts[i])) {
                        dataArray[i] = parts[i];
                    }
                    ++i;
                }
                String[] dataArray2 = dataArray;
                i = 0;
                while (i < dataArray2.length) {
                    String data = dataArray2[i];
                    this.endTimeFilterBox.addItem(data);
                    ++i;
                }
            }
            this.contextMenu = new JPopupMenu();
            JMenuItem saveFiltersItem = new JMenuItem("Save filters...");
            saveFiltersItem.addActionListener(e -> this.saveFilters(e));
            this.contextMenu.addPopupMenuListener(new FilterPopupListener(this, saveFiltersItem));
            this.filterButton.addMouseListener(new FilterButtonListener(this));
            this.closingFlag = true;
        }
        this.colorCombo.setRenderer(new CalendarRenderer(this));
        // The colors are added only while the combo holds at most one item, so a rebuild does not
        // duplicate them.
        if (this.colorCombo.getItemCount() <= 1) {
            for (String clr2 : (Collection<String>) EventData.colorNames.values()) {
                this.colorCombo.addItem(clr2);
            }
        }
        // The composite combines the matcher editors held in transactionEvents. Filtering sits on
        // top of the sorted list, so visible rows keep the chosen sort order.
        CompositeMatcherEditor matcherEditor = new CompositeMatcherEditor(this.transactionEvents);
        matcherEditor.setMode(42);
        this.filteredEvents = new FilterList(this.sortedEvents, matcherEditor);
        // The thread proxy list delivers list changes to the table on the event dispatch thread,
        // even when they are made from another thread.
        this.tableModel = GlazedListsSwing.eventTableModelWithThreadProxyList(this.filteredEvents, new CalendarSource(this.calendarName));
        this.eventTable.setModel(this.tableModel);
        // The selection model is built on the same filtered list as the table model, so selected
        // indexes match the rows shown.
        EventSelectionModel rsm = new EventSelectionModel(this.filteredEvents);
        this.eventTable.setSelectionModel(rsm);
        // Only one column sorts at a time.
        TableComparatorChooser.install(this.eventTable, this.sortedEvents, TableComparatorChooser.SINGLE_COLUMN);
        DefaultListModel lm = new DefaultListModel<>();
        int[] clist = EventData.getSelectedCalendarIndexes();
        int[] selCalsFinal = clist;
        int n = clist.length;
        int i = 0;
        while (i < n) {
            String modifiedName;
            int calIndex = selCalsFinal[i];
            CalendarEvent2 cev = (CalendarEvent2) EventData.getCalendars().get(calIndex);
            String calendarName = cev.name;
            // Names longer than 25 characters are cut, so a 30-character name shows its first 25.
            if (calendarName.length() > 25) {
                modifiedName = calendarName.substring(0, 25);
            } else {
                modifiedName = calendarName;
            }
            lm.addElement(modifiedName);
            ++i;
        }
        this.calendarList.setModel(lm);
        int last = this.calendarList.getModel().getSize() - 1;
        // All calendars start out selected. An empty list is skipped because the interval would be
        // 0 to -1.
        if (last >= 0) {
            this.calendarList.setSelectionInterval(0, last);
        }
        // The selected value is null when no calendar is listed.
        this.detailDialog = new EventDetailDialog(this, true, (String)this.calendarList.getSelectedValue());
        // Every existing selection listener is removed first, so repeated builds leave exactly one
        // SelectionListener on the list.
        for (ListSelectionListener lsl : this.calendarList.getListSelectionListeners()) {
            this.calendarList.removeListSelectionListener(lsl);
        }
        this.calendarList.addListSelectionListener(new SelectionListener(this));
        this.listContextMenu = new JPopupMenu();
        JMenuItem openCalendarItem = new JMenuItem("Open in Google Calendar");
        openCalendarItem.addActionListener(new OpenCalendarAction(this));
        JMenuItem downloadSeriesItem = new JMenuItem("Download Repeat Series");
        downloadSeriesItem.addActionListener(new DownloadSeriesAction(this));
        JMenuItem openMeetItem = new JMenuItem("Open Meet in Browser");
        openMeetItem.addActionListener(new OpenMeetAction(this));
        JMenuItem editEventItem = new JMenuItem("Edit Event...");
        editEventItem.addActionListener(new EditEventAction(this));
        this.listContextMenu.add(openCalendarItem);
        this.listContextMenu.add(downloadSeriesItem);
        this.listContextMenu.add(openMeetItem);
        this.listContextMenu.add(editEventItem);
        this.listContextMenu.addPopupMenuListener(new RowPopupListener(this));
        this.eventTable.setComponentPopupMenu(this.listContextMenu);
        this.endTimeFilterBox.getEditor().getEditorComponent().addKeyListener(new FilterKeyListener(this));
        this.eventsLabel.setText("Events: " + String.valueOf(this.sortedEvents.size()));
        this.updateCounts();
        this.eventTable.getModel().addTableModelListener(this);
        this.startDatePicker.getMonthView().setZoomable(true);
        this.endDatePicker.getMonthView().setZoomable(true);
        this.startDatePicker.addActionListener(new StartDateListener(this));
        this.endDatePicker.addActionListener(new EndDateListener(this));
        this.startDatePicker.setFormats(new DateFormat[]{EventData.dateFormat});
        this.endDatePicker.setFormats(new DateFormat[]{EventData.dateFormat});
        this.editMenu.addMenuListener(new ViewMenuListener(this));
        this.calendarPicker = new ColumnManager(this.eventTable);
        boolean htmlEnabled = this.settings.getBoolean("htmlDescription", true);
        if (htmlEnabled) {
            this.eventTable.getColumn("Description").setCellEditor(new DescriptionEditor("Description"));
            this.eventTable.getColumn("RRule").setCellEditor(new RruleCellEditor());
            this.eventTable.getColumn("Location").setCellEditor(new DescriptionEditor("Location"));
            this.eventTable.getColumn("Title").setCellEditor(new DescriptionEditor("Title"));
        } else {
            this.eventTable.getColumn("Description").setCellEditor(this.eventTable.getDefaultEditor(JLabel.class));
            this.eventTable.getColumn("RRule").setCellEditor(this.eventTable.getDefaultEditor(JLabel.class));
            this.eventTable.getColumn("Location").setCellEditor(this.eventTable.getDefaultEditor(JLabel.class));
            this.eventTable.getColumn("Title").setCellEditor(this.eventTable.getDefaultEditor(JLabel.class));
        }
        // A saved value of two characters or fewer, such as "[]" or "", falls back to the default
        // list, so the saved state can never hide no columns.
        String hidden = MellaNor.getSettings().get("hiddenColumns", "[1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 15, 16, 19, 20, 21]");
        if (hidden.length() <= 2) {
            hidden = "[1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 15, 16, 19, 20, 21]";
        }
        int[] hiddenColumnList = MainWindow.parseIntList(hidden);
        // Sorted ascending because the scan below only ever looks for hiddenColumnList[found],
        // advancing in order. This relies on the view columns being in ascending model order after
        // reset(). A saved index that matches no column stops every later index from matching.
        Arrays.sort(hiddenColumnList);
        // hide the saved columns, remembering the view index each one had
        this.calendarPicker.reset();
        TableColumnModel columnModel = this.calendarPicker.table.getColumnModel();
        TableColumn[] hiddenColumns = new TableColumn[hiddenColumnList.length];
        ColumnManager.hiddenViewIndexes.clear();
        int found = 0;
        for (int col = 0; col < columnModel.getColumnCount(); col++) {
            TableColumn column = columnModel.getColumn(col);
            if (column.getModelIndex() == hiddenColumnList[found]) {
                // Records the view position each hidden column had, before anything is removed.
                ColumnManager.hiddenViewIndexes.add(Integer.valueOf(col));
                hiddenColumns[found++] = column;
                if (found >= hiddenColumnList.length) {
                    break;
                }
            }
        }
        // Columns are removed only after the scan, so the view indexes recorded in
        // hiddenViewIndexes are their positions before any removal.
        for (TableColumn column : hiddenColumns) {
            columnModel.removeColumn(column);
        }
        // The Title column stays pinned.
        int[] pinnedColumns = new int[]{this.eventTable.getColumn("Title").getModelIndex()};
        this.calendarPicker.pinnedColumns = pinnedColumns;
        this.eventTable.getTableHeader().setToolTipText("Click headers to sort columns, right-click to customize display & spreadsheets");
        MainWindow.updateAllWindowsUI();
        int[] order = MainWindow.parseIntList(MellaNor.getSettings().get("columnIndexes", "[0, 4, 5, 6, 14, 17, 18]"));
        // The saved order is applied only when it lists exactly as many columns as are visible.
        // The defaults list 7 columns, which is 22 columns (0 to 21) minus the 15 hidden ones.
        if (order.length == this.eventTable.getColumnCount()) {
            JTable table = this.eventTable;
            int[] orderCopy = order;
            TableColumnModel model = table.getColumnModel();
            TableColumn[] reordered = new TableColumn[orderCopy.length];
            int i2 = 0;
            while (i2 < reordered.length) {
                // Model indexes are converted to current view positions. A column that is not in
                // the view is skipped and stays null.
                if (table.convertColumnIndexToView(orderCopy[i2]) >= 0) {
                    reordered[i2] = model.getColumn(table.convertColumnIndexToView(orderCopy[i2]));
                }
                ++i2;
            }
            // Every column is removed, then the found columns are re-added in the saved order.
            while (model.getColumnCount() > 0) {
                model.removeColumn(model.getColumn(0));
            }
            i2 = 0;
            while (i2 < reordered.length) {
                if (reordered[i2] != null) {
                    model.addColumn(reordered[i2]);
                }
                ++i2;
            }
            table.setColumnModel(model);
        }
        this.restoreColumnWidths();
        // Row height scales with the display, truncating, so 20 at a scale of 1.5 gives 30.
        this.eventTable.setRowHeight((int)(MellaNor.rowHeight * MellaNor.scale));
        // Filters are applied last, once the columns and editors are in place.
        this.applyFilters2();
    }

    void runSelectedAction() {
        if (this.eventTable.getSelectedRow() < 0) {
            if (MellaNor.getSettings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }
        // The table stays disabled while the worker runs on the selected rows.
        this.eventTable.setEnabled(false);
        int[] rows = this.eventTable.getSelectedRows();
        ArrayList ids = new ArrayList<>();
        ArrayList rowIndexes = new ArrayList<>();
        ActionWorker worker = new ActionWorker(this, rows, ids, rowIndexes);
        this.progressDialog = new ProgressDialog(this, worker, true, rows.length);
        this.progressDialog.setLocationRelativeTo(this);
        // The worker is started before the dialog is shown, because showing a modal dialog blocks
        // this thread until it closes.
        worker.execute();
        this.progressDialog.setVisible(true);
    }

    /**
     * Turns text such as "[3, 1]" into {3, 1}. Empty entries stay 0, so "[]" gives {0}. A
     * non-numeric entry throws NumberFormatException.
     */
    private static int[] parseIntList(String text) {
        String[] columnStrings = text.replace("[", "").replace("]", "").split(", ");
        int[] columns = new int[columnStrings.length];
        for (int s = 0; s < columns.length; ++s) {
            if ("".equals(columnStrings[s])) continue;
            columns[s] = Integer.parseInt(columnStrings[s]);
        }
        return columns;
    }

    @Override
    public final void tableChanged(TableModelEvent event) {
        this.visibleLabel.setText("Visible: " + this.eventTable.getRowCount());
        this.selectedLabel.setText("Selected: " + this.eventTable.getSelectedRowCount());
        this.updateStatus();
        boolean bl = this.busyFlag;
        if (!bl) {
            this.busyFlag = true;
            // busyFlag coalesces events: any number of model events before the queued task runs
            // trigger only one updateCounts call. The labels above still update on every event.
            SwingUtilities.invokeLater(() -> {
                this.busyFlag = false;
                this.updateCounts();
            });
        }
    }

    private void updateStatus() {
        // The status line is skipped until countLabel exists.
        if (this.countLabel == null) return;
        // A null sorted list counts as zero events.
        int total = this.sortedEvents != null ? this.sortedEvents.size() : 0;
        int visible = this.eventTable.getRowCount();
        int selected = this.eventTable.getSelectedRowCount();
        StringBuilder sb = new StringBuilder();
        // For example, 40 visible of 120 with 3 selected shows "40 of 120 visible  ·  3 selected".
        if (visible == total) {
            sb.append(total).append(" events");
        } else {
            sb.append(visible).append(" of ").append(total).append(" visible");
        }
        if (selected > 0) {
            sb.append("  \u00b7  ").append(selected).append(" selected");
        }
        this.countLabel.setText(sb.toString());
    }

}
