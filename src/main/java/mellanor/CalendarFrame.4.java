package mellanor;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import ca.odell.glazedlists.swing.AdvancedTableModel;
import com.google.api.services.calendar.model.ConferenceData;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.event.TableModelListener;

/**
 * Main window holding the event list views and the bulk edit actions. Every bulk action here
 * follows one pattern: warn if nothing is selected, disable the table, change each eligible
 * selected row, then re-enable the table.
 */
public final class CalendarFrame extends JFrame implements TableModelListener {

    private static final Color BLUE = new Color(76, 139, 245);
    private static final Color DARK_GREEN = new Color(45, 85, 55);
    /**
     * Event list views built from the Glazed Lists classes. Selected table row numbers are used
     * directly as indexes into filteredEvents.
     */
    private SortedList sortedEvents;
    FilterList filteredEvents;
    private final List eventItems = new ArrayList<>();
    /**
     * Transaction wrapper over an empty BasicEventList, created with the frame.
     */
    private final TransactionList transactionEvents
            = new TransactionList(new BasicEventList());
    private AdvancedTableModel tableModel;
    private boolean filtersActive = false;

    private int[] selectedRows;
    boolean dirty = false;
    JTextArea logArea;

    public EventTable eventTable;

    private JMenuItem clearRepeatItem;
    private JMenuItem setRepeatItem;
    private JMenuItem convertYearlyItem;
    private JMenuItem convertMonthlyItem;
    private JMenuItem convertWeeklyItem;
    private JMenuItem convertDailyItem;
    private JMenuItem restoreGuestsItem;
    private JMenuItem clearAttendeesItem;
    private JMenuItem restoreAttendeesItem;
    private JMenuItem findDuplicatesItem;
    private JMenuItem transparentItem;
    private JMenuItem editEventItem;
    private JMenuItem privateItem;
    private JMenuItem publicItem;

