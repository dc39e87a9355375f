/*
 * Maps a CalendarEvent to 22 table columns, giving each a name, a class, a sort order and a value
 * read live from the Google event on every call. As a Glazed Lists writable format, isEditable
 * gates edits and setColumnValue writes them back. The four text columns edit through
 * beginEdit/endEdit, so the first change keeps a copy of the event and marks the row edited.
 */
package mellanor;

import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttachment;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The table format of a CalendarEvent row: 22 columns, their names, values, classes and sort
 * orders. Title, Description, Location, RRule and the deletion mark are written back to the event.
 * Every value is a String or a Boolean, never null, as the CSV export reads them with toString().
 */
final class CalendarSource implements AdvancedTableFormat<CalendarEvent>, WritableTableFormat<CalendarEvent> {

    /**
     * Each index is both the position of its name in names and a case label in getColumnValue, so
     * adding or moving a column means changing all of these together.
     */
    static final int START = 0;
    static final int END = 1;
    static final int CREATED = 2;
    static final int MODIFIED = 3;
    static final int TITLE = 4;
    static final int DESCRIPTION = 5;
    static final int LOCATION = 6;
    static final int CALENDAR = 7;
    static final int COLOR = 8;
    static final int BUSY_FREE = 9;
    static final int PRIVACY = 10;
    static final int GUESTS = 11;
    static final int REMINDERS = 12;
    static final int MEET = 13;
    static final int DELETE = 14;
    static final int ALL_DAY = 15;
    static final int DURATION = 16;
    static final int RRULE = 17;
    static final int EDITED = 18;
    static final int ATTACHMENTS = 19;
    static final int GUESTS_CAN_MODIFY = 20;
    static final int ID = 21;

    /**
     * The array belongs to this instance, so the constructor's Colour spelling touches only this
     * format; getColumnCount is its length.
     */
    private final String[] names = {"Start", "End", "Created", "Modified", "Title", "Description", "Location",
        "Calendar", "Color", "Busy/Free", "Privacy", "Guests", "Reminders", "Meet", "Delete", "All Day", "Duration",
        "RRule", "Edited", "Attachments", "Guests Can Modify", "Id"};

    /** @param localeName the lowercased default locale; every locale but "en_us" spells "Colour" */
    CalendarSource(String localeName) {
        // A null or any other locale, such as en_gb, gets Colour; only an exact en_us keeps Color.
        if (!"en_us".equals(localeName)) {
            names[COLOR] = "Colour";
        }
    }

    @Override
    public int getColumnCount() {
        return names.length;
    }

    @Override
    public String getColumnName(int column) {
        return names[column];
    }

    @Override
    public Class getColumnClass(int column) {
        // The four Boolean columns report Boolean, matching the Boolean values getColumnValue
        // returns for them; all others report String.
        return isBoolean(column) ? Boolean.class : String.class;
    }

    private static boolean isBoolean(int column) {
        return column == DELETE || column == ALL_DAY || column == EDITED || column == GUESTS_CAN_MODIFY;
    }

