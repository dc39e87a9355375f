package mellanor;

import com.google.api.services.calendar.model.CalendarListEntry;

/**
 * One calendar of the account, as its calendar list names it.
 */
final class CalendarEntry {

    final String id;
    final String summary;
    /** The account may only read this calendar's events (its access role is reader or freeBusyReader). */
    final boolean readOnly;

    CalendarEntry(CalendarListEntry entry) {
        id = entry.getId();
        summary = entry.getSummary() == null ? entry.getId() : entry.getSummary();
        readOnly = !"owner".equals(entry.getAccessRole()) && !"writer".equals(entry.getAccessRole());
    }

    @Override
    public String toString() {
        return summary;
    }
}
