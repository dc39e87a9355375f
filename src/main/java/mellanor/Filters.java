package mellanor;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The matchers of the filter panel: applyFilters puts one of these per filter in use into the
 * composite that decides which rows the table shows. Each is set once, when it is made; a change
 * of the panel makes new ones.
 */
final class Filters {

    private Filters() {
    }

    /** A filter whose matcher asks matches() of each row. */
    abstract static class EventFilter extends AbstractMatcherEditor<CalendarEvent> {

        EventFilter() {
            fireChanged(this::matches);
        }

        abstract boolean matches(CalendarEvent row);
    }

    /** Preview: only the rows that the next save changes. */
    static final class PreviewFilter extends EventFilter {
        boolean matches(CalendarEvent row) {
            return row.edited && !row.synced || row.markedForDeletion && !row.deleted || row.copied || row.moved;
        }
    }

    // ------------------------------------------------------------------ text

    /**
     * Text of one part of the event against the phrase: contains it (case-sensitive or not);
     * expression: the phrase is an expression such as "a AND NOT (b OR c)"; regex: the phrase is a
     * regular expression found in the text.
     */
    abstract static class TextFilter extends EventFilter {

        private final Predicate<String> test;

        TextFilter(String phrase, boolean caseSensitive, boolean regex, boolean expression) {
            if (regex) {
                Pattern pattern;
                try {
                    pattern = Pattern.compile(phrase, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                } catch (PatternSyntaxException e) {
                    pattern = null;
                }
                Pattern p = pattern;
                test = text -> p != null && p.matcher(text).find();
            } else if (expression) {
                test = new Expression(phrase, caseSensitive).parse();
            } else {
                test = text -> contains(text, phrase, caseSensitive);
            }
        }

        abstract String text(CalendarEvent row);

        boolean matches(CalendarEvent row) {
            String text = text(row);
            return test.test(orEmpty(text));
        }
    }

    static final class TitleFilter extends TextFilter {
        TitleFilter(String phrase, boolean caseSensitive, boolean regex, boolean expression) {
            super(phrase, caseSensitive, regex, expression);
        }

        String text(CalendarEvent row) {
            return row.event.getSummary();
        }
    }

    static final class LocationFilter extends TextFilter {
        LocationFilter(String phrase, boolean caseSensitive, boolean regex, boolean expression) {
            super(phrase, caseSensitive, regex, expression);
        }

        String text(CalendarEvent row) {
            return row.event.getLocation();
        }
    }

    static final class DescriptionFilter extends TextFilter {
        DescriptionFilter(String phrase, boolean caseSensitive, boolean regex, boolean expression) {
            super(phrase, caseSensitive, regex, expression);
        }

        String text(CalendarEvent row) {
            return row.event.getDescription();
        }
    }

    /** The guests' addresses and names. */
    static final class GuestListFilter extends TextFilter {
        GuestListFilter(String phrase, boolean caseSensitive, boolean regex, boolean expression) {
            super(phrase, caseSensitive, regex, expression);
        }

        String text(CalendarEvent row) {
            return guests(row.event);
        }
    }

    /** Title, description, location and guests. */
    static final class AnywhereFilter extends TextFilter {
        AnywhereFilter(String phrase, boolean caseSensitive, boolean regex, boolean expression) {
            super(phrase, caseSensitive, regex, expression);
        }

        String text(CalendarEvent row) {
            return String.join("\n", orEmpty(row.event.getSummary()), orEmpty(row.event.getDescription()),
                    orEmpty(row.event.getLocation()), guests(row.event));
        }
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static String guests(Event event) {
        StringBuilder text = new StringBuilder();
        for (EventAttendee guest : attendees(event)) {
            text.append(orEmpty(guest.getEmail())).append(' ').append(orEmpty(guest.getDisplayName())).append('\n');
        }
        return text.toString();
    }

    private static boolean contains(String text, String phrase, boolean caseSensitive) {
        return caseSensitive ? text.contains(phrase)
                : text.toLowerCase(Locale.ROOT).contains(phrase.toLowerCase(Locale.ROOT));
    }

    /**
     * "a AND NOT (b OR c)": words or "quoted phrases" joined by AND, OR, NOT (upper case) and
     * parentheses; terms side by side mean AND, and NOT binds before AND before OR.
     */
    private static final class Expression {

        private final List<String> tokens = new ArrayList<>();
        private final boolean caseSensitive;
        private int pos;

