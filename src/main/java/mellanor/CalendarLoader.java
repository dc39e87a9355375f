/*
 * Empties both event stores, then refills them from the server with every non-cancelled instance
 * of each open calendar, all while holding the event list's write lock. Each row goes into
 * getEvents() and getEventList() together, so the two hold the same rows, and the busy flag stays
 * raised for the whole run.
 */
package mellanor;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Reads the events of the open calendars into EventData, as single instances: repeat series come
 * expanded, and every page of the server's answer is read.
 */
final class CalendarLoader {

    private CalendarLoader() {
    }

    static void load() {
        MellaNor.setBusy(true);
        EventData.getEventList().getReadWriteLock().writeLock().lock();
        try {
            EventData.getEvents().clear();
            EventData.getEventList().clear();
            for (int index : EventData.getSelectedCalendarIndexes()) {
                CalendarEntry calendar = EventData.getCalendars().get(index);
                String pageToken = null;
                do {
                    // Asks for single instances in start order; the first request sends a null
                    // token and each later one the token the previous page returned, until none is
                    // left.
                    Events page = EventData.service.events().list(calendar.id).setSingleEvents(true)
                            .setOrderBy("startTime").setPageToken(pageToken).execute();
                    for (Event event : page.getItems()) {
                        if (!"cancelled".equals(event.getStatus())) {
                            CalendarEvent row = new CalendarEvent(calendar.id, event, calendar.readOnly);
                            EventData.getEvents().add(row);
                            EventData.getEventList().add(row);
                        }
                    }
                    pageToken = page.getNextPageToken();
                } while (pageToken != null);
            }
        } catch (IOException ex) {
            // One failed request ends the load for all the remaining calendars, keeping the rows
            // read so far; the error is only logged.
            MellaNor.logger.log(Level.SEVERE, "Error Loading Events", ex);
        } finally {
            EventData.getEventList().getReadWriteLock().writeLock().unlock();
            MellaNor.setBusy(false);
        }
    }
}
