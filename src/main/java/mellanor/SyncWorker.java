package mellanor;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.ConferenceData;
import com.google.api.services.calendar.model.ConferenceSolutionKey;
import com.google.api.services.calendar.model.CreateConferenceRequest;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import javax.swing.SwingWorker;

/**
 * Saves the pending changes of the open events to Google off the event thread: deletes the events
 * marked for deletion, patches the edited ones, inserts a copy of each copied event into its
 * target calendar and moves each moved one, after the date change of the copy/move dialog. Each
 * step and each server error is a line in the log; a failed event is left for the next save and
 * the save goes on with the rest. The "count" property counts the steps for the progress dialog.
 */
final class SyncWorker extends SwingWorker<Object, String> {

    /** Fields of an event that belong to the event itself, not to a copy of it. */
    private static final String[] OWN_FIELDS = {"id", "iCalUID", "etag", "htmlLink", "recurringEventId",
        "originalStartTime", "created", "updated", "creator", "organizer", "sequence", "hangoutLink", "conferenceData"};

    private final MainWindow frame;
    private final int size;
    private final List<CalendarEvent> events;
    private int count;

    SyncWorker(MainWindow frame, int size, List events) {
        this.frame = frame;
        this.size = size;
        this.events = events;
    }

    @Override
    protected Object doInBackground() {
        for (int i = 0; i < size; i++) {
            CalendarEvent row = events.get(i);
            if (row.markedForDeletion) {
                if (!row.deleted) {
                    delete(row);
                }
                continue;
            }
            // As updateCounts counts them: a synced or deleted event has nothing pending.
            if (row.deleted || row.synced) {
                continue;
            }
            // A failed patch leaves the event's copy and move for the next save as well.
            if (row.edited && !patch(row)) {
                continue;
            }
            if (row.copied) {
                copy(row);
            }
            if (row.moved) {
                move(row);
            }
        }
        return null;
    }

    private void delete(CalendarEvent row) {
        try {
            EventData.service.events().delete(row.calendarId, row.event.getId()).execute();
            row.deleted = true;
            step("Deleted", row, "");
        } catch (IOException ex) {
            error("Deleting", row, ex);
        }
    }

    private boolean patch(CalendarEvent row) {
        try {
            Event saved = EventData.service.events().patch(row.calendarId, row.event.getId(), patchBody(row))
                    .setConferenceDataVersion(1).setSupportsAttachments(Boolean.TRUE).execute();
            // The server now has this state: the next edit starts from it.
            row.event = saved;
            row.original = null;
            row.conferenceRequest = null;
            row.start = CalendarEvent.startText(saved.getStart());
            row.synced = true;
            frame.editedCount++;
            step("Edited", row, "");
            return true;
        } catch (IOException ex) {
            error("Editing", row, ex);
            return false;
        }
    }

    private void copy(CalendarEvent row) {
        Event copy = row.event.clone();
        for (String field : OWN_FIELDS) {
            copy.set(field, null);
        }
        applyDates(row, copy);
        try {
            EventData.service.events().insert(row.targetCalendarId, copy).setSupportsAttachments(Boolean.TRUE).execute();
            String target = calendarName(row.targetCalendarId);
            clearMarks(row);
            row.copied = false;
            row.synced = true;
            frame.copiedCount++;
            step("Copied", row, " to " + target);
        } catch (IOException ex) {
            error("Copying", row, ex);
        }
    }

    /** The date change is patched first, then the event moves unless its target is its own calendar. */
    private void move(CalendarEvent row) {
        Event dates = new Event().setStart(row.event.getStart().clone()).setEnd(row.event.getEnd().clone());
        try {
            if (applyDates(row, dates)) {
                row.event = EventData.service.events().patch(row.calendarId, row.event.getId(), dates).execute();
                row.start = CalendarEvent.startText(row.event.getStart());
                row.datesChanged = false;
                row.timeZone = null;
            }
            if (!row.targetCalendarId.equals(row.calendarId)) {
                row.event = EventData.service.events().move(row.calendarId, row.event.getId(), row.targetCalendarId).execute();
                row.calendarId = row.targetCalendarId;
                row.calendarName = calendarName(row.calendarId);
            }
            clearMarks(row);
            row.moved = false;
            row.synced = true;
            frame.movedCount++;
            step("Moved", row, " to " + row.calendarName);
        } catch (IOException ex) {
            error("Moving", row, ex);
        }
    }

    /** A done copy or move uses up its target and date change. */
    private static void clearMarks(CalendarEvent row) {
        row.targetCalendarId = "";
        row.datesChanged = false;
        row.timeZone = null;
    }

    /**
     * The fields of the edited event that differ from the original, and a JSON null for each
     * field the original had and the edited event no longer has: Google's patch changes only the
     * fields it is sent. The pending Meet request goes in as conferenceData.
     */
    static Event patchBody(CalendarEvent row) {
        Event body = new Event();
        for (Map.Entry<String, Object> field : row.event.entrySet()) {
            if (row.original == null || !Objects.equals(field.getValue(), row.original.get(field.getKey()))) {
                body.set(field.getKey(), field.getValue());
            }
        }
        if (row.original != null) {
            for (Map.Entry<String, Object> field : row.original.entrySet()) {
                if (row.event.get(field.getKey()) == null) {
                    body.set(field.getKey(), Data.nullOf(field.getValue().getClass()));
                }
            }
        }
        if ("YES".equals(row.conferenceRequest)) {
            body.setConferenceData(new ConferenceData().setCreateRequest(new CreateConferenceRequest()
                    .setRequestId(UUID.randomUUID().toString())
                    .setConferenceSolutionKey(new ConferenceSolutionKey().setType("hangoutsMeet"))));
        } else if ("".equals(row.conferenceRequest)) {
            body.setConferenceData(Data.nullOf(ConferenceData.class));
            body.setHangoutLink(Data.NULL_STRING);
        }
        return body;
    }

