package mellanor;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import ca.odell.glazedlists.swing.AdvancedTableModel;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;
import format.ColumnFormat;

/**
 * CalendarFrame shows the calendar events in a table and handles the
 * user interface actions on them.
 */
public final class CalendarFrame extends JFrame implements TableModelListener {

    final JFrame owner;
    private final TransactionList<CalendarEvent> transactionEvents = new TransactionList<>(new BasicEventList<>());
    private SetColorDialog categoryPicker;
    private AddGuests addGuestsDialog;
    private String pendingStatus = "";

    // Status section
    JTextArea logArea;
    JLabel selectedLabel;
    private JScrollPane bottomScrollPane;

    public EventTable eventTable;

    private JSplitPane mainSplitPane;

    Settings settings;

    // Menu listing
    private JMenuItem deleteItem, saveColumnsMenuItem, clearItem,
            restoreColorItem, defaultColorItem, saveToGoogleItem, removeAttachmentsItem,
            documentationMenuItem, originalAttachmentsItem, cancelCopyItem, exitMenuItem,
            cancelMoveItem, printMenuItem, deleteMenuItem, refreshMenuItem, setCategoryMenuItem,
            setColorMenuItem, clearColorMenuItem, checkUpdatesItem,
            defaultPrivacyItem, lightModeItem;

    // Table model
    private AdvancedTableModel tableModel;

    FilterList filteredEvents;
    private SortedList sortedEvents;

    private final static Color darkRed = new Color(110, 55, 60);

    // Column formatting
    private final static ColumnFormat columnFormat;
    // Colors
    private final static Color highlightColor;
    private final static Color blueColor = new Color(76, 139, 245);

    private boolean busy = false;

    private int[] savedRows;

    boolean dirty = false;

    /**
     * Shows or hides the bottom pane of the split pane.
     */
    void toggleBottomPane() {
        bottomScrollPane.setVisible(!bottomScrollPane.isVisible());
        if (bottomScrollPane.isVisible()) {
            mainSplitPane.setBottomComponent(bottomScrollPane);
            mainSplitPane.setDividerSize(5);
            // Places the divider so the bottom pane keeps its current height. With a 600-pixel
            // split and a 150-pixel pane, the divider goes to 450.
            mainSplitPane.setDividerLocation(mainSplitPane.getHeight()
                    - bottomScrollPane.getHeight());
        } else {
            mainSplitPane.setBottomComponent(null);
            // A zero divider size hides the divider while there is no bottom component.
            mainSplitPane.setDividerSize(0);
        }
        mainSplitPane.resetToPreferredSizes();
    }

    /**
     * Opens the selected event's link in the browser.
     */
    private void openEventLink() {
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                // The warning appears only when showWarnings is set, which defaults to true. The
                // modal dialog is owned by a new frame but positioned over this one.
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        CalendarEvent selectedEvent = (CalendarEvent) filteredEvents.get(eventTable.getSelectedRow());
        String link = selectedEvent.event.getHtmlLink();

        // An empty link does nothing; no browser is opened.
        if (!link.equals("")) {
            try {
                Desktop.getDesktop().browse(new URL(link).toURI());
            } catch (IOException | URISyntaxException e) {
                logArea.append("Error Opening Event Online: " + e + "\n");
                if (MellaNor.debugMode) {
                    MellaNor.logger.log(Level.WARNING, "Error Opening Event Online", e);
                }
            }
        }
    }

    /**
     *  Opens a dialog with an empty form and then creates a new event
     */
    void showNewEventDialog() {
        EventDialog d = new EventDialog(this, true);
        d.setSettings(new EventDialogSettings(this.settings));
        d.addListener(new EventDialogListener(this));
        d.setLocationRelativeTo(this);
        d.setVisible(true);
        // The dialog is modal, so counts are updated only after it closes.
        updateCounts();
    }

    /**
     * Handle New Event on the Edit menu
     * @param e - ActionEvent
     */
    void handleNewEvent(final ActionEvent e) {
        showNewEventDialog();
    }

