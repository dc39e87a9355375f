package mellanor;

import com.google.api.client.util.Data;
import com.google.api.services.calendar.model.ConferenceData;
import com.google.api.services.calendar.model.EntryPoint;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row of the event table: a Google event of one calendar, the copy of it taken before its
 * first edit, and the marks that the save acts on.
 */
public final class CalendarEvent {

    /** The Google event as edited. */
    Event event;
    /** Copy of the event taken before its first edit; null until then. */
    Event original;
    String calendarId;
    String calendarName;
    /** Start of the event as text, for the log. */
    String start;

    /** The user may not change the event (the calendar's access role). */
    final boolean readOnly;
    /** An instance of a repeat series. */
    final boolean recurring;
    /** Deleted on the server by a save. */
    boolean deleted;
    /** Marked for deletion. */
    boolean markedForDeletion;
    boolean edited;
    boolean synced;
    /** Pending copy or move into targetCalendarId. */
    boolean copied;
    boolean moved;
    String targetCalendarId = "";

    /** Pending Meet: "YES" asks for one, "" drops it, null leaves the conference alone. */
    String conferenceRequest;

    // The date change of a pending copy or move, set by the copy/move dialog.
    boolean datesChanged;
    boolean relativeShift;
    boolean shiftBackward;
    int shiftYears;
    int shiftMonths;
    int shiftWeeks;
    int shiftDays;
    int shiftHours;
    int shiftMinutes;
    Date newStart;
    String startTime;
    String timeZone;
    boolean keepDay;
    boolean keepMonth;
    boolean keepYear;
    int year;
    int month;
    int day;

    CalendarEvent(String calendarId, Event event, boolean readOnly) {
        this.calendarId = calendarId;
        this.event = event;
        this.readOnly = readOnly;
        this.recurring = event.getRecurringEventId() != null;
        for (CalendarEntry calendar : EventData.getCalendars()) {
            if (calendar.id.equals(calendarId)) {
                calendarName = calendar.summary;
            }
        }
        start = startText(event.getStart());
    }

    /** "2026-12-17 09:30" for a timed start, "2026-12-17" for an all-day one. */
    static String startText(EventDateTime time) {
        if (time == null) {
            return "";
        }
        if (time.getDate() != null) {
            return time.getDate().toStringRfc3339();
        }
        if (time.getDateTime() == null) {
            return "";
        }
        String text = time.getDateTime().toStringRfc3339();
        return text.substring(0, 10) + " " + text.substring(11, 16);
    }

    /** Before a change: keeps the event as it was. */
    void beginEdit() {
        if (original == null) {
            original = event.clone();
        }
    }

    /** After a change: the event waits for the next save. */
    void endEdit() {
        edited = true;
        synced = false;
        start = startText(event.getStart());
    }

    /** Short text naming the row in log lines. */
    String getDisplayName() {
        return start;
    }

    void setMarkedForDeletion(boolean marked) {
        this.markedForDeletion = marked;
    }

    /** Sets a repeat rule such as "FREQ=WEEKLY"; "" clears the recurrence. */
    void setRecurrence(String rule) {
        beginEdit();
        if (rule == null || rule.isEmpty()) {
            event.setRecurrence(Data.nullOf(ArrayList.class));
        } else {
            event.setRecurrence(Collections.singletonList(rule.startsWith("RRULE:") ? rule : "RRULE:" + rule));
        }
        endEdit();
    }

    void setColorId(String colorId) {
        beginEdit();
        event.setColorId(colorId == null ? Data.NULL_STRING : colorId);
        endEdit();
    }

    void setTransparency(String transparency) {
        beginEdit();
        event.setTransparency(transparency);
        endEdit();
    }

    void setDescription(String description) {
        beginEdit();
        event.setDescription(description);
        endEdit();
    }

    void setSequence(Integer sequence) {
        beginEdit();
        event.setSequence(sequence);
        endEdit();
    }

    void setAttendees(List<EventAttendee> attendees) {
        beginEdit();
        event.setAttendees(attendees);
        endEdit();
    }

    /** Removes the guest with this address; an event without that guest stays as it is. */
    void removeAttendee(String email) {
        if (event.getAttendees() == null) {
            return;
        }
        List<EventAttendee> kept = new ArrayList<>();
        for (EventAttendee attendee : event.getAttendees()) {
            if (attendee.getEmail() == null || !attendee.getEmail().equalsIgnoreCase(email)) {
                kept.add(attendee);
            }
        }
        if (kept.size() < event.getAttendees().size()) {
            setAttendees(kept);
        }
    }

