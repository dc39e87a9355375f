package mellanor;

import common.ColumnFormat;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import java.awt.Color;
import java.awt.Window;
import java.io.IOException;
import java.util.logging.Level;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.text.DefaultCaret;

/**
 * Main frame that holds the event table, header panels and dialogs, and listens for table model
 * changes.
 */
public final class MainWindow extends JFrame implements TableModelListener {

    // --- Colors ---
    private static final Color GREEN = new Color(52, 168, 83);
    private static final Color colorPink = new Color(250, 205, 205);
    private static final Color colorOlive = new Color(95, 85, 40);
    private static final Color colorYellow = new Color(250, 240, 180);
    private static final Color brownColor = new Color(110, 75, 40);
    private static final Color colorPeach = new Color(252, 220, 185);
    private static final Color colorTeal = new Color(40, 85, 95);
    private static final Color colorBlue = new Color(195, 225, 245);
    private static final Color colorPurple = new Color(85, 55, 95);
    private static final Color colorLavender = new Color(225, 200, 240);
    // --- List and Data Members ---
    private SortedList sortedEvents;
    FilterList filteredEvents;
    /**
     * The transaction list wraps a fresh BasicEventList owned by this window.
     */
    private final TransactionList transactionEvents = new TransactionList(new BasicEventList());
    boolean updating = false;
    private static ColumnFormat columnFormat;

    // --- Dialogs ---
    private final SearchReplaceDialog filterDialog = new SearchReplaceDialog(this, true);
    private MoveCopyDialog detailDialog;
    private AddGuests addGuestsDialog;

    // --- Swing Component Members ---
    private JPanel compactHeaderPanel;
    private JMenuItem compactHeaderItem;
    private JToggleButton filterToggle;
    private JLabel countLabel;

    // --- Header / Status State ---
    private boolean compactHeader = false;
    /**
     * Number of active filters; the filter toggle is only enabled while it is
     * positive.
     */
    private int activeFilterCount = 0;

    /**
     * Whether the filters are switched on.
     */
    private boolean filtersActive = false;

    /**
     * True while combo box selections are saved for a later restore.
     */
    private boolean comboSelectionsSaved = false;

    /**
     * Saved selected indices of the editable combo boxes, in the order of
     * {@link #getEditableComboBoxes()}.
     */
    private int[] savedRows;

    // --- Misc UI State ---
    boolean dirty = false;
    JPopupMenu contextMenu;
    private JPopupMenu deletePopupMenu;
    private EventEditor eventEditor;
    JComboBox allDayCombo;
    JComboBox colorCombo;
    private JComboBox dateFieldCombo;
    private JComboBox endDateCombo;
    JTextArea logArea;
    JComboBox durationFilter;
    public EventTable eventTable;
    JComboBox attendeeBox;
    private JPanel controlPanel;
    JList calendarList;
    private JMenuItem clearItem;
    private JMenuItem copyMenuItem;
    private JSplitPane bottomSplitPane;
    JComboBox inviteStatusCombo;
    JComboBox colorBox;
    JComboBox accessCombo;
    JComboBox accessBox;
    private JComboBox attributeKindCombo;

    void updateCaretPolicy() {
        // Always scroll to bottom when new log content is appended.
        logArea.setCaretPosition(logArea.getText().length());
        // ALWAYS_UPDATE makes the caret follow appended text even when the append comes from a
        // thread other than the event dispatch thread.
        DefaultCaret caret = (DefaultCaret) logArea.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        // This method also starts a sync, with confirmation when warnings are on.
        syncCalendars();
    }

    void refreshAfterCompactToggle() {
        applyFilters();
    }

    void refreshAfterFilterToggle() {
        applyFilters();
    }

    void refreshAfterSelection() {
        applyFilters();
    }

    void refreshAfterEdit() {
        applyFilters();
    }

    void refreshFilterView() {
        refreshFilterState();
    }