    /**
     * Saves the current position and order of all columns (and hidden
     * columns) to preferences
     */
    public final void saveColumnLayout() {

        // Returning here avoids overwriting a saved layout with empty arrays when the table isn't
        // built or shows no columns.
        if ((eventTable == null) || (eventTable.getColumnCount() == 0)) {
            return;
        }

        // Saves hidden columns
        int[] hideArr = ColumnManager.hiddenColumns();
        // Sorting makes the same hidden set always produce the same stored string.
        Arrays.sort(hideArr);
        String savedValue = Arrays.toString(hideArr);
        MellaNor.settings().putString("hiddenColumns", savedValue);

        // Saves column widths
        int columnWidths[] = new int[eventTable.getModel().getColumnCount()];
        int currentCol = 0;
        for (int i = 0; i < eventTable.getColumnCount(); i++) {
            // Columns are looked up by their header name, so this relies on header names being
            // unique.
            currentCol = eventTable.getColumn(eventTable.getColumnName(i)).getModelIndex();
            columnWidths[currentCol] = eventTable.getColumn(eventTable.getColumnName(i)).getWidth();
        }
        savedValue = Arrays.toString(columnWidths);
        MellaNor.settings().putString("columnWidths", savedValue);

        // Saves column positions
        int columnIndexes[] = new int[eventTable.getColumnCount()];
        for (int i = 0; i < columnIndexes.length; i++) {
            columnIndexes[i] = eventTable.getColumn(eventTable.getColumnName(i)).getModelIndex();
        }
        savedValue = Arrays.toString(columnIndexes);
        MellaNor.settings().putString("columnIndexes", savedValue);

        // Save column info to disk
        try {
            // A failed save is ignored here, whereas saveAndExit logs it.
            MellaNor.settings().save();
        } catch (BackingStoreException ignored) {
        }
    }

    /**
     * Saves the window size and maximized state to preferences.
     */
    void saveWindowState() {
        // While maximized, this records the maximized size.
        MellaNor.settings().putInt("EventWindowH", (int) this.getSize().getHeight());
        MellaNor.settings().putInt("EventWindowW", (int) this.getSize().getWidth());
        // Only a window maximized on both axes counts as full screen; MAXIMIZED_HORIZ alone stores
        // false.
        MellaNor.settings().putBoolean("fullScreen", (this.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH);

        try {
            MellaNor.settings().save();
        } catch (BackingStoreException ignored) {
        }
    }

    /**
     * Returns user to main window and removes all data from the table;
     */
    void returnToMain() {
        // Layout and window state are saved while the table still holds its columns, before the
        // frame is hidden.
        saveColumnLayout();
        saveWindowState();
        MellaNor.setClosing(true);
        clearTable();
        owner.setVisible(true);
        this.setVisible(false);
    }

    /**
     * Clears the table's rows and stops listening to its model.
     */
    private void clearTable() {
        filteredEvents.clear();
        // After this, model changes no longer reach this frame's tableChanged.
        tableModel.removeTableModelListener(this);
    }

    /**
     * Save data in table as CSV
     */
    void exportCsv() {
        // The chooser starts in the last used folder, falling back to the user's home directory.
        final JFileChooser chooser = new JFileChooser(settings.getString("LAST_USED_FOLDER", System.getProperty("user.home")));
        final javax.swing.filechooser.FileFilter tabsFilter = new FileNameExtensionFilter("CSV (tabs)", "csv");
        chooser.addChoosableFileFilter(tabsFilter);
        final javax.swing.filechooser.FileFilter commasFilter = new FileNameExtensionFilter("CSV (commas)", "csv");
        chooser.addChoosableFileFilter(commasFilter);
        // Comma-separated output is the preselected choice.
        chooser.setFileFilter(commasFilter);

        final int result = chooser.showSaveDialog(this);
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }

        if (chooser.getSelectedFile() != null) {
            final String str = chooser.getSelectedFile().getPath();
            // Stores the parent folder so the next export opens there.
            settings.putString("LAST_USED_FOLDER", chooser.getSelectedFile().getParent());
            final javax.swing.filechooser.FileFilter fileFilter = chooser.getFileFilter();
            // Reads the same key saveColumnLayout writes. The default list applies only when no
            // layout has been saved yet.
            int[] hiddenColumns = parseIntList(
                    MellaNor.settings().getString("hiddenColumns",
                            "[1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 15, 16, 19, 20, 21]"));

            ArrayList<Integer> toRemove = new ArrayList<>(hiddenColumns.length);
            for (int i : hiddenColumns) {
                toRemove.add(i);
            }
            writeCsv(fileFilter, str, eventTable.getModel(), toRemove);
        }
    }