    @Override
    public Comparator getColumnComparator(int column) {
        if (isBoolean(column)) {
            return GlazedLists.comparableComparator();
        }
        if (column == DURATION) {
            // "9:30" before "10:00": the longer text is the longer duration.
            return Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder());
        }
        // All other columns, dates included, sort as text ignoring case; the date texts are
        // year-first with fixed-width fields, so text order is time order, and an all-day date
        // sorts before timed starts on the same day.
        return GlazedLists.caseInsensitiveComparator();
    }

    @Override
    public Object getColumnValue(CalendarEvent row, int column) {
        Event event = row.event;
        switch (column) {
            case START:
                return CalendarEvent.startText(event.getStart());
            case END:
                return CalendarEvent.startText(event.getEnd());
            case CREATED:
                return time(event.getCreated());
            case MODIFIED:
                return time(event.getUpdated());
            case TITLE:
                return text(event.getSummary());
            case DESCRIPTION:
                return text(event.getDescription());
            case LOCATION:
                return text(event.getLocation());
            case CALENDAR:
                return text(row.calendarName);
            case COLOR:
                // An event without its own colour shows empty, and so does an id missing from
                // colorMap, through text().
                return event.getColorId() == null ? "" : text(EventData.colorMap.get(event.getColorId()));
            case BUSY_FREE:
                // Only an explicit transparent shows Free; null or any other value shows Busy.
                return "transparent".equals(event.getTransparency()) ? "Free" : "Busy";
            case PRIVACY:
                return event.getVisibility() == null ? "default" : event.getVisibility();
            case GUESTS:
                List<String> guests = new ArrayList<>();
                if (event.getAttendees() != null) {
                    for (EventAttendee attendee : event.getAttendees()) {
                        guests.add(attendee.getEmail());
                    }
                }
                return String.join(", ", guests);
            case REMINDERS:
                return reminders(event);
            case MEET:
                return text(event.getHangoutLink());
            case DELETE:
                return row.markedForDeletion;
            case ALL_DAY:
                // All-day is judged by the start alone: a start carrying a date rather than a
                // time.
                return event.getStart() != null && event.getStart().getDate() != null;
            case DURATION:
                return duration(event.getStart(), event.getEnd());
            case RRULE:
                if (event.getRecurrence() != null) {
                    for (String rule : event.getRecurrence()) {
                        if (rule.startsWith("RRULE:")) {
                            // Shows only the first RRULE line, without its prefix, which
                            // setRecurrence adds back on edit; EXDATE and other lines are not
                            // shown.
                            return rule.substring("RRULE:".length());
                        }
                    }
                }
                return "";
            case EDITED:
                // True from an edit until a save sets synced; endEdit clears synced again, so a
                // later edit shows again.
                return row.edited && !row.synced;
            case ATTACHMENTS:
                List<String> titles = new ArrayList<>();
                if (event.getAttachments() != null) {
                    for (EventAttachment attachment : event.getAttachments()) {
                        titles.add(text(attachment.getTitle()));
                    }
                }
                return String.join(", ", titles);
            case GUESTS_CAN_MODIFY:
                return Boolean.TRUE.equals(event.getGuestsCanModify());
            default:
                return text(event.getId());
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** "2026-11-02 08:15" for a time stamp of the server. */
    private static String time(DateTime value) {
        // Wraps the timestamp as a timed EventDateTime so that startText slices its RFC 3339 text
        // into a date and an hour:minute.
        return value == null ? "" : CalendarEvent.startText(new EventDateTime().setDateTime(value));
    }

    /** "Default", or the event's own reminders such as "popup 10, email 1440". */
    private static String reminders(Event event) {
        if (event.getReminders() == null) {
            return "";
        }
        // useDefault true wins even when overrides exist; with useDefault false and no overrides
        // the cell is empty, as it is with no reminders object at all.
        if (Boolean.TRUE.equals(event.getReminders().getUseDefault())) {
            return "Default";
        }
        List<String> reminders = new ArrayList<>();
        if (event.getReminders().getOverrides() != null) {
            for (EventReminder reminder : event.getReminders().getOverrides()) {
                // Minutes before the start, so a one-day email reminder shows as email 1440.
                reminders.add(reminder.getMethod() + " " + reminder.getMinutes());
            }
        }
        return String.join(", ", reminders);
    }

    /** Hours and minutes from start to end, "1:30"; an all-day event counts whole days. */
    private static String duration(EventDateTime start, EventDateTime end) {
        if (start == null || end == null) {
            return "";
        }
        // Each side falls back to its date, so an all-day event measures from date to date.
        DateTime from = start.getDateTime() != null ? start.getDateTime() : start.getDate();
        DateTime to = end.getDateTime() != null ? end.getDateTime() : end.getDate();
        if (from == null || to == null) {
            return "";
        }
        // Integer division drops the seconds: a timed event of 5,400,000 ms gives 90 minutes,
        // shown as 1:30, and a one-day all-day event gives 1440, shown as 24:00.
        long minutes = (to.getValue() - from.getValue()) / 60000;
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }

    @Override
    public boolean isEditable(CalendarEvent row, int column) {
        // Five columns can be edited, and none of them on a read-only calendar.
        return !row.readOnly && (column == TITLE || column == DESCRIPTION || column == LOCATION
                || column == RRULE || column == DELETE);
    }

    /**
     * Writes the cell into the event. A text equal to the cell's (the editor's dialog cancelled)
     * changes nothing and returns null, so the row does not count as edited.
     */
    @Override
    public CalendarEvent setColumnValue(CalendarEvent row, Object value, int column) {
        // The deletion mark skips beginEdit/endEdit, so ticking it neither copies the event nor
        // counts the row as edited.
        if (column == DELETE) {
            row.setMarkedForDeletion(Boolean.TRUE.equals(value));
            return row;
        }
        String text = value == null ? "" : value.toString();
        // Compares with the current display text, so an empty entry for a missing description
        // counts as unchanged and edits nothing.
        if (text.equals(getColumnValue(row, column))) {
            return null;
        }
        switch (column) {
            case TITLE:
                row.beginEdit();
                row.event.setSummary(text);
                row.endEdit();
                break;
            case DESCRIPTION:
                row.setDescription(text);
                break;
            case LOCATION:
                row.beginEdit();
                row.event.setLocation(text);
                row.endEdit();
                break;
            case RRULE:
                // The trimmed text goes through setRecurrence: empty clears the recurrence;
                // otherwise the rule, prefixed with RRULE: if needed, becomes the only recurrence
                // line.
                row.setRecurrence(text.trim());
                break;
            default:
                return null;
        }
        return row;
    }
}