        Expression(String phrase, boolean caseSensitive) {
            this.caseSensitive = caseSensitive;
            int i = 0;
            while (i < phrase.length()) {
                char c = phrase.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '(' || c == ')') {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if (c == '"') {
                    int end = phrase.indexOf('"', i + 1);
                    end = end < 0 ? phrase.length() : end;
                    // The quote mark stays in front so that a quoted AND is a term.
                    tokens.add(phrase.substring(i, end));
                    i = end + 1;
                } else {
                    int start = i;
                    while (i < phrase.length() && !Character.isWhitespace(phrase.charAt(i))
                            && "()\"".indexOf(phrase.charAt(i)) < 0) {
                        i++;
                    }
                    tokens.add(phrase.substring(start, i));
                }
            }
        }

        Predicate<String> parse() {
            Predicate<String> result = or();
            // A stray ")" ends a part; the parts around it must all hold.
            while (pos < tokens.size()) {
                pos++;
                result = result.and(or());
            }
            return result;
        }

        private boolean next(String token) {
            return pos < tokens.size() && tokens.get(pos).equals(token);
        }

        private Predicate<String> or() {
            Predicate<String> result = and();
            while (next("OR")) {
                pos++;
                result = result.or(and());
            }
            return result;
        }

        private Predicate<String> and() {
            Predicate<String> result = not();
            while (pos < tokens.size() && !next("OR") && !next(")")) {
                if (next("AND")) {
                    pos++;
                }
                result = result.and(not());
            }
            return result;
        }

        private Predicate<String> not() {
            if (next("NOT")) {
                pos++;
                return not().negate();
            }
            if (pos >= tokens.size() || next(")")) {
                return text -> true;
            }
            String token = tokens.get(pos++);
            if (token.equals("(")) {
                Predicate<String> inner = or();
                if (next(")")) {
                    pos++;
                }
                return inner;
            }
            String term = token.startsWith("\"") ? token.substring(1) : token;
            return text -> contains(text, term, caseSensitive);
        }
    }

    // ------------------------------------------------------------------ one-choice filters

    /** true: all-day events only; false: timed events only. */
    static final class AllDayFilter extends EventFilter {
        private final boolean allDay;

        AllDayFilter(boolean allDay) {
            this.allDay = allDay;
        }

        boolean matches(CalendarEvent row) {
            return isAllDay(row.event) == allDay;
        }
    }

    /** true: single events only; false: instances of repeat series only. */
    static final class SingleEventFilter extends EventFilter {
        private final boolean single;

        SingleEventFilter(boolean single) {
            this.single = single;
        }

        boolean matches(CalendarEvent row) {
            return row.recurring != single;
        }
    }

    /** true: free (transparent) events only; false: busy ones only. */
    static final class FreeBusyFilter extends EventFilter {
        private final boolean free;

        FreeBusyFilter(boolean free) {
            this.free = free;
        }

        boolean matches(CalendarEvent row) {
            return "transparent".equals(row.event.getTransparency()) == free;
        }
    }

    static final class PublicFilter extends EventFilter {
        boolean matches(CalendarEvent row) {
            return "public".equals(row.event.getVisibility());
        }
    }

    /** Private, and "confidential", which Google keeps as another word for it. */
    static final class PrivateFilter extends EventFilter {
        boolean matches(CalendarEvent row) {
            String visibility = row.event.getVisibility();
            return "private".equals(visibility) || "confidential".equals(visibility);
        }
    }

    /** The calendar's default visibility: none set, or "default". */
    static final class DefaultPrivacyFilter extends EventFilter {
        boolean matches(CalendarEvent row) {
            String visibility = row.event.getVisibility();
            return visibility == null || Data.isNull(visibility) || "default".equals(visibility);
        }
    }

    /** true: events with guests; false: events without. */
    static final class GuestsFilter extends EventFilter {
        private final boolean withGuests;

        GuestsFilter(boolean withGuests) {
            this.withGuests = withGuests;
        }

        boolean matches(CalendarEvent row) {
            return attendees(row.event).isEmpty() != withGuests;
        }
    }

    /** The account's own answer to the invitation ("accepted", "needsAction", ...). */
    static final class ResponseStatusFilter extends EventFilter {
        private final String status;

        ResponseStatusFilter(String status) {
            this.status = status;
        }

        boolean matches(CalendarEvent row) {
            for (EventAttendee guest : attendees(row.event)) {
                if (isSelf(guest)) {
                    return status.equals(guest.getResponseStatus());
                }
            }
            return false;
        }
    }

    /**
     * The other guests' answers: "open" some still have to answer, "full" all accepted, "empty"
     * all declined. Events without other guests never match.
     */
    static final class GuestResponsesFilter extends EventFilter {
        private final String kind;

        GuestResponsesFilter(String kind) {
            this.kind = kind;
        }

