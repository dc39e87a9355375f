package mellanor;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import ca.odell.glazedlists.swing.AdvancedTableModel;

import com.google.api.client.util.Data;
import com.google.api.services.calendar.model.Event.Reminders;
import com.google.api.services.calendar.model.EventReminder;
import java.awt.Color;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.event.TableModelListener;

/**
 * Main window. Each bulk action works on the selected table rows and skips events that are
 * read-only or recurring. Most actions also skip pending events.
 */
public final class CalendarFrame extends JFrame implements TableModelListener {

    private static final Color blueColor = new Color(76, 139, 245);

    private SortedList sortedEvents;

    FilterList<CalendarEvent> filteredEvents;
    /**
     * Glazed Lists' TransactionList lets several changes to the wrapped list be grouped into one
     * transaction.
     */
    private final TransactionList transactionEvents = new TransactionList(new BasicEventList());

    private AdvancedTableModel tableModel;
    boolean updating = false;

    private AddGuests addGuestsDialog;
    private boolean filtersActive = false;
    private int[] savedRows;
    boolean dirty = false;

    Settings settings;
    private PromptDialog eventSelection;
    JTextArea logArea;

    public EventTable eventTable;

    private JMenuItem clearItem;
    private JMenuItem clearLogItem;

    private JMenuItem setNoReminderItem;
    private JMenuItem copyMenuItem;
    private JMenuItem howToUseItem;
    private JMenuItem dailyItem;
    private JMenuItem clearFilterHistoryItem;
    private JMenuItem invertSelectionItem;
    private JMenuItem selectAllItem;
    private JMenuItem defaultRemindersItem;
    private JMenuItem cancelMeetsItem;
    private JMenuItem removeAllGuestsItem;
    private JMenuItem customRemindersItem;
    private JMenuItem removeMeetsItem;