    /**
     * Drops the conference request on selected events that already have conference data. Events
     * without conference data are left unchanged.
     */
    void clearRepeat() {
        // A negative selected row means nothing is selected. The warning dialog appears only while
        // the showWarnings setting is true, which is the default, and the action then ends without
        // changes.
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(CalendarFrame.this);
                dlg.setVisible(true);
            }
            return;
        }
        // The table stays disabled while rows are changed and is re-enabled after the loop.
        eventTable.setEnabled(false);
        for (final int row : eventTable.getSelectedRows()) {
            try {
                // Deleted, read-only and recurring-instance rows are skipped.
                if (!((CalendarEvent) filteredEvents.get(row)).deleted
                        && !((CalendarEvent) filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) filteredEvents.get(row)).recurringInstance) {
                    final ConferenceData conferenceData = ((CalendarEvent) filteredEvents.get(row)).event.getConferenceData();
                    if (conferenceData != null) {
                        ((CalendarEvent) filteredEvents.get(row)).setConferenceRequest("");
                    }
                }
            } catch (Exception ex) {
                // A failing row is logged and the loop moves on to the next selected row.
                logArea
                        .append("Error Setting Repeat to Original RRULE: "
                                + ((CalendarEvent) filteredEvents.get(row)).getStartString()
                                + " - "
                                + ((CalendarEvent) filteredEvents.get(row)).event
                                .getSummary()
                                + "\n" + ex + "\n");
                // The stack trace goes to the logger only in debug mode; the log area always gets
                // the message.
                if (MellaNor.debug) {
                    MellaNor.logger
                            .log(Level.WARNING, "Error Setting Repeat to Original RRULE: "
                                    + ((CalendarEvent) filteredEvents.get(row)).getStartString()
                                    + " - "
                                    + ((CalendarEvent) filteredEvents.get(row)).event
                                    .getSummary(),
                                    ex);
                }
            }
        }
        eventTable.setEnabled(true);
    }

    /**
     * Sets the conference request to "YES" on selected events that have no conference data yet.
     * Events that already have it are not touched.
     */
    void setRepeat() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(CalendarFrame.this);
                dlg.setVisible(true);
            }
            return;
        }
        eventTable.setEnabled(false);
        for (final int row : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(row)).deleted
                        && !((CalendarEvent) filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) filteredEvents.get(row)).recurringInstance) {
                    final ConferenceData conferenceData = ((CalendarEvent) filteredEvents.get(row)).event.getConferenceData();
                    if (conferenceData == null) {
                        ((CalendarEvent) filteredEvents.get(row)).setConferenceRequest("YES");
                    }
                }

            } catch (Exception ex) {
                logArea
                        .append("Error Setting Repeat to Original RRULE: "
                                + ((CalendarEvent) filteredEvents.get(row)).getStartString()
                                + " - "
                                + ((CalendarEvent) filteredEvents.get(row)).event
                                .getSummary()
                                + "\n" + ex + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger
                            .log(Level.WARNING, "Error Setting Repeat to Original RRULE: "
                                    + ((CalendarEvent) filteredEvents.get(row)).getStartString()
                                    + " - "
                                    + ((CalendarEvent) filteredEvents.get(row)).event
                                    .getSummary(),
                                    ex);
                }
            }
        }
        eventTable.setEnabled(true);
    }

    /**
     * Reads the event's current conference data and hangout link and writes them back through the
     * CalendarEvent setters. Both values are read before either setter runs.
     */
    void copyConferenceData() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(CalendarFrame.this);
                dlg.setVisible(true);
            }
            return;
        }
        eventTable.setEnabled(false);
        for (final int row : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(row)).deleted
                        && !((CalendarEvent) filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) filteredEvents.get(row)).recurringInstance) {
                    final ConferenceData conferenceData = ((CalendarEvent) filteredEvents.get(row)).getEvent()
                            .getConferenceData();
                    final String hangout = ((CalendarEvent) filteredEvents.get(row)).getEvent().getHangoutLink();
                    ((CalendarEvent) filteredEvents.get(row)).setHangoutLink(hangout);
                    ((CalendarEvent) filteredEvents.get(row)).setConferenceData(conferenceData);
                }

            } catch (Exception ex) {
                logArea
                        .append("Error Setting Repeat to Original RRULE: "
                                + ((CalendarEvent) filteredEvents.get(row)).getStartString()
                                + " - "
                                + ((CalendarEvent) filteredEvents.get(row)).event
                                .getSummary()
                                + "\n" + ex + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger
                            .log(Level.WARNING, "Error Setting Repeat to Original RRULE: "
                                    + ((CalendarEvent) filteredEvents.get(row)).getStartString()
                                    + " - "
                                    + ((CalendarEvent) filteredEvents.get(row)).event
                                    .getSummary(),
                                    ex);
                }
            }
        }
        eventTable.setEnabled(true);
    }

    // Restores the default column layout and rebuilds the table
    void resetTableLayout() {
        // The three strings must agree. Hidden and visible indexes together cover columns 0 to 21,
        // matching the 22 widths. Hidden columns have width 0. The visible columns 0, 4, 5, 6, 14,
        // 17 and 18 get widths 139, 213, 489, 215, 53, 113 and 46.
        MellaNor.settings().putString("hiddenColumns", "[1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 15, 16, 19, 20, 21]");
        MellaNor.settings().putString("columnWidths", "[139, 0, 0, 0, 213, 489, 215, 0, 0, 0, 0, 0, 0, 0, 53, 0, 0, 113, 46, 0, 0, 0]");
        MellaNor.settings().putString("columnIndexes", "[0, 4, 5, 6, 14, 17, 18]");
        // A failed flush is ignored, and the rebuild still runs.
        try {
            MellaNor.settings().flush();
        } catch (final BackingStoreException ex) {

        }
        // The settings are written before the UI is rebuilt and the widths are restored.
        buildUi();
        restoreColumnWidths();
    }

    /**
     * Sets guestsCanModify to false on each eligible selected event.
     */
    void disableGuestsModify() {
        final CalendarFrame frame = this;

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        // Only IndexOutOfBoundsException is caught per row; such a row is skipped silently.
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurringInstance) {
                    CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    // saveOriginal runs before the field changes, and markModified runs after it.
                    event.saveOriginal();
                    event.event.setGuestsCanModify(Boolean.FALSE);
                    event.markModified();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        // Counts are refreshed and focus returns to the table once all rows are done.
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Sets guestsCanModify to true on each eligible selected event.
     */
    void enableGuestsModify() {
        final CalendarFrame frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurringInstance) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.saveOriginal();
                    event.event.setGuestsCanModify(Boolean.TRUE);
                    event.markModified();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Copies guestsCanModify back from the saved original event.
     */
    void restoreGuestsModify() {
        final CalendarFrame frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurringInstance) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    // Events with no saved original are left unchanged and are not marked
                    // modified.
                    if (event.originalEvent != null) {
                        event.saveOriginal();
                        event.event.setGuestsCanModify(event.originalEvent
                                .getGuestsCanModify());
                        event.markModified();
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Replaces the attendee list with an empty list, rather than null, on each eligible selected
     * event.
     */
    void clearAttendees() {
        final CalendarFrame frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurringInstance) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.saveOriginal();
                    event.event.setAttendees(new ArrayList<>());
                    event.markModified();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Puts back the attendee list from the saved original event.
     */
    void restoreAttendees() {
        final CalendarFrame frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                // This check skips only deleted and read-only rows, so recurring instances are
                // also restored.
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    // Events with no saved original are left unchanged and are not marked
                    // modified.
                    if (event.originalEvent != null) {
                        event.saveOriginal();
                        event.event.setAttendees(event.originalEvent.getAttendees
                                ());
                        event.markModified();
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Sets transparency to "opaque" on each eligible selected event through setTransparency.
     */
    void makeOpaque() {
        final CalendarFrame frame = this;

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurringInstance) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.setTransparency("opaque");
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Sets transparency to "transparent" on each eligible selected event through setTransparency.
     */
    void makeTransparent() {
        final CalendarFrame frame = this;

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurringInstance) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.setTransparency("transparent");
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    // Restores the transparency the event originally had
    void toggleTransparency() {
        final CalendarFrame frame = this;

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurringInstance) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    // A null original transparency counts as opaque. "opaque" or null gives
                    // "opaque"; any other value, such as "transparent", gives "transparent".
                    if ((event.getOriginalEvent().getTransparency() != null)
                            && !event.getOriginalEvent().getTransparency()
                            .equals("opaque")) {
                        event.setTransparency("transparent");
                    } else {
                        event.setTransparency("opaque");
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Sets visibility to "private" on each eligible selected event.
     */
    void makePrivate() {
        final CalendarFrame frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurringInstance) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.saveOriginal();
                    event.event.setVisibility("private");
                    event.markModified();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Sets visibility to "public" on each eligible selected event.
     */
    void makePublic() {
        final CalendarFrame frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurringInstance) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.saveOriginal();
                    event.event.setVisibility("public");
                    event.markModified();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    private AddGuests addGuestsDialog;

}