    /**
     * Applies the row's date change to the start and end of the event (a copy, or the body of a
     * move): a relative shift, or a new start whose day, month or year may be the event's own, at
     * the given time (blank: the event's own) in the given zone. The end keeps the duration, and
     * all-day events move by whole days. A time zone alone sets the zone of a timed event.
     * Returns false when nothing changed.
     */
    static boolean applyDates(CalendarEvent row, Event event) {
        EventDateTime start = event.getStart();
        EventDateTime end = event.getEnd();
        boolean zoneSet = row.timeZone != null && !row.timeZone.isEmpty();
        if (start == null || end == null || !row.datesChanged && !zoneSet) {
            return false;
        }
        int sign = row.shiftBackward ? -1 : 1;
        if (start.getDate() != null) {
            if (!row.datesChanged) {
                return false;
            }
            LocalDate from = LocalDate.parse(start.getDate().toStringRfc3339());
            long days = ChronoUnit.DAYS.between(from, LocalDate.parse(end.getDate().toStringRfc3339()));
            LocalDate to = row.relativeShift
                    ? from.plusYears(sign * row.shiftYears).plusMonths(sign * row.shiftMonths)
                            .plusWeeks(sign * row.shiftWeeks)
                            .plusDays(sign * (row.shiftDays + (row.shiftHours * 60L + row.shiftMinutes) / 1440))
                    : newDate(row, from);
            start.setDate(new DateTime(to.toString()));
            end.setDate(new DateTime(to.plusDays(days).toString()));
            return true;
        }
        DateTime startTime = start.getDateTime();
        ZoneId own = start.getTimeZone() != null ? ZoneId.of(start.getTimeZone())
                : ZoneOffset.ofTotalSeconds(startTime.getTimeZoneShift() * 60);
        ZoneId zone = zoneSet ? ZoneId.of(row.timeZone) : own;
        ZonedDateTime from = Instant.ofEpochMilli(startTime.getValue()).atZone(own);
        Duration length = Duration.ofMillis(end.getDateTime().getValue() - startTime.getValue());
        ZonedDateTime to = from;
        if (row.datesChanged && row.relativeShift) {
            to = from.plusYears(sign * row.shiftYears).plusMonths(sign * row.shiftMonths).plusWeeks(sign * row.shiftWeeks)
                    .plusDays(sign * row.shiftDays).plusHours(sign * row.shiftHours).plusMinutes(sign * row.shiftMinutes);
        } else if (row.datesChanged) {
            LocalTime time = row.startTime == null || row.startTime.isBlank() ? from.toLocalTime()
                    : LocalTime.parse(row.startTime.trim(), DateTimeFormatter.ofPattern("H:mm"));
            to = ZonedDateTime.of(newDate(row, from.toLocalDate()), time, zone);
        }
        to = to.withZoneSameInstant(zone);
        ZonedDateTime until = to.plus(length);
        start.setDateTime(new DateTime(false, to.toInstant().toEpochMilli(), to.getOffset().getTotalSeconds() / 60));
        end.setDateTime(new DateTime(false, until.toInstant().toEpochMilli(), until.getOffset().getTotalSeconds() / 60));
        if (zoneSet || start.getTimeZone() != null) {
            start.setTimeZone(zone.getId());
            end.setTimeZone(zone.getId());
        }
        return true;
    }

    /** The new start date, with the event's own day, month or year where the row keeps them. */
    private static LocalDate newDate(CalendarEvent row, LocalDate own) {
        YearMonth month = YearMonth.of(row.keepYear ? own.getYear() : row.year,
                row.keepMonth ? own.getMonthValue() : row.month);
        return month.atDay(Math.min(row.keepDay ? own.getDayOfMonth() : row.day, month.lengthOfMonth()));
    }

    private static String calendarName(String calendarId) {
        for (CalendarEntry calendar : EventData.getCalendars()) {
            if (calendar.id.equals(calendarId)) {
                return calendar.summary;
            }
        }
        return calendarId;
    }

    private void step(String done, CalendarEvent row, String detail) {
        publish(done + ": " + row.getDisplayName() + " - " + row.event.getSummary() + detail);
        firePropertyChange("count", count, ++count);
    }

    private void error(String doing, CalendarEvent row, IOException ex) {
        String message = ex instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) ex).getDetails() != null
                ? ((GoogleJsonResponseException) ex).getDetails().getMessage() : ex.getMessage();
        String line = "Error " + doing + ": " + row.getDisplayName() + " - " + row.event.getSummary() + " - " + message;
        publish(line);
        if (MellaNor.debug) {
            MellaNor.logger.log(Level.WARNING, line, ex);
        }
        firePropertyChange("count", count, ++count);
    }

    @Override
    protected void process(List<String> lines) {
        for (String line : lines) {
            frame.logArea.append(line + "\n");
        }
        frame.updateCounts();
    }

    @Override
    protected void done() {
        try {
            get();
            frame.logArea.append("Sync finished\n");
        } catch (InterruptedException | ExecutionException ex) {
            frame.logArea.append("Sync Error: " + ex.getCause() + "\n");
            if (MellaNor.debug) {
                MellaNor.logger.log(Level.SEVERE, "Sync Error", ex);
            }
        }
        frame.eventTable.setEnabled(true);
        frame.applyFilters();
        frame.updateCounts();
    }
}