    void toggleVisibility() {

        // With no selection, nothing is edited. The warning dialog appears only when the
        // showWarnings setting is true, which is the default.
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            // The table is disabled while the selected rows are edited so input can't change the
            // selection mid-loop. It is re-enabled at the end.
            eventTable.setEnabled(false);
            // Selected row indices are used directly as indexes into filteredEvents, so the
            // table's row order must match that list.
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).pending) {
                        filteredEvents.get(row).beginEdit();
                        // no explicit visibility if the original had none
                        if (filteredEvents.get(row).original().getVisibility() == null) {
                            filteredEvents.get(row).event.setVisibility(null);
                        } else {
                            filteredEvents.get(row).event.setVisibility("default");
                        }

                        filteredEvents.get(row).endEdit();
                    }
                } catch (java.lang.IndexOutOfBoundsException ex) {
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void restoreVisibility() {

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).pending) {
                        // Events with no saved original have nothing to restore from and are left
                        // as they are.
                        if (filteredEvents.get(row).original != null) {
                            filteredEvents.get(row).beginEdit();
                            filteredEvents.get(row).event.setVisibility(filteredEvents.get(row).original.getVisibility());
                            filteredEvents.get(row).endEdit();
                        }
                    }
                } catch (java.lang.IndexOutOfBoundsException ex) {
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void setRecurrenceYearly() {

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).pending) {
                        // Each event is handled in its own try, so one failure is logged and the
                        // loop goes on to the next row.
                        filteredEvents.get(row).setRecurrence("FREQ=YEARLY");
                    }
                } catch (Exception ex) {
                    logArea.append("Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary() + "\n" + ex + "\n");
                    if (MellaNor.debug) {
                        MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary(), ex);
                    }
                }
            }

            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void setRecurrenceMonthly() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).pending) {
                        filteredEvents.get(row).setRecurrence("FREQ=MONTHLY");
                    }
                } catch (Exception ex) {
                    logArea.append("Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary() + "\n" + ex + "\n");
                    if (MellaNor.debug) {
                        MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary(), ex);
                    }
                }
            }

            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void setRecurrenceWeekly() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).pending) {
                        filteredEvents.get(row).setRecurrence("FREQ=WEEKLY");
                    }
                } catch (Exception ex) {
                    logArea.append("Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary() + "\n" + ex + "\n");
                    if (MellaNor.debug) {
                        MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary(), ex);
                    }
                }
            }

            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void setRecurrenceDaily() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).pending) {
                        filteredEvents.get(row).setRecurrence("FREQ=DAILY");
                    }
                } catch (Exception ex) {
                    logArea.append("Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary() + "\n" + ex + "\n");
                    if (MellaNor.debug) {
                        MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary(), ex);
                    }
                }
            }

            eventTable.setEnabled(true);
        }
    }

    void reloadEvents2() {

        // The whole frame stays disabled while CalendarLoader.load() runs. Counts are refreshed
        // only after it returns.
        setEnabled(false);
        CalendarLoader.load();
        setEnabled(true);
        updateCounts();
    }

    void restoreDetails() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {

            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).pending) {
                        // Summary, description and location are restored together inside one edit.
                        // Other fields keep their current values.
                        if (filteredEvents.get(row).original != null) {
                            filteredEvents.get(row).beginEdit();
                            filteredEvents.get(row).event.setSummary(filteredEvents.get(row).original.getSummary());
                            filteredEvents.get(row).event.setDescription(filteredEvents.get(row).original.getDescription());
                            filteredEvents.get(row).event.setLocation(filteredEvents.get(row).original.getLocation());
                            filteredEvents.get(row).endEdit();
                        }
                    }
                } catch (java.lang.IndexOutOfBoundsException ex) {
                }
            }
            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void applyTimeZone() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else { // show modal dialog
            // The prompt is built lazily and reused on later calls instead of being rebuilt each
            // time.
            if (eventSelection == null) {
                eventSelection = new PromptDialog(this, true);
            }
            eventSelection.setLocationRelativeTo(null);

            // The dialog is modal, so this blocks until it closes; its fields are read only after
            // that.
            eventSelection.setVisible(true);

            // A cancelled prompt leaves every event and the table state unchanged.
            if (eventSelection.accepted) {
                boolean applyStart = eventSelection.applyStart;
                boolean applyEnd = eventSelection.applyEnd;
                String timeZone = eventSelection.timeZone;

                eventTable.setEnabled(false);
                for (int row : eventTable.getSelectedRows()) {
                    CalendarEvent event = filteredEvents.get(row);
                    if (!event.readOnly) {
                        if (!event.recurring) {
                            // Time zones only apply to timed start and end values. All-day events,
                            // where getDate() is non-null, are skipped entirely.
                            if (event.event.getStart().getDate() == null) {
                                if (applyStart) {
                                    if (event.event.getStart().getDate() == null) {
                                        // Start and end are edited in separate beginEdit/endEdit
                                        // pairs, so an event can get only one of them changed.
                                        event.beginEdit();
                                        event.event.getStart().setTimeZone(timeZone);
                                        event.endEdit();
                                    }
                                }
                                if (applyEnd) {
                                    if (event.event.getEnd().getDate() == null) {
                                        event.beginEdit();
                                        event.event.getEnd().setTimeZone(timeZone);
                                        event.endEdit();
                                    }
                                }
                            }
                        }
                    }
                }
                updateCounts();
                eventTable.requestFocus();
                eventTable.setEnabled(true);
            }
        }
    }

    void useDefaultReminders() {

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                CalendarEvent event = filteredEvents.get(row);

                if (!event.readOnly) {
                    if (!event.recurring) {
                        // Events without a reminders object are left untouched.
                        if (event.event.getReminders() != null) {
                            // Only timed events switch to default reminders; all-day events, whose
                            // start has a date and no dateTime, keep what they have.
                            if (event.event.getStart().getDateTime() != null) { // Not All Day Event
                                event.beginEdit();
                                Reminders reminders = new Reminders();
                                // Data.nullOf yields the client library's null marker, so
                                // overrides is sent as an explicit JSON null and existing
                                // overrides are cleared rather than the field being left out.
                                reminders.setOverrides((List<EventReminder>) Data.nullOf(ArrayList.class));
                                reminders.setUseDefault(true);
                                event.event.setReminders(reminders);
                                event.endEdit();
                            }
                            event.endEdit();
                        }
                    }
                }
            }
            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void disableReminders() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                CalendarEvent event = filteredEvents.get(row);

                if (!event.readOnly) {
                    if (!event.recurring) {
                        if (event.event.getReminders() != null) {
                            event.beginEdit();
                            Reminders reminders = new Reminders();
                            // useDefault false together with null overrides leaves the event with
                            // no reminders at all. Unlike useDefaultReminders, this also applies
                            // to all-day events.
                            reminders.setUseDefault(false);
                            reminders.setOverrides((List<EventReminder>) Data.nullOf(ArrayList.class));
                            event.event.setReminders(reminders);
                            event.endEdit();
                            event.endEdit();
                        }
                    }
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void restoreReminders() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).pending) {
                        if (filteredEvents.get(row).original != null) {
                            filteredEvents.get(row).beginEdit();
                            // The original's reminders object is assigned as is, replacing
                            // whatever reminders the event has now.
                            filteredEvents.get(row).event.setReminders(filteredEvents.get(row).original.getReminders());
                            filteredEvents.get(row).endEdit();
                        }
                    }
                } catch (java.lang.IndexOutOfBoundsException ex) {
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void applyCustomReminders() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog n = new NoSelectionDialog(new JFrame(), true);
                n.setLocationRelativeTo(this);
                n.setVisible(true);
            }
        } else {
            // get reminders from settings
            String customReminders = settings.getString("customRemindersJSON", "[{}]");
            // "[{}]" is the fallback when no custom reminders are stored, so this returns before
            // the table is disabled and nothing is changed.
            if (customReminders == null || customReminders.equals("[{}]")) {
                return;
            }

            eventTable.setEnabled(false);
            int reminderFailures = 0;
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).pending) {
                        // A false result or any exception counts as one skipped event; the total
                        // is reported once after the loop.
                        boolean reminderResult = filteredEvents.get(row).applyReminders(customReminders);
                        if (!reminderResult) {
                            reminderFailures++;
                        }
                    }
                } catch (Exception ex){
                    reminderFailures++;
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);

            // Nothing is logged when every selected event accepted the reminders.
            if (reminderFailures > 0) {
                logArea.append("All-day reminders are not supported: " + reminderFailures + " skipped" + "\n");
            }
        }
    }

    /**
     * Failures from building the URL or from opening the browser are written to the log area and
     * not thrown. MalformedURLException is covered because it is an IOException.
     */
    void openReviewPage() {
        final String capterraURL = "https://reviews.capterra.com/products/new/"
                + "PRODUCT_ID/?utm_source=vp&utm_campaign=vendor_request";
        try {
            Desktop.getDesktop().browse(new URL(capterraURL).toURI());
        } catch (IOException | URISyntaxException ex) {
            logArea.append("Error opening webpage: " + ex + "\n");
            if (MellaNor.debug) {
                MellaNor.logger.log(Level.WARNING, "Error Opening Web Page", ex);
            }
        }
    }

} // End class CalendarFrame