    /**
     * Write out current table to disk as a CSV file
     * @param chosenFilter - user selected tabs or commas for the delimiter
     * @param fName - File name to write to
     * @param tableModel - The table's model with the data to save to CSV
     * @param removeColumns - Columns to exclude from writing to disk
     */
    private void writeCsv(javax.swing.filechooser.FileFilter chosenFilter, String fName,
            TableModel tableModel, final List removeColumns) {
        try {// add .csv extension if not already present
            String delimiter = ",";
            final File file;

            // The extension check ignores case, so "Report.CSV" is kept as is, while "report"
            // becomes "report.csv". The existence check below runs on the final name.
            if (!fName.toLowerCase().endsWith(".csv")) {
                file = new File(fName + ".csv");
            } else {
                file = new File(fName);
            }

            if (file.exists()) {
                final int confirm = JOptionPane.showConfirmDialog(this, "Do you want to replace the existing file?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (confirm != JOptionPane.YES_OPTION) {
                    // Declining the overwrite reopens the save dialog. The return stops this call
                    // from writing anything; the new exportCsv call does the write if the user
                    // picks again.
                    exportCsv();
                    return;
                }
            }

            logArea.append("Starting... CSV Export\n");
            logArea.append("Saving to: " + file.getPath() + "\n");

            // If user has selected tab delimited use this instead
            if (chosenFilter.getDescription().toLowerCase().contains("tabs")) {
                // Both filters accept the same csv extension, so the description ("CSV (tabs)") is
                // the only way to tell which one the user picked.
                delimiter = "\t";
            }

            final FileWriter fstream = new FileWriter(file);
            logArea.append("File created" + "\n");
            int row = tableModel.getRowCount();

            // The FileWriter has already created or truncated the file, so with no rows an empty
            // file is left on disk, without even a header line.
            if (row <= 0) {
                logArea.append("No rows selected\n");
                fstream.close();
                return;
            }

            // get headers
            final int cols = tableModel.getColumnCount();
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < cols; col++) {
                // col is autoboxed to Integer to match the list built in exportCsv. These are
                // model indices, so hidden columns are skipped and the output follows model order,
                // not the user's on-screen column order.
                if (!removeColumns.contains(col)) {
                    String value = tableModel.getColumnName(col);
                    line.append(value).append(delimiter);
                }
            }

            // Remove last delimiter and add new line
            line.setLength(line.length() - 1);
            // Lines always end in \r\n, whatever the platform. Trimming one character before this
            // works only because either delimiter is a single character.
            fstream.write(line + "\r\n");

            //and then the data
            line = new StringBuilder();
            for (int rows = 0; rows < row; rows++) {
                line.setLength(0); //empty buffer
                for (int col = 0; col < cols; col++) {
                    if (!removeColumns.contains(col)) {
                        String value = tableModel.getValueAt(rows, col).toString().trim();
                        // Embedded double quotes are doubled and every value is wrapped in quotes,
                        // so a value of say "hi" is written as "say ""hi""". Header cells get
                        // neither treatment.
                        value = value.replaceAll("\"", "\"\"");
                        line.append("\"" + value + "\"").append(delimiter);
                    }
                }

                // remove last delimiter and add new line
                line.setLength(line.length() - 1);
                fstream.write(line + "\r\n");
            }

            // Close the output buffer
            fstream.flush();
            fstream.close();

            logArea.append("CSV created successfully" + "\n");
        } catch (IOException e) {
            logArea.append("ERROR: " + e.toString() + "\n");
        }
    }

    // Toolbar/Menu methods

    /**
     * Opens the product website
     */
    void openWebsite() {
        try {
            Desktop.getDesktop().browse(new URL("https://www.planner-app.example").toURI());
        } catch (IOException | URISyntaxException e) {
            logArea.append("Error opening webpage: " + e + "\n");
            if (MellaNor.debugMode) {
                MellaNor.logger.log(Level.WARNING, "Error Opening Web Page", e);
            }
        }
    }

    static void resetHelpCache() {
        HtmlSupport.reset();
    }

    // Opens the online documentation
    void openDocumentation() {
        try {
            Desktop.getDesktop().browse(new URL("https://www.planner-app.example/documentation").toURI());
        } catch (IOException | URISyntaxException e) {
            logArea.append("Error opening webpage: " + e + "\n");
            if (MellaNor.debugMode) {
                MellaNor.logger.log(Level.WARNING, "Error Opening Web Page", e);
            }
        }
    }

    /**
     * Refreshes the selection-dependent state and the selected-row count
     */
    void onSelectionChanged2() {
        invertSelection(eventTable);
        selectedLabel.setText("Selected: " + eventTable.getSelectedRowCount());
        updateStatus();
    }

    void onOpenEventAction() {
        openEventLink();
    }

    // Saves the column layout and options, then exits
    void saveAndExit() {
        saveColumnLayout();
        // Save info to disk upon user exit
        try {
            settings.save();
        } catch (final BackingStoreException ex) {
            MellaNor.logger.log(Level.SEVERE, "Error Saving Options", ex);
            logArea.append("Error Saving Options: " + ex + "\n");
        }

        // Exits even when the save above failed; that failure is only logged.
        System.exit(0);
    }

    // Opens Google Calendar's iCal export in the browser
    void openIcalExport() {
        try {
            Desktop.getDesktop().browse(new URL("https://calendar.google.com/calendar/exporticalzip").toURI());
            return;
        } catch (final IOException | URISyntaxException ex) {
            logArea.append("Error Saving iCal zip: " + ex + "\n");
            if (MellaNor.debugMode) {
                MellaNor.logger.log(Level.WARNING, "Error Saving iCal zip", ex);
            }
            return;
        }
    }

    void printTable() {
        try {
            eventTable.print();
        } catch (PrinterException ex) {
            logArea.append("Print Error: " + ex + "\n");
            if (MellaNor.debugMode) {
                MellaNor.logger.log(Level.WARNING, "Error Printing" + ex);
            }
        }
    }

    void confirmAndDelete() {
        if (MellaNor.settings().getBoolean("showWarnings", true)) {
            final JFrame parent = new JFrame();
            ConfirmDialog dialog = new ConfirmDialog(parent, true);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            // A result of 1 is taken as confirmation. It is read after the modal dialog closes.
            if (dialog.result == 1) {
                restoreReminders();
            }
        } else {
            restoreReminders();
        }
        updateCounts();
    }

    void refreshEvents() {
        applyFilters();
    }

    // Set category item
    void setCategory() {
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {

            // An empty pendingStatus means no category has been chosen. Once one is picked, later
            // calls reuse it without showing the picker, since nothing in this class resets it.
            if ("".equals(pendingStatus)) {
                // Let user pick an event color
                categoryPicker.setVisible(true);
                // Cancelling the picker leaves pendingStatus empty and changes no rows.
                if (!categoryPicker.confirmed) {
                    return;
                }
                pendingStatus = (String) EventData.categoryByColor.get(categoryPicker.selectedColor);
            }

            // Update cells
            eventTable.setEnabled(false);
            for (int selectedRow : eventTable.getSelectedRows()) {
                try {
                    // Locked, hidden or invalid events are skipped without notice. A selected
                    // index past the end of filteredEvents is skipped through the ignored
                    // IndexOutOfBoundsException.
                    if (!((CalendarEvent) filteredEvents.get(selectedRow)).locked
                            && !((CalendarEvent) filteredEvents.get(selectedRow)).hidden
                            && !((CalendarEvent) filteredEvents.get(selectedRow)).invalid) {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).setCategory(this.pendingStatus);
                    }
                } catch (IndexOutOfBoundsException ignored) {
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    /**
     * Restores the original color of the selected events
     */
    void applyTemplateColor() {
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        // Update cells
        eventTable.setEnabled(false);
        for (int selectedRow : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(selectedRow)).locked
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).hidden
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).invalid) {
                    // Events without an original are left unchanged. snapshot() before and
                    // commitChange() after bracket the edit, as in the other color and recurrence
                    // actions.
                    if (((CalendarEvent) filteredEvents.get(selectedRow)).original != null) {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).snapshot();
                        ((CalendarEvent) filteredEvents.get(selectedRow)).event
                                .setColorId(((CalendarEvent) filteredEvents.get(selectedRow)).original.getColorId());
                        ((CalendarEvent) filteredEvents.get(selectedRow)).commitChange();
                    }
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        updateCounts();
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    /**
     * Clears the color of the selected events
     */
    void clearEventColor() {
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        // Update cells
        eventTable.setEnabled(false);
        for (int selectedRow : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(selectedRow)).locked
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).hidden
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).invalid) {
                    ((CalendarEvent) filteredEvents.get(selectedRow)).snapshot();
                    ((CalendarEvent) filteredEvents.get(selectedRow)).event.setColorId(null);
                    ((CalendarEvent) filteredEvents.get(selectedRow)).commitChange();
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        updateCounts();
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void resetRecurrence() {
        syncCalendars();
    }

    // Convert selected Repeat events to Single events
    void convertRepeatToSingle() {
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        // Update cells
        eventTable.setEnabled(false);
        for (int selectedRow : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(selectedRow)).locked
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).hidden
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).invalid) {
                    final List events = ((CalendarEvent) filteredEvents.get(selectedRow)).event
                            .getRecurrence();
                    // Only events that have recurrence entries are changed. Any exception,
                    // including a missing recurrence list, is caught below and logged with the
                    // event's title and summary.
                    if (events.size() > 0) {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).setRrule("");
                    }
                }
            } catch (Exception ex) {
                logArea.append(
                        "Error Converting Repeat to Single: " + ((CalendarEvent) filteredEvents.get(selectedRow))
                                .getTitle() + " - "
                        + ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSummary() + "\n"
                        + ex + "\n");
                if (MellaNor.debugMode) {
                    MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: "
                            + ((CalendarEvent) filteredEvents.get(selectedRow)).getTitle() + " - "
                            + ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSummary(),
                            ex);
                }
            }
        }
        eventTable.setEnabled(true);
    }

    /**
     * Restores the repeat rule of the selected events to the original one
     */
    void restoreOriginalRrule() {
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        // Update cells
        eventTable.setEnabled(false);
        for (int selectedRow : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(selectedRow)).locked
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).hidden
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).invalid) {
                    // The recurrence is read from getOriginal() before snapshot(), so the restored
                    // rule comes from the original, not the current edit.
                    final List<String> rrule = ((CalendarEvent) filteredEvents.get(selectedRow)).getOriginal()
                            .getRecurrence();
                    ((CalendarEvent) filteredEvents.get(selectedRow)).snapshot();
                    ((CalendarEvent) filteredEvents.get(selectedRow)).event.setRecurrence(rrule);
                    ((CalendarEvent) filteredEvents.get(selectedRow)).commitChange();

                    // Adjust the sequence number
                    int seqModifier = ((CalendarEvent) filteredEvents.get(selectedRow)).getEvent().getSequence() - ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSequence();
                    // Worked case: if getEvent() reports sequence 5 and event reports 3, the
                    // modifier is 2 and the sequence becomes 7. A modifier of 0 or less sets it to
                    // 5.
                    if (seqModifier > 0) {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).setSequence(((CalendarEvent) filteredEvents.get(selectedRow)).getEvent().getSequence() + seqModifier);
                    } else {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).setSequence(((CalendarEvent) filteredEvents.get(selectedRow)).getEvent().getSequence());
                    }
                }
            } catch (Exception ex) {
                logArea.append(
                        "Error Setting Repeat to Original RRULE: " + ((CalendarEvent) filteredEvents.get(selectedRow))
                                .getTitle() + " - "
                        + ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSummary() + "\n"
                        + ex + "\n");
                if (MellaNor.debugMode) {
                    MellaNor.logger.log(Level.WARNING, "Error Setting Repeat to Original RRULE: "
                            + ((CalendarEvent) filteredEvents.get(selectedRow)).getTitle() + " - "
                            + ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSummary(),
                            ex);
                }
            }
        }
        eventTable.setEnabled(true);
    }

}