    /** "YES" asks the next save for a Meet, "" drops the event's Meet. */
    void setConferenceRequest(String request) {
        beginEdit();
        conferenceRequest = request;
        endEdit();
    }

    /** Sets the conference as given, in place of any pending request. */
    void setConferenceData(ConferenceData conferenceData) {
        beginEdit();
        event.setConferenceData(conferenceData);
        conferenceRequest = null;
        endEdit();
    }

    void setHangoutLink(String link) {
        beginEdit();
        event.setHangoutLink(link);
        endEdit();
    }

    /**
     * Sets the reminders stored as JSON by the event form ([{"method":"popup","minutes":10}]).
     * Returns false for an all-day event, which keeps its reminders.
     */
    boolean applyReminders(String json) {
        if (event.getStart() == null || event.getStart().getDate() != null) {
            return false;
        }
        List<Map<String, Object>> rows = new Gson().fromJson(json,
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        List<EventReminder> overrides = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            overrides.add(new EventReminder().setMethod((String) row.get("method"))
                    .setMinutes(((Number) row.get("minutes")).intValue()));
        }
        beginEdit();
        event.setReminders(new Event.Reminders().setUseDefault(false).setOverrides(overrides));
        endEdit();
        return true;
    }

    void replaceInTitle(String search, String replace, boolean caseSensitive, boolean wholeWord, boolean regex) {
        String text = replaced(event.getSummary(), search, replace, caseSensitive, wholeWord, regex);
        if (text != null) {
            beginEdit();
            event.setSummary(text);
            endEdit();
        }
    }

    void replaceInDescription(String search, String replace, boolean caseSensitive, boolean wholeWord, boolean regex) {
        String text = replaced(event.getDescription(), search, replace, caseSensitive, wholeWord, regex);
        if (text != null) {
            setDescription(text);
        }
    }

    void replaceInLocation(String search, String replace, boolean caseSensitive, boolean wholeWord, boolean regex) {
        String text = replaced(event.getLocation(), search, replace, caseSensitive, wholeWord, regex);
        if (text != null) {
            beginEdit();
            event.setLocation(text);
            endEdit();
        }
    }

    /** The text with the replacement made, or null where nothing matched. */
    private static String replaced(String text, String search, String replace, boolean caseSensitive,
            boolean wholeWord, boolean regex) {
        if (text == null || search == null || search.isEmpty()) {
            return null;
        }
        String pattern = regex ? search : Pattern.quote(search);
        if (wholeWord) {
            pattern = "\\b(?:" + pattern + ")\\b";
        }
        Matcher matcher = Pattern.compile(pattern,
                caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        if (!matcher.find()) {
            return null;
        }
        return matcher.replaceAll(regex ? replace : Matcher.quoteReplacement(replace));
    }

    // The date change that the copy/move dialog sets for the save.
    void setDatesChanged(Boolean changed) {
        datesChanged = changed;
    }

    void setStartTime(String time) {
        startTime = time;
    }

    void setTimeZone(String zone) {
        timeZone = zone;
    }

    void setKeepDay(boolean keep) {
        keepDay = keep;
    }

    void setKeepMonth(boolean keep) {
        keepMonth = keep;
    }

    void setKeepYear(boolean keep) {
        keepYear = keep;
    }

    void setYear(int year) {
        this.year = year;
    }

    void setMonth(int month) {
        this.month = month;
    }

    void setDay(int day) {
        this.day = day;
    }

    // After the event form saved this event: its saved values.
    void copyTimes(Event saved) {
        event.setStart(saved.getStart());
        event.setEnd(saved.getEnd());
        start = startText(saved.getStart());
    }

    void copyAttendees(Event saved) {
        event.setAttendees(saved.getAttendees());
    }

    void copyRecurrence(Event saved) {
        event.setRecurrence(saved.getRecurrence());
    }

    void copyReminders(Event saved) {
        event.setReminders(saved.getReminders());
    }

    void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    /** The saved conference, and its video link as the Meet link. */
    void setConference(ConferenceData conferenceData) {
        event.setConferenceData(conferenceData);
        String link = null;
        if (conferenceData != null && conferenceData.getEntryPoints() != null) {
            for (EntryPoint entryPoint : conferenceData.getEntryPoints()) {
                if ("video".equals(entryPoint.getEntryPointType())) {
                    link = entryPoint.getUri();
                }
            }
        }
        event.setHangoutLink(link);
    }
}
