package mellanor;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import com.google.api.services.calendar.Calendar;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static data of the open account: the calendar client, its calendars and event colours, and the
 * events of the calendars that are open.
 */
final class EventData {

    /** Google's calendar client, built by MellaNor on the configured root URL. */
    static Calendar service;

    /** colorId -> "#rrggbb", from the server's colors resource. */
    static final Map<String, String> colorMap = new LinkedHashMap<>();

    /** "#rrggbb" -> colorId, the reverse of colorMap. */
    static final Map<String, String> colorIds = new LinkedHashMap<>();

    /** Format of the date pickers. */
    static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /** True where the default locale writes times on a 24-hour clock. */
    static final boolean use24HourClock = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT,
            Locale.getDefault())).toPattern().contains("H");

    private static final List<CalendarEntry> calendars = new ArrayList<>();
    private static final ArrayList<CalendarEvent> events = new ArrayList<>();
    private static final EventList<CalendarEvent> eventList = new BasicEventList<>();
    private static int[] selectedCalendarIndexes = new int[0];

    private EventData() {
    }

    /** Every calendar of the account, in the order of its calendar list. */
    static List<CalendarEntry> getCalendars() {
        return calendars;
    }

    /** Indexes into getCalendars() of the calendars that are open. */
    static int[] getSelectedCalendarIndexes() {
        return selectedCalendarIndexes;
    }

    static void setSelectedCalendarIndexes(int[] indexes) {
        selectedCalendarIndexes = indexes;
    }

    /** All events of the open calendars: the counts and the save read this list. */
    static ArrayList<CalendarEvent> getEvents() {
        return events;
    }

    /** The same events as the list that the table shows. */
    static EventList<CalendarEvent> getEventList() {
        return eventList;
    }

    /** Puts an event into the list that the table shows. */
    static void storeEvent(CalendarEvent event) {
        eventList.getReadWriteLock().writeLock().lock();
        try {
            eventList.add(event);
        } finally {
            eventList.getReadWriteLock().writeLock().unlock();
        }
    }

    /** Events marked for deletion that no save has deleted yet. */
    static int getPendingDeleteCount() {
        int count = 0;
        for (CalendarEvent event : events) {
            if (event.markedForDeletion && !event.deleted) {
                count++;
            }
        }
        return count;
    }

    /** Events that a save has deleted on the server. */
    static int getDeletedCount() {
        int count = 0;
        for (CalendarEvent event : events) {
            if (event.deleted) {
                count++;
            }
        }
        return count;
    }
}