        boolean matches(CalendarEvent row) {
            int guests = 0;
            int open = 0;
            int accepted = 0;
            int declined = 0;
            for (EventAttendee guest : attendees(row.event)) {
                if (!isSelf(guest)) {
                    guests++;
                    String status = guest.getResponseStatus();
                    open += "needsAction".equals(status) ? 1 : 0;
                    accepted += "accepted".equals(status) ? 1 : 0;
                    declined += "declined".equals(status) ? 1 : 0;
                }
            }
            switch (kind) {
                case "open":
                    return open > 0;
                case "full":
                    return guests > 0 && accepted == guests;
                default:
                    return guests > 0 && declined == guests;
            }
        }
    }

    static final class DefaultRemindersFilter extends EventFilter {
        boolean matches(CalendarEvent row) {
            return row.event.getReminders() != null && Boolean.TRUE.equals(row.event.getReminders().getUseDefault());
        }
    }

    /** true: reminders of its own; false: no reminders at all. */
    static final class CustomRemindersFilter extends EventFilter {
        private final boolean custom;

        CustomRemindersFilter(boolean custom) {
            this.custom = custom;
        }

        boolean matches(CalendarEvent row) {
            com.google.api.services.calendar.model.Event.Reminders reminders = row.event.getReminders();
            boolean overrides = reminders != null && reminders.getOverrides() != null
                    && !reminders.getOverrides().isEmpty();
            if (custom) {
                return overrides;
            }
            return !overrides && (reminders == null || !Boolean.TRUE.equals(reminders.getUseDefault()));
        }
    }

    /** true: events with a Meet; false: events without. */
    static final class MeetFilter extends EventFilter {
        private final boolean meet;

        MeetFilter(boolean meet) {
            this.meet = meet;
        }

        boolean matches(CalendarEvent row) {
            String link = row.event.getHangoutLink();
            boolean has = link != null && !Data.isNull(link)
                    || row.event.getConferenceData() != null && !Data.isNull(row.event.getConferenceData());
            return has == meet;
        }
    }

    /** Events of this "#rrggbb" colour. */
    static final class ColorFilter extends EventFilter {
        private final String color;

        ColorFilter(String color) {
            this.color = color;
        }

        boolean matches(CalendarEvent row) {
            return color.equalsIgnoreCase(EventData.colorMap.get(row.event.getColorId()));
        }
    }

    /** Events of the calendars whose ids start with one of these prefixes. */
    static final class CalendarFilter extends EventFilter {
        private final List<String> prefixes;

        CalendarFilter(List<String> prefixes) {
            this.prefixes = new ArrayList<>(prefixes);
        }

