// Stand-in for the Google Calendar API v3 server, for the program and its tests on this machine:
// the event times and the expansion of a repeat series (RRULE) into its single instances.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Event times and RRULE expansion: FREQ DAILY/WEEKLY/MONTHLY/YEARLY with INTERVAL, COUNT, UNTIL. */
final class Recurrence {

    private static final DateTimeFormatter RFC3339 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter UTC_STAMP = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'")
            .withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter LOCAL_STAMP = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
    private static final Map<String, ChronoUnit> UNITS = Map.of("DAILY", ChronoUnit.DAYS, "WEEKLY", ChronoUnit.WEEKS,
            "MONTHLY", ChronoUnit.MONTHS, "YEARLY", ChronoUnit.YEARS);
    private static final int MAX_INSTANCES = 1000;

    private Recurrence() {
    }

    static Instant parseDateTime(String rfc3339) {
        return OffsetDateTime.parse(rfc3339).toInstant();
    }

    /** The instant of an event's start or end; an all-day date begins at midnight in the zone. */
    static Instant instant(JsonObject time, ZoneId zone) {
        String dateTime = CalendarServer.text(time, "dateTime");
        return dateTime != null ? parseDateTime(dateTime)
                : LocalDate.parse(CalendarServer.text(time, "date")).atStartOfDay(zone).toInstant();
    }

    /**
     * The instances of a series that start before max (without max: all of a bounded series, or
     * two years of an unbounded one), at most 1000; an event without a rule is its own instance.
     */
    static List<JsonObject> expand(JsonObject ev, ZoneId calendarZone, Instant max) {
        Map<String, String> rule = rule(ev);
        ChronoUnit unit = rule == null ? null : UNITS.get(rule.get("FREQ"));
        if (unit == null) {
            return List.of(ev);
        }
        JsonObject start = ev.getAsJsonObject("start");
        JsonObject end = ev.has("end") ? ev.getAsJsonObject("end") : start;
        String zoneName = CalendarServer.text(start, "timeZone");
        ZoneId zone = zoneName != null ? ZoneId.of(zoneName) : calendarZone;
        boolean allDay = CalendarServer.text(start, "dateTime") == null;
        LocalDateTime first = LocalDateTime.ofInstant(instant(start, zone), zone);
        Duration length = Duration.between(instant(start, zone), instant(end, zone));
        long days = allDay ? ChronoUnit.DAYS.between(first.toLocalDate(), LocalDate.parse(CalendarServer.text(end, "date"))) : 0;
        int interval = rule.containsKey("INTERVAL") ? Integer.parseInt(rule.get("INTERVAL")) : 1;
        Integer count = rule.containsKey("COUNT") ? Integer.valueOf(rule.get("COUNT")) : null;
        Instant until = rule.containsKey("UNTIL") ? until(rule.get("UNTIL"), zone) : null;
        Instant limit = max != null ? max : count == null && until == null ? first.atZone(zone).plusYears(2).toInstant() : null;
        String id = CalendarServer.text(ev, "id");
        List<JsonObject> out = new ArrayList<>();
        for (int k = 0; out.size() < MAX_INSTANCES && (count == null || out.size() < count) && k < 100 * MAX_INSTANCES; k++) {
            LocalDateTime local = first.plus((long) k * interval, unit);
            if ((unit == ChronoUnit.MONTHS || unit == ChronoUnit.YEARS) && local.getDayOfMonth() != first.getDayOfMonth()) {
                continue; // that month has no such day
            }
            Instant at = local.atZone(zone).toInstant();
            if (until != null && !at.isBefore(until) || limit != null && !at.isBefore(limit)) {
                break;
            }
            JsonObject inst = ev.deepCopy();
            inst.remove("recurrence");
            String stamp = allDay ? local.toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE) : UTC_STAMP.format(at);
            inst.addProperty("id", id + "_" + stamp);
            inst.addProperty("recurringEventId", id);
            JsonObject instStart = allDay ? with(start, "date", local.toLocalDate().toString())
                    : with(start, "dateTime", format(at, zone, start));
            inst.add("start", instStart);
            inst.add("end", allDay ? with(end, "date", local.toLocalDate().plusDays(days).toString())
                    : with(end, "dateTime", format(at.plus(length), zone, end)));
            inst.add("originalStartTime", instStart.deepCopy());
            out.add(inst);
        }
        return out;
    }

    /** The parts of the event's RRULE line, or null when it has none. */
    private static Map<String, String> rule(JsonObject ev) {
        JsonArray lines = ev.has("recurrence") ? ev.getAsJsonArray("recurrence") : new JsonArray();
        for (JsonElement line : lines) {
            if (line.getAsString().startsWith("RRULE:")) {
                Map<String, String> parts = new HashMap<>();
                for (String part : line.getAsString().substring("RRULE:".length()).split(";")) {
                    String[] nameValue = part.split("=", 2);
                    parts.put(nameValue[0].toUpperCase(), nameValue.length > 1 ? nameValue[1] : "");
                }
                return parts;
            }
        }
        return null;
    }

    /** The first instant past UNTIL (a date, a UTC time ending in Z, or a local time). */
    private static Instant until(String value, ZoneId zone) {
        if (value.length() == 8) {
            return LocalDate.parse(value, DateTimeFormatter.BASIC_ISO_DATE).plusDays(1).atStartOfDay(zone).toInstant();
        }
        if (value.endsWith("Z")) {
            return LocalDateTime.parse(value.substring(0, value.length() - 1), LOCAL_STAMP).toInstant(ZoneOffset.UTC).plusSeconds(1);
        }
        return LocalDateTime.parse(value, LOCAL_STAMP).atZone(zone).toInstant().plusSeconds(1);
    }

    /** A copy of the start or end with the field set. */
    private static JsonObject with(JsonObject time, String field, String value) {
        JsonObject copy = time.deepCopy();
        copy.addProperty(field, value);
        return copy;
    }

    /** The instant as an RFC 3339 time in the zone of the start or end (else the series' zone). */
    private static String format(Instant at, ZoneId zone, JsonObject time) {
        String zoneName = CalendarServer.text(time, "timeZone");
        return RFC3339.format(at.atZone(zoneName != null ? ZoneId.of(zoneName) : zone));
    }
}
