package mellanor;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import ca.odell.glazedlists.swing.AdvancedTableModel;
import com.google.api.services.calendar.model.EventAttendee;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Document.OutputSettings;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Whitelist;

/**
 * Main window. It holds the event table and the filter controls, and runs batch edits on the
 * selected rows.
 */
public final class CalendarFrame
        extends JFrame
        implements TableModelListener {
    private static final Color blueColor  = new Color(76, 139, 245);
    private static final Color greenColor = new Color(200, 235, 200);
    private static final Color darkRed    = new Color(110, 55, 60);

    private SortedList        sortedEvents;
    /**
     * Rows shown in eventTable, in table order; batch actions index this list by selected row.
     */
    FilterList        filteredEvents;
    /**
     * The event list is wrapped in a TransactionList, so edits can be grouped into transactions.
     */
    private final TransactionList  transactionEvents = new TransactionList(new BasicEventList());
    private AdvancedTableModel tableModel;

    private ColorChooserDialog categoryPicker;

    private SetGuests         setGuestsDialog;
    private AddGuests         addGuestsDialog;
    private RemoveGuests      removeGuestsDialog;

    private int               activeFilterCount = 0;
    private boolean           filtersActive     = false;
    private int[]             savedRows;

    boolean dirty         = false;

    // Color name last chosen in the color dialog.
    private String            pendingStatus    = "";
    /**
     * Last accepted index of endTimeBox, restored when typed text is not a valid time.
     */
    private int               scrollOffset     = 0;
    /**
     * Last accepted index of attributeCombo, restored when typed text is not a valid time.
     */
    private int               endTimeIndex     = 0;

    private JComboBox         dateFieldCombo;
    private JComboBox         endDateCombo;
    JComboBox                 durationFilter;
    private JComboBox         endTimeBox;
    public EventTable         eventTable;

    private JMenuItem         clearItem, removeSelfItem, calendarItem,
                              removeGuestsItem, addGuestsItem, categoryItem;

    private JComboBox         attributeCombo;
    JComboBox                 accessBox;
    JComboBox                 matchModeCombo;
    private JComboBox         attributeKindCombo;

    // -----------------------------------------------------------------------
    // Guests
    // -----------------------------------------------------------------------

    void setGuests() {
        if ( eventTable.getSelectedRow() < 0 ) {
            // The warning appears only when the showWarnings setting is true, which it is by
            // default. Either way nothing changes.
            if ( MellaNor.settings().getBoolean("showWarnings", true) ) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        setGuestsDialog.setLocationRelativeTo(null);
        setGuestsDialog.setVisible(true);
        if (setGuestsDialog.confirmed == false)
            return;

        @SuppressWarnings("unchecked")
        final ArrayList<String> guests = setGuestsDialog.guests;
        // A cancelled dialog or an empty list leaves every event untouched, and the table is never
        // disabled.
        if (guests == null || guests.size() == 0)
            return;

        // The table stays disabled while the batch runs and is re-enabled only after the counts
        // are updated.
        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                // Selected rows are view indexes used directly on filteredEvents, so table order
                // must match the filtered list. A row that is no longer in the list is skipped.
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                // Read-only, archived and pending events are never changed by any batch action
                // here.
                if (event.readOnly || event.archived || event.pending == true)  continue;

                ArrayList<EventAttendee> attendees = new ArrayList<EventAttendee>();
                for (String email : guests )
                    attendees.add(new EventAttendee().setEmail(email));
                // This replaces every existing attendee with the dialog's list.
                event.setAttendees(attendees);
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void setCalendar() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        final String calId = MellaNor.calendarId;
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly
                        || event.archived
                        || event.pending == true) continue;

                // The calendar id is passed to updateAttendee for every editable selected event.
                event.updateAttendee(calId);
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void removeGuests() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        removeGuestsDialog.setLocationRelativeTo(null);
        removeGuestsDialog.setVisible(true);
        if (removeGuestsDialog.confirmed == false)
            return;

        @SuppressWarnings("unchecked")
        final ArrayList<String> guests = removeGuestsDialog.guests;
        if (guests == null || guests.size() == 0)
            return;

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.archived|| event.pending == true)  continue;

                // Each address in the dialog is passed to updateAttendee in turn.
                for (String email : guests)
                    event.updateAttendee(email);
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void addGuests() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        addGuestsDialog.setLocationRelativeTo(null);
        addGuestsDialog.setVisible(true);
        if (addGuestsDialog.confirmed == false)
            return;

        @SuppressWarnings("unchecked")
        final ArrayList<String> guests = addGuestsDialog.guests;
        if (guests == null || guests.size() == 0)
            return;

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.archived || event.pending == true)  continue;

                @SuppressWarnings("unchecked")
                ArrayList<EventAttendee> attendees = (ArrayList<EventAttendee>) event.eventData.getAttendees();
                // An event with no attendees gets a new list instead of failing.
                if (attendees == null)
                    attendees = new ArrayList<EventAttendee>();

                // Quickly detect existing email addresses.
                HashSet<String> existing = new HashSet<String>();
                for (EventAttendee ea : attendees)
                    existing.add(ea.getEmail());

                for (String email : guests ) {
                    if (! existing.contains(email) ) {
                        attendees.add(new EventAttendee().setEmail(email));
                    }
                }
                event.setAttendees(attendees);
            }
            catch (IndexOutOfBoundsException exc) {}   // Just skip it when row no longer active.
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    // Enforce valid time; reset if invalid.
    void validateEndTime() {
        final JTextComponent tc = (JTextComponent) attributeCombo.getEditor().getEditorComponent();
        String txt = tc.getText();

        // In 24-hour mode the accepted range is 0:00 to 23:59, with an optional leading zero.
        // Invalid text reverts to the last accepted index.
        if (EventData.use24HourClock && ! txt.matches("^([0-1]?[0-9]|2[0-3]):[0-5][0-9]$")) {
            attributeCombo.setSelectedIndex(endTimeIndex);
            return;
        }
        // In 12-hour mode the hour must be 1 to 12, followed by a space and AM or PM, such as
        // "9:05 PM".
        if (! EventData.use24HourClock && ! txt.matches("^(1[0-2]|0?[1-9]):[0-5][0-9] (AM|PM)$")) {
            attributeCombo.setSelectedIndex(endTimeIndex);
        }
        // A negative index means free-typed text with no list entry, so the last accepted index is
        // kept.
        if (attributeCombo.getSelectedIndex() >= 0)
            endTimeIndex = attributeCombo.getSelectedIndex();

        applyFilters2();
    }

    // Enforce valid time.
    void validateStartTime() {
        final JTextComponent tc = (JTextComponent) endTimeBox.getEditor().getEditorComponent();
        String txt = tc.getText();

        // Invalid text reverts endTimeBox to the index saved in scrollOffset.
        if (EventData.use24HourClock && ! txt.matches("^([0-1]?[0-9]|2[0-3]):[0-5][0-9]$")) {
            endTimeBox.setSelectedIndex(scrollOffset);
            return;
        }
        if (! EventData.use24HourClock && ! txt.matches("^(1[0-2]|0?[1-9]):[0-5][0-9] (AM|PM)$")) {
            endTimeBox.setSelectedIndex(scrollOffset);
            return;
        }
        // Only a real list entry replaces the saved index.
        if (endTimeBox.getSelectedIndex() >= 0)
            scrollOffset = endTimeBox.getSelectedIndex();

        applyFilters2();
    }

    void updateSecondary() {
        // Changes made while loading or while dirty is set do not restyle or refilter.
        if (MellaNor.isLoading() || dirty)  return;

        // Index 0 is the default choice and gets the default style. Any other choice is accented.
        if (endDateCombo.getSelectedIndex() == 0)
            styleDefault(endDateCombo);
        else
            styleAccent(endDateCombo);
        applyFilters();
    }

    void resetFields() {
        dateFieldCombo.setSelectedIndex(0);
        accessBox.setSelectedIndex(0);
        endDateCombo.setSelectedIndex(0);
        attributeKindCombo.setSelectedIndex(0);
        durationFilter.setSelectedIndex(0);

        styleDefault(dateFieldCombo);
        styleDefault(accessBox);
        styleDefault(endDateCombo);
        styleDefault(attributeKindCombo);
        styleDefault(durationFilter);

        attributeCombo.setBackground(UIManager.getColor("ComboBox.background"));
        endTimeBox.setBackground(UIManager.getColor("ComboBox.background"));
        // A null foreground makes the combo inherit its parent's colour again.
        dateFieldCombo.setForeground(null);
        accessBox.setForeground(null);
        endDateCombo.setForeground(null);
        attributeKindCombo.setForeground(null);
        durationFilter.setForeground(null);
        attributeCombo.setForeground(null);
        endTimeBox.setForeground(null);

        // Filtering runs once, after every field has been reset.
        applyFilters();
    }

    void onDurationChanged() {
        // Restyling and refiltering are skipped during loading or while dirty.
        if (!MellaNor.isLoading() && !dirty) {
            styleDefault(accessBox);
            applyFilters2();
        }

        // Reset the match mode when it does not fit the chosen option.
        if (accessBox.getSelectedIndex() > 5 && matchModeCombo.getSelectedIndex() == 2) {
            matchModeCombo.setSelectedIndex(0);
        }
    }

    void onPrimaryChanged() {
        if (MellaNor.isLoading() || dirty)  return;
        styleDefault(dateFieldCombo);
        applyFilters2();
    }

    void onFieldChanged() {
        applyFilters2();
    }

    void clearAttachments() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.archived|| event.pending == true)  continue;

                event = (CalendarEvent) filteredEvents.get(row);
                // prepareForEdit must run before eventData is changed and saveChanges after it;
                // keep this order.
                event.prepareForEdit();
                event.eventData.setAttachments(new ArrayList<>());
                event.saveChanges();
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void copyAttachments() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.archived|| event.pending == true)  continue;
                // Events without original data have nothing to copy back and are skipped.
                if (event.originalData == null)  continue;

                event = (CalendarEvent) filteredEvents.get(row);
                event.prepareForEdit();
                // This restores the attachments as they are held in originalData.
                event.eventData.setAttachments(event.originalData.getAttachments());
                event.saveChanges();
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void resetFlagsE() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.archived|| event.pending == true)  continue;

                ((CalendarEvent) filteredEvents.get(row)).flagE = false;
                ((CalendarEvent) filteredEvents.get(row)).notes = "";
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void resetFlagsF() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.archived|| event.pending == true)  continue;

                ((CalendarEvent) filteredEvents.get(row)).flagF = false;
                ((CalendarEvent) filteredEvents.get(row)).notes = "";
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void reloadEvents() {
        openEventLink();
    }

    void onSelectionChanged() {
        applyFilters();
    }

    private void stripDescriptionHtml() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly
                    || event.archived
                    || event.pending == true) continue;

                String fullDesc = ((CalendarEvent) filteredEvents.get(row)).eventData.getDescription();
                // Null, empty or whitespace-only descriptions are left as they are.
                if (isBlank(fullDesc))  continue;

                // The second pass strips tags that only appear after the first pass unescapes
                // entities. For example, a description holding "&lt;b&gt;x&lt;/b&gt;" becomes
                // "<b>x</b>" after one pass and "x" after two.
                fullDesc = htmlToText(fullDesc);
                fullDesc = htmlToText(fullDesc);
                ((CalendarEvent) filteredEvents.get(row)).setDescription(fullDesc);
            }
            catch (Exception exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    // Converts HTML to plain text, keeping line breaks from <br> and <p>.
    private static String htmlToText(String text) {
        Document doc = Jsoup.parse(text);
        doc.outputSettings(new OutputSettings().prettyPrint(false));
        // The markers are literal backslash-n text, not newlines, so they survive the HTML
        // serialisation. Any backslash-n already typed in the description also becomes a line
        // break.
        doc.select("br").append("\\n");
        doc.select("p").prepend("\\n\\n");
        // Markers become real newlines before cleaning. Pretty printing is off in both steps, so
        // the newlines are kept.
        String mid = doc.html().replaceAll("\\\\n", "\n");
        String out = Jsoup.clean(mid, "", Whitelist.none(), new OutputSettings().prettyPrint(false));
        // The cleaned output is entity-escaped, so "&amp;" is turned back into "&" to give plain
        // text.
        out = Parser.unescapeEntities(out, true);
        return out;
    }

    private static boolean isBlank(String input) {
        // Returns true for null, empty, or whitespace-only input.
        if (input == null)  return true;
        int len = input.length();
        if (len == 0)  return true;
        for (int pos = 0; pos < len; pos++) {
            if (! Character.isWhitespace(input.charAt(pos)))
                return false;
        }
        return true;
    }

    // This swaps all selected and unselected rows.

    public static void invertSelection(final JTable table) {
        final ListSelectionModel selection = table.getSelectionModel();
        // Capture the selection before selecting everything, or the previous selection is lost.
        final int[] selectedRows = table.getSelectedRows();
        // While adjusting, listeners see one final change instead of one per removed row.
        selection.setValueIsAdjusting(true);
        selection.setSelectionInterval(0, table.getRowCount() - 1);
        for (int row : selectedRows)
           selection.removeSelectionInterval(row, row);
        selection.setValueIsAdjusting(false);
    }

    void setCategory2() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        categoryPicker.setLocationRelativeTo(null);
        categoryPicker.setVisible(true);
        if (categoryPicker.confirmed == false)
            return;

        // Look up the name of the chosen color.
        pendingStatus = (String) EventData.colorNames.get(categoryPicker.selectedColor);

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.archived|| event.pending == true)  continue;

                ((CalendarEvent) filteredEvents.get(row)).setColorName(pendingStatus);
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }
}