    void applyFilterDialog() {
        // The scope is reset before every showing, so a scope left from an earlier use cannot
        // match a case below; an unmatched scope replaces nothing but still refreshes.
        filterDialog.scope = "";
        filterDialog.setLocationRelativeTo(this);
        filterDialog.filterList = filteredEvents;
        filterDialog.setVisible(true);

        // An empty status after the dialog closes means nothing was chosen, so the method returns
        // without replacing text or refreshing the views.
        if ("".equals(filterDialog.status)) {
            return;
        }
        String searchArg = filterDialog.searchText;
        String replaceArg = filterDialog.replaceText;
        boolean caseArg = filterDialog.caseSensitive;
        boolean wholeWordArg = filterDialog.wholeWord;
        boolean regexArg = filterDialog.useRegex;
        boolean titleArg = filterDialog.titles;
        boolean descArg = filterDialog.descriptions;
        boolean locArg = filterDialog.locations;
        switch (filterDialog.scope) {
            case "All Visible Events":
                for (Object item : filteredEvents) {
                    CalendarEvent event = (CalendarEvent) item;
                    // Skip events that are tagged or locked
                    if (event.tagged || event.locked) {
                        continue;
                    }
                    if (titleArg) {
                        event.replaceInTitle(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                    if (descArg) {
                        event.replaceInDescription(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                    if (locArg) {
                        event.replaceInLocation(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                }
                break;
            // Rows are indices into filteredEvents. Unlike the other two scopes, this one also
            // skips events whose filtersActive flag is set.
            case "All Selected Events":
                int[] selectedRows = eventTable.getSelectedRows();
                for (int row : selectedRows) {
                    try {
                        if (((CalendarEvent) filteredEvents.get(row)).tagged
                                || ((CalendarEvent) filteredEvents.get(row)).locked
                                || ((CalendarEvent) filteredEvents.get(row)).filtersActive) {
                            continue;
                        }
                        if (titleArg) {
                            ((CalendarEvent) filteredEvents.get(row)).replaceInTitle(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                        }
                        if (descArg) {
                            ((CalendarEvent) filteredEvents.get(row)).replaceInDescription(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                        }
                        if (locArg) {
                            ((CalendarEvent) filteredEvents.get(row)).replaceInLocation(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // row out of range — skip silently
                    }
                }
                break;
            case "All Events On All Calendars":
                // sortedEvents holds every event, so this scope reaches events hidden by the
                // current filters.
                for (Object item : sortedEvents) {
                    CalendarEvent event = (CalendarEvent) item;
                    // Skip events that are tagged or locked
                    if (event.tagged || event.locked) {
                        continue;
                    }
                    if (titleArg) {
                        event.replaceInTitle(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                    if (descArg) {
                        event.replaceInDescription(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                    if (locArg) {
                        event.replaceInLocation(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                }
                break;
        }
        // Filters are reapplied before the counts are updated so the counts reflect the replaced
        // text.
        applyFilters();
        updateCounts();
        eventTable.updateUI();
    }

    void applyRuleDialog() {
        detailDialog.setCalendar((String) calendarList.getSelectedValue());
        detailDialog.setLocationRelativeTo(this);
        // The action is cleared before every showing so a closed dialog can be told apart from a
        // chosen move or copy.
        detailDialog.action = "";
        detailDialog.setVisible(true);

        if ("".equals(detailDialog.action)) {
            return;
        }
        // The warning dialog is only shown; nothing here reads its outcome, and the apply below
        // runs either way.
        if (MellaNor.getSettings().getBoolean("showWarnings", true)) {
            WarningDialog warningDlog = new WarningDialog(new JFrame(), true);
            warningDlog.setLocationRelativeTo(this);
            warningDlog.setVisible(true);
        }
        if (!detailDialog.selectedOnly) {
            // Global apply: skip tagged or locked events
            for (Object item : filteredEvents) {
                CalendarEvent event = (CalendarEvent) item;
                if (event.tagged || event.locked) {
                    continue;
                }
                if (detailDialog.useDefaultTimeZone) {
                    event.setTimeZone(MellaNor.defaultTimeZone);
                }
                if (detailDialog.changeDates) {
                    event.setDatesChanged(Boolean.TRUE);
                    // dateMode 0 stores a relative shift; any other value stores an absolute start
                    // and the keep-day, keep-month and keep-year choices.
                    if (detailDialog.dateMode == 0) {
                        event.shiftDays = detailDialog.shiftDays;
                        event.shiftHours = detailDialog.shiftHours;
                        event.shiftMinutes = detailDialog.shiftMinutes;
                        event.shiftWeeks = detailDialog.shiftWeeks;
                        event.shiftMonths = detailDialog.shiftMonths;
                        event.shiftBackward = detailDialog.shiftBackward;
                        event.shiftYears = detailDialog.shiftYears;
                        event.relativeShift = true;
                    } else {
                        event.relativeShift = false;
                        event.newStart = detailDialog.newStart;
                        event.setStartTime(detailDialog.startTime);
                        event.setTimeZone(detailDialog.timeZone);
                        event.setKeepDay(detailDialog.keepDay.booleanValue());
                        event.setKeepMonth(detailDialog.keepMonth.booleanValue());
                        event.setKeepYear(detailDialog.keepYear.booleanValue());
                        event.setYear(detailDialog.year);
                        event.setDay(detailDialog.day);
                        event.setMonth(detailDialog.month);
                    }
                }
                String change;
                // With keepCalendar the move or copy target is the event's own calendar.
                if (detailDialog.keepCalendar) {
                    change = event.calendarId;
                } else {
                    change = detailDialog.targetCalendarId;
                }
                // An action other than "move" or "copy" leaves the move and copy marks as they
                // were, but the time zone and date changes above still apply.
                switch (detailDialog.action) {
                    case "move":
                        event.moveMarked = true;
                        event.copyMarked = false;
                        event.targetCalendarId = change;
                        break;
                    case "copy":
                        event.copyMarked = true;
                        event.moveMarked = false;
                        event.targetCalendarId = change;
                        break;
                }
            }
        } else if (detailDialog.selectedOnly) {
            // Selected rows only: skip tagged or locked events
            int[] selectedRows = eventTable.getSelectedRows();
            for (int row : selectedRows) {
                try {
                    CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                    if (event.tagged || event.locked) {
                        continue;
                    }

                    if (detailDialog.useDefaultTimeZone) {
                        event.setTimeZone(MellaNor.defaultTimeZone);
                    }
                    if (detailDialog.changeDates) {
                        event.setDatesChanged(Boolean.TRUE);
                        if (detailDialog.dateMode == 0) {
                            event.shiftDays = detailDialog.shiftDays;
                            event.shiftHours = detailDialog.shiftHours;
                            event.shiftMinutes = detailDialog.shiftMinutes;
                            event.shiftWeeks = detailDialog.shiftWeeks;
                            event.shiftMonths = detailDialog.shiftMonths;
                            event.shiftBackward = detailDialog.shiftBackward;
                            event.shiftYears = detailDialog.shiftYears;
                            event.relativeShift = true;
                        } else {
                            event.relativeShift = false;
                            event.newStart = detailDialog.newStart;
                            event.setStartTime(detailDialog.startTime);
                            event.setTimeZone(detailDialog.timeZone);
                            event.setKeepDay(detailDialog.keepDay.booleanValue());
                            event.setKeepMonth(detailDialog.keepMonth.booleanValue());
                            event.setKeepYear(detailDialog.keepYear.booleanValue());
                            event.setYear(detailDialog.year);
                            event.setDay(detailDialog.day);
                            event.setMonth(detailDialog.month);
                        }
                    }
                    String change;
                    if (detailDialog.keepCalendar) {
                        change = event.calendarId;
                    } else {
                        change = detailDialog.targetCalendarId;
                    }
                    switch (detailDialog.action) {
                        case "move":
                            event.moveMarked = true;
                            event.copyMarked = false;
                            event.targetCalendarId = change;
                            break;
                        case "copy":
                            event.copyMarked = true;
                            event.moveMarked = false;
                            event.targetCalendarId = change;
                            break;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // row out of range — skip silently
                }
            }
        }
        // Marks are only recorded here; filters and counts are refreshed so the table shows them.
        applyFilters();
        updateCounts();
    }

    /**
     * Refreshes all open windows: L&F tree + pack + popup menus + divider UI.
     */
    public static void updateAllWindowsUI() {
        for (Window w : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(w);
            // Pack displayable windows unless they are resizable frames or dialogs
            if (w.isDisplayable()) {
                // Windows that are neither JFrame nor JDialog count as not resizable and are
                // packed.
                boolean isResizable = (w instanceof JFrame) ? ((JFrame) w).isResizable() : (w instanceof JDialog) ? ((JDialog) w).isResizable() : false;
                if (!isResizable) {
                    w.pack();
                }
            }
            if (w instanceof MainWindow) {
                MainWindow mainWin = (MainWindow) w;
                // Only one of the two header panels sits in the split pane at a time, so the
                // detached one is not reached by the window update and needs its own call.
                if (mainWin.controlPanel != null && mainWin.controlPanel.getParent() == null) {
                    SwingUtilities.updateComponentTreeUI(mainWin.controlPanel);
                }
                if (mainWin.compactHeaderPanel != null && mainWin.compactHeaderPanel.getParent() == null) {
                    SwingUtilities.updateComponentTreeUI(mainWin.compactHeaderPanel);
                }
                // Popup menus are not children of the window and are updated separately.
                if (mainWin.contextMenu != null) {
                    SwingUtilities.updateComponentTreeUI(mainWin.contextMenu);
                }
                if (mainWin.deletePopupMenu != null) {
                    SwingUtilities.updateComponentTreeUI(mainWin.deletePopupMenu);
                }
                mainWin.validateFilterInput();
                mainWin.resetHeaderDivider();
            }
        }
    }

    /**
     * Resets the main bottom-split divider to natural content height.
     */
    void resetHeaderDivider() {
        // The divider is set to the preferred height of whichever header panel is on top.
        bottomSplitPane.setDividerLocation(bottomSplitPane.getTopComponent().getPreferredSize().height);
    }

    /**
     * Single code path for toggling compact header mode on/off.
     */
    void setCompactHeader(boolean enabled) {
        compactHeader = enabled;
        MellaNor.getSettings().setBoolean("compactHeader", enabled);
        // The leading two spaces keep the unchecked label aligned with the check-marked one.
        compactHeaderItem.setText(enabled ? "\u2713 Compact Header" : "  Compact Header");

        if (enabled) {
            // Turning compact mode on only relabels the toggle; turning it off restores saved
            // combo selections first.
            updateFilterToggle();

        } else {
            // Restore combo selections if they were saved
            if (comboSelectionsSaved) {
                restoreComboSelections();
            }
        }
        // Swap between the full control panel and the compact header panel
        bottomSplitPane.setTopComponent(enabled ? compactHeaderPanel : controlPanel);
        bottomSplitPane.revalidate();
        // Reset to natural content height
        resetHeaderDivider();
    }

    /**
     * Updates the filter toggle button label and appearance to match current state.
     *
     * States: - Neutral (combos preserved): not selected, "Filters: OFF", enabled
     * -
     * No filters active: not selected, "Filters: OFF", disabled - Filters active
     * and
     * ON: selected, "Filters: ON", green background, enabled - Filters active and
     * OFF:
     * not selected, "Filters: OFF", enabled
     */
    private void updateFilterToggle() {
        boolean green;
        // While selections are saved the toggle stays enabled even when no filter is active.
        if (comboSelectionsSaved) {
            // Neutral state: combos preserved for later auto-restore
            filterToggle.setSelected(false);
            filterToggle.setText("Filters: OFF");
            filterToggle.setEnabled(true);
            green = false;
        } else {
            // Toggle reflects current on/off state
            filterToggle.setSelected(filtersActive);
            filterToggle.setText(filtersActive ? "Filters: ON" : "Filters: OFF");
            filterToggle.setEnabled(activeFilterCount > 0);
            green = filtersActive;
        }
        // FlatLaf per-component styling for green-filled state
        if (green) {
            // GREEN (52, 168, 83) formats as "#34A853".
            String hex = String.format("#%02X%02X%02X",
                    GREEN.getRed(), GREEN.getGreen(), GREEN.getBlue());
            filterToggle.putClientProperty("FlatLaf.style",
                    "background: " + hex
                    + "; selectedBackground: " + hex
                    + "; hoverBackground: " + hex
                    + "; pressedBackground: " + hex
                    + "; focusedBackground: " + hex
                    + "; foreground: #FFFFFF;");
        } else {
            // A null style removes the per-component override, so the toggle falls back to its
            // normal look.
            filterToggle.putClientProperty("FlatLaf.style", null);
        }
    }

    /**
     * Returns the 11 editable combo boxes of the control panel, in the order
     * used by {@link #savedRows}.
     */
    private JComboBox[] getEditableComboBoxes() {
        // The order must match savedRows; inserting a combo shifts every saved index after it.
        return new JComboBox[]{dateFieldCombo, accessBox, attributeKindCombo,
            endDateCombo, durationFilter, accessCombo, allDayCombo,
            attendeeBox, inviteStatusCombo, colorBox, colorCombo};
    }

    /**
     * Restores the saved combo box selections, with the dirty flag set while
     * the selections change.
     */
    private void restoreComboSelections() {
        // Without saved indices the saved flag is just cleared; combos and filters are left alone.
        if (savedRows == null) {
            comboSelectionsSaved = false;
            return;
        }
        JComboBox[] combos = getEditableComboBoxes();
        // dirty is true only while the indices are set, and applyFilters runs once after the loop
        // instead of per combo.
        dirty = true;
        // The loop stops at the shorter array, so combos beyond savedRows keep their current
        // selection.
        for (int i = 0; i < combos.length && i < savedRows.length; i++) {
            combos[i].setSelectedIndex(savedRows[i]);
        }
        dirty = false;
        comboSelectionsSaved = false;
        applyFilters();
    }

    // ========================================================================
    // Adds a menu item to the popup menu that clicks the given button.
    // ========================================================================
    private static void addButtonMenuItem(JPopupMenu menu, String label, JButton button) {
        JMenuItem item;
        item = new JMenuItem(label);
        // The item runs the same action listeners as clicking the button itself.
        item.addActionListener(event -> button.doClick());
        menu.add(item);
    }

    /**
     * Starts a sync, after a confirmation dialog when warnings are enabled.
     */
    private void syncCalendars() {
        // Sync after confirmation Dialog or without
        if (MellaNor.getSettings().getBoolean("showWarnings", true)) {
            SyncConfirmDialog confirmDlog = new SyncConfirmDialog(new JFrame(), true);
            confirmDlog.setLocationRelativeTo(this);
            confirmDlog.setVisible(true);
            // Only a result of 1 starts the sync; any other result skips it.
            if (confirmDlog.result == 1) {
                try {
                    startSync();
                } catch (IOException er) {
                    logArea.append("Sync Error: " + er + "\n");
                    if (MellaNor.loggingEnabled) {
                        MellaNor.logger.log(Level.SEVERE, "Sync Error", er);
                    }
                }
            }

        } else {
            try {
                startSync();
            } catch (IOException e) {
                logArea.append("Sync Error: " + e + "\n");
                if (MellaNor.loggingEnabled) {
                    MellaNor.logger.log(Level.SEVERE, "Unknown Sync Error", e);
                }
            }
        }
    }

    /**
     * Applies a recurrence rule to all selected events.
     */
    final void setRecurrenceRule(String rrule) {
        // The table is disabled while rules are written and re-enabled after the loop.
        eventTable.setEnabled(false);
        int[] selectedRows = eventTable.getSelectedRows();
        // Tagged, locked and filtersActive events are skipped; the rest get the rule and are
        // marked changed.
        for (int row : selectedRows) {
            try {
                if (((CalendarEvent) filteredEvents.get(row)).tagged
                        || ((CalendarEvent) filteredEvents.get(row)).locked
                        || ((CalendarEvent) filteredEvents.get(row)).filtersActive) {
                    continue;
                }
                ((CalendarEvent) filteredEvents.get(row)).setRecurrence(rrule);
                ((CalendarEvent) filteredEvents.get(row)).markChanged();
            } catch (Exception er) {
                logArea.append("Error Setting  RRULE: " + ((CalendarEvent) filteredEvents.get(row)).getLabel() + " - "
                        + ((CalendarEvent) filteredEvents.get(row)).googleEvent.getSummary() + er + "\n");
                if (MellaNor.loggingEnabled) {
                    MellaNor.logger.log(Level.WARNING, "Error Setting  RRULE: " + ((CalendarEvent) filteredEvents.get(row)).getLabel() + " - "
                            + ((CalendarEvent) filteredEvents.get(row)).googleEvent.getSummary(), er);
                }
            }
        }
        eventTable.setEnabled(true);
    }

    void newEvent() {
        // The editor is created on first use and reused afterwards.
        if (eventEditor == null) {
            eventEditor = new EventEditor(this);
        }
        eventEditor.setLocationRelativeTo(this);
        // A null event opens the editor for a new event.
        eventEditor.setEvent((CalendarEvent) null);
        eventEditor.setVisible(true);
    }

    void editSelectedEvent() {
        // getSelectedRow returns -1 when nothing is selected; the dialog is only shown when
        // warnings are on.
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.getSettings().getBoolean("showWarnings", true)) {
                NoSelectionDialog nsDialog = new NoSelectionDialog(new JFrame(), true);
                nsDialog.setLocationRelativeTo(this);
                nsDialog.setVisible(true);
            }
            return;
        }

        // The selected view row is used directly as an index into filteredEvents.
        CalendarEvent selected = (CalendarEvent) filteredEvents.get(eventTable.getSelectedRow());
        // Skip tagged or locked events
        if (selected != null && !selected.tagged && !selected.locked) {
            if (eventEditor == null) {
                eventEditor = new EventEditor(this);
            }
            eventEditor.setLocationRelativeTo(this);
            eventEditor.setEvent(selected);
            eventEditor.setVisible(true);
        }
    }
}