        boolean matches(CalendarEvent row) {
            for (String prefix : prefixes) {
                if (row.calendarId != null && row.calendarId.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    // ------------------------------------------------------------------ date, time, duration

    /**
     * The day of the start, created or modified time against the dates (0 Between, 1 Before, 2
     * After, 3 Outside; by calendar day, Between and Outside counting both days as between) and
     * the days of the week (Calendar.SUNDAY = 1 .. SATURDAY = 7; none: any day). Without a first
     * date only the days of the week count.
     */
    static final class DateFilter extends EventFilter {
        private final LocalDate from;
        private final LocalDate to;
        private final String field;
        private final int operator;
        private final List<Integer> days;

        DateFilter(Date from, Date to, String field, int operator, List<Integer> days) {
            this.from = from == null ? null : from.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            this.to = to == null ? null : to.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            this.field = field;
            this.operator = operator;
            this.days = new ArrayList<>(days);
        }

        boolean matches(CalendarEvent row) {
            LocalDate day;
            if (field.equals("start")) {
                day = day(row.event.getStart());
            } else {
                ZonedDateTime time = local(field.equals("created") ? row.event.getCreated() : row.event.getUpdated());
                day = time == null ? null : time.toLocalDate();
            }
            if (day == null) {
                return false;
            }
            if (!days.isEmpty() && !days.contains(day.getDayOfWeek().getValue() % 7 + 1)) {
                return false;
            }
            if (from == null) {
                return true;
            }
            boolean after = to != null && day.isAfter(to);
            switch (operator) {
                case 0:
                    return !day.isBefore(from) && !after;
                case 1:
                    return day.isBefore(from);
                case 2:
                    return day.isAfter(from);
                case 3:
                    return day.isBefore(from) || after;
                default:
                    return true;
            }
        }
    }

    /**
     * The time of day of the event, created or modified time against two times ("21:30" or "9:30
     * PM"), by the mode: 0 start between, 1 start before the first, 2 start after the first, 3
     * start outside, 4 start and end between, 5 start before the first and end by the second, 6
     * start at the first and end by the second. Times are taken in this computer's zone; an end
     * counts from the start's midnight, so an end after midnight is late. All-day events have no
     * time and never match; times that don't read filter nothing.
     */
    static final class TimeFilter extends EventFilter {
        private final Integer first;
        private final Integer second;
        private final String field;
        private final int mode;

        TimeFilter(String first, String second, String field, int mode) {
            this.first = MainWindow.parseTime(first);
            this.second = MainWindow.parseTime(second);
            this.field = field;
            this.mode = mode;
        }

        boolean matches(CalendarEvent row) {
            if (first == null || second == null && mode != 1 && mode != 2) {
                return true;
            }
            ZonedDateTime start;
            long length = 0;
            if (field.equals("event")) {
                start = row.event.getStart() == null ? null : local(row.event.getStart().getDateTime());
                if (start != null && row.event.getEnd() != null && row.event.getEnd().getDateTime() != null) {
                    length = (row.event.getEnd().getDateTime().getValue() - start.toInstant().toEpochMilli()) / 60000;
                }
            } else {
                start = local(field.equals("created") ? row.event.getCreated() : row.event.getUpdated());
            }
            if (start == null) {
                return false;
            }
            int from = start.getHour() * 60 + start.getMinute();
            long to = from + length;
            switch (mode) {
                case 0:
                    return from >= first && from <= second;
                case 1:
                    return from < first;
                case 2:
                    return from > first;
                case 3:
                    return from < first || from > second;
                case 4:
                    return from >= first && to <= second;
                case 5:
                    return from < first && to <= second;
                case 6:
                    return from == first && to <= second;
                default:
                    return true;
            }
        }
    }

    /**
     * End minus start against the text, by the mode of the duration combo: 1 exactly H:MM, 2 at
     * most, 3 at least, 4 anything but, 5 "min:max" in minutes (both counting). Text that doesn't
     * read filters nothing.
     */
    static final class DurationFilter extends EventFilter {
        private final long low;
        private final long high;
        private final int mode;

        DurationFilter(String text, int mode) {
            long[] values = {-1, -1};
            String[] parts = text.trim().split(":");
            try {
                if (mode == 5 && parts.length == 2) {
                    values[0] = Long.parseLong(parts[0].trim());
                    values[1] = Long.parseLong(parts[1].trim());
                } else if (mode != 5 && parts.length <= 2) {
                    values[0] = parts.length == 2
                            ? Long.parseLong(parts[0].trim()) * 60 + Long.parseLong(parts[1].trim())
                            : Long.parseLong(parts[0].trim());
                    values[1] = values[0];
                }
            } catch (NumberFormatException e) {
                values[0] = -1;
            }
            this.low = values[0];
            this.high = values[1];
            this.mode = mode;
        }

        boolean matches(CalendarEvent row) {
            if (low < 0) {
                return true;
            }
            EventDateTime start = row.event.getStart();
            EventDateTime end = row.event.getEnd();
            DateTime from = start == null ? null : start.getDateTime() != null ? start.getDateTime() : start.getDate();
            DateTime to = end == null ? null : end.getDateTime() != null ? end.getDateTime() : end.getDate();
            if (from == null || to == null) {
                return false;
            }
            long minutes = (to.getValue() - from.getValue()) / 60000;
            switch (mode) {
                case 1:
                    return minutes == low;
                case 2:
                    return minutes <= low;
                case 3:
                    return minutes >= low;
                case 4:
                    return minutes != low;
                case 5:
                    return minutes >= low && minutes <= high;
                default:
                    return true;
            }
        }
    }

    // ------------------------------------------------------------------ event parts

    private static boolean isAllDay(Event event) {
        return event.getStart() != null && event.getStart().getDate() != null;
    }

    /** The calendar day of a start: an all-day date as it is, a time in this computer's zone. */
    private static LocalDate day(EventDateTime time) {
        if (time == null) {
            return null;
        }
        if (time.getDate() != null) {
            return LocalDate.parse(time.getDate().toStringRfc3339().substring(0, 10));
        }
        ZonedDateTime local = local(time.getDateTime());
        return local == null ? null : local.toLocalDate();
    }

    private static ZonedDateTime local(DateTime time) {
        return time == null ? null : Instant.ofEpochMilli(time.getValue()).atZone(ZoneId.systemDefault());
    }

    private static List<EventAttendee> attendees(Event event) {
        return event.getAttendees() == null ? new ArrayList<>() : event.getAttendees();
    }

    /** The attendee that is the account itself. */
    private static boolean isSelf(EventAttendee guest) {
        return Boolean.TRUE.equals(guest.getSelf())
                || MellaNor.calendarId != null && MellaNor.calendarId.equalsIgnoreCase(guest.getEmail());
    }
}
