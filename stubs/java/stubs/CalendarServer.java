// Stand-in for the Google Calendar API v3 server, for the program and its tests on this machine.
// A small working calendar server: it loads an account from a JSON file, keeps it in memory (never
// writing it back) and answers the requests that Google's Java client sends under /calendar/v3/.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/** The calendar server: start it, read its port, stop it. */
public final class CalendarServer {

    private static final String ROOT = "/calendar/v3/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Fields of an event that only the server sets. */
    private static final Set<String> SERVER_FIELDS = Set.of("id", "kind", "etag", "created", "updated",
            "htmlLink", "iCalUID", "creator", "organizer");
    /** Fields that an update (PUT) keeps from the stored event. */
    private static final List<String> KEPT_ON_UPDATE = List.of("kind", "id", "created", "htmlLink", "iCalUID",
            "creator", "organizer", "recurringEventId", "originalStartTime", "conferenceData", "hangoutLink",
            "sequence", "status");

    /** One calendar of the account: its calendarList entry and its stored events by id. */
    private static final class StoredCalendar {
        final JsonObject entry;
        final Map<String, JsonObject> events = new LinkedHashMap<>();

        StoredCalendar(JsonObject entry) {
            this.entry = entry;
        }

        String id() {
            return entry.get("id").getAsString();
        }

        ZoneId zone() {
            return ZoneId.of(entry.has("timeZone") ? entry.get("timeZone").getAsString() : "UTC");
        }
    }

    /** An error answered as Google's error JSON. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private final Object lock = new Object();
    private final Map<String, StoredCalendar> calendars = new LinkedHashMap<>();
    private final StoredCalendar primary;
    private final JsonObject colors;
    private final int pageSize;
    private final Random random = new Random();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private long etags;

    private CalendarServer(int port, String jsonFile, int pageSize) throws IOException {
        this.pageSize = pageSize;
        JsonObject account = JsonParser.parseString(Files.readString(Path.of(jsonFile))).getAsJsonObject();
        colors = account.getAsJsonObject("colors");
        colors.addProperty("kind", "calendar#colors");
        colors.addProperty("updated", now());
        StoredCalendar first = null;
        for (JsonElement element : account.getAsJsonArray("calendars")) {
            JsonObject entry = element.getAsJsonObject();
            JsonElement events = entry.remove("events");
            entry.addProperty("kind", "calendar#calendarListEntry");
            entry.addProperty("etag", etag());
            StoredCalendar cal = new StoredCalendar(entry);
            for (JsonElement event : events == null ? new JsonArray() : events.getAsJsonArray()) {
                JsonObject ev = event.getAsJsonObject();
                ev.addProperty("kind", "calendar#event");
                cal.events.put(ev.get("id").getAsString(), ev);
            }
            calendars.put(cal.id(), cal);
            if (first == null || entry.has("primary") && entry.get("primary").getAsBoolean()) {
                first = cal;
            }
        }
        primary = first;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on the port (0: any free port) with the account of the JSON file. */
    public static CalendarServer start(int port, String jsonFile) {
        return start(port, jsonFile, 250);
    }

    /** Starts a server whose event and calendar lists answer at most pageSize items a page. */
    public static CalendarServer start(int port, String jsonFile, int pageSize) {
        try {
            return new CalendarServer(port, jsonFile, pageSize);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: port, JSON file of the account, and optionally the page size. */
    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: CalendarServer <port> <json file> [pageSize]");
            System.exit(2);
        }
        CalendarServer server = start(Integer.parseInt(args[0]), args[1],
                args.length > 2 ? Integer.parseInt(args[2]) : 250);
        System.out.println("http://localhost:" + server.port() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override.toUpperCase();
            }
            String rawPath = exchange.getRequestURI().getRawPath();
            if (!rawPath.startsWith(ROOT)) {
                throw notFound();
            }
            List<String> path = new ArrayList<>();
            for (String segment : rawPath.substring(ROOT.length()).split("/")) {
                path.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject body = body(exchange);
            JsonElement answer;
            synchronized (lock) {
                answer = route(method, path, query, body);
            }
            send(exchange, answer == null ? 204 : 200, answer);
        } catch (ApiError error) {
            JsonObject detail = new JsonObject();
            detail.addProperty("domain", "global");
            detail.addProperty("reason", error.reason);
            detail.addProperty("message", error.getMessage());
            JsonObject inner = new JsonObject();
            inner.addProperty("code", error.code);
            inner.addProperty("message", error.getMessage());
            inner.add("errors", new JsonArray());
            inner.getAsJsonArray("errors").add(detail);
            JsonObject answer = new JsonObject();
            answer.add("error", inner);
            send(exchange, error.code, answer);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            send(exchange, 500, JsonParser.parseString("{\"error\":{\"code\":500,\"message\":\"Backend Error\"}}"));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The request's JSON object, gunzipped when the client compressed it; null when there is none. */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (bytes.length == 0) {
            return null;
        }
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = in.readAllBytes();
            }
        }
        try {
            JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (JsonParseException ex) {
            throw new ApiError(400, "parseError", "Parse Error");
        }
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, List<String> path, Map<String, String> query, JsonObject body) {
        int n = path.size();
        if (method.equals("GET") && path.equals(List.of("users", "me", "calendarList"))) {
            return calendarList(query);
        }
        if (method.equals("GET") && path.equals(List.of("colors"))) {
            return colors;
        }
        if (n < 2 || !path.get(0).equals("calendars")) {
            throw notFound();
        }
        StoredCalendar cal = calendar(path.get(1));
        if (n == 2 && method.equals("GET")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("kind", "calendar#calendar");
            answer.add("etag", cal.entry.get("etag"));
            for (String key : List.of("id", "summary", "description", "timeZone")) {
                if (cal.entry.has(key)) {
                    answer.add(key, cal.entry.get(key));
                }
            }
            return answer;
        }
        if (n < 3 || !path.get(2).equals("events")) {
            throw notFound();
        }
        if (n == 3 && method.equals("GET")) {
            return list(cal, query);
        }
        if (n == 3 && method.equals("POST")) {
            return insert(cal, query, required(body));
        }
        String id = n > 3 ? path.get(3) : "";
        if (n == 4) {
            switch (method) {
                case "GET": return find(cal, id);
                case "PATCH": return patch(cal, id, query, required(body));
                case "PUT": return update(cal, id, query, required(body));
                case "DELETE": return delete(cal, id);
                default: throw notFound();
            }
        }
        if (n == 5 && path.get(4).equals("move") && method.equals("POST")) {
            return move(cal, id, query);
        }
        if (n == 5 && path.get(4).equals("instances") && method.equals("GET")) {
            JsonObject master = find(cal, id);
            return page(eventsHead(cal), instances(cal, master, time(query, "timeMin"), time(query, "timeMax"), true), query);
        }
        throw notFound();
    }

    // ---- calendars ----

    private StoredCalendar calendar(String id) {
        StoredCalendar cal = id.equals("primary") ? primary : calendars.get(id);
        if (cal == null) {
            throw notFound();
        }
        return cal;
    }

    private static void checkWritable(StoredCalendar cal) {
        String role = cal.entry.has("accessRole") ? cal.entry.get("accessRole").getAsString() : "owner";
        if (!role.equals("owner") && !role.equals("writer")) {
            throw new ApiError(403, "requiredAccessLevel", "You need to have writer access to this calendar.");
        }
    }

    private JsonObject calendarList(Map<String, String> query) {
        List<JsonObject> entries = new ArrayList<>();
        calendars.values().forEach(cal -> entries.add(cal.entry));
        JsonObject head = new JsonObject();
        head.addProperty("kind", "calendar#calendarList");
        head.addProperty("etag", etag());
        return page(head, entries, query);
    }

    // ---- events ----

    private JsonObject eventsHead(StoredCalendar cal) {
        JsonObject head = new JsonObject();
        head.addProperty("kind", "calendar#events");
        head.addProperty("etag", etag());
        head.add("summary", cal.entry.get("summary"));
        head.add("timeZone", cal.entry.get("timeZone"));
        head.add("accessRole", cal.entry.get("accessRole"));
        head.addProperty("updated", now());
        head.add("defaultReminders", cal.entry.has("defaultReminders") ? cal.entry.get("defaultReminders") : new JsonArray());
        return head;
    }

    private JsonObject list(StoredCalendar cal, Map<String, String> query) {
        Instant min = time(query, "timeMin");
        Instant max = time(query, "timeMax");
        boolean single = "true".equals(query.get("singleEvents"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject ev : cal.events.values()) {
            JsonObject master = cal.events.get(text(ev, "recurringEventId"));
            if (cancelled(ev) || master != null && (single || cancelled(master))) {
                continue; // an exception comes through its series, and goes with it
            }
            List<JsonObject> instances = instances(cal, ev, min, max, single);
            if (single) {
                items.addAll(instances);
            } else if (!instances.isEmpty()) {
                items.add(ev);
            }
        }
        if ("startTime".equals(query.get("orderBy"))) {
            items.sort(Comparator.comparing(ev -> Recurrence.instant(ev.getAsJsonObject("start"), cal.zone())));
        }
        return page(eventsHead(cal), items, query);
    }

    /**
     * The instances of an event that overlap [min, max): its series expanded with the stored
     * exceptions in place of the generated instances (cancelled ones left out). Without expand:
     * the event itself when any of them overlaps.
     */
    private List<JsonObject> instances(StoredCalendar cal, JsonObject ev, Instant min, Instant max, boolean expand) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject generated : Recurrence.expand(ev, cal.zone(), max)) {
            JsonObject inst = cal.events.getOrDefault(text(generated, "id"), generated);
            if (!cancelled(inst) && overlaps(cal, inst, min, max)) {
                if (!expand) {
                    return List.of(ev);
                }
                out.add(inst);
            }
        }
        return out;
    }

    private static boolean overlaps(StoredCalendar cal, JsonObject ev, Instant min, Instant max) {
        Instant start = Recurrence.instant(ev.getAsJsonObject("start"), cal.zone());
        Instant end = ev.has("end") ? Recurrence.instant(ev.getAsJsonObject("end"), cal.zone()) : start;
        return (min == null || end.isAfter(min)) && (max == null || start.isBefore(max));
    }

    /** A stored event, or a generated instance of a stored series; 404 if unknown, 410 if deleted. */
    private JsonObject find(StoredCalendar cal, String id) {
        JsonObject ev = cal.events.get(id);
        int cut = id.lastIndexOf('_');
        if (ev == null && cut > 0) {
            JsonObject master = cal.events.get(id.substring(0, cut));
            if (cancelled(master)) {
                ev = master;
            } else if (master != null && master.has("recurrence")) {
                for (JsonObject inst : Recurrence.expand(master, cal.zone(), null)) {
                    if (id.equals(text(inst, "id"))) {
                        ev = inst;
                    }
                }
            }
        }
        if (ev == null) {
            throw notFound();
        }
        if (cancelled(ev)) {
            throw new ApiError(410, "deleted", "Resource has been deleted");
        }
        return ev;
    }

    private JsonObject insert(StoredCalendar cal, Map<String, String> query, JsonObject body) {
        checkWritable(cal);
        String id = text(body, "id") != null ? text(body, "id") : newId();
        if (cal.events.containsKey(id)) {
            throw new ApiError(409, "duplicate", "The requested identifier already exists.");
        }
        JsonObject ev = new JsonObject();
        ev.addProperty("kind", "calendar#event");
        ev.addProperty("id", id);
        ev.addProperty("status", "confirmed");
        ev.addProperty("htmlLink", "https://calendar.example/event?eid=" + id);
        ev.addProperty("created", now());
        ev.addProperty("iCalUID", text(body, "iCalUID") != null ? text(body, "iCalUID") : id + "@calendar.example");
        ev.addProperty("sequence", 0);
        JsonObject person = new JsonObject();
        person.addProperty("email", primary.id());
        person.addProperty("self", true);
        ev.add("creator", person);
        ev.add("organizer", person.deepCopy());
        merge(ev, body, query);
        cal.events.put(id, ev);
        return ev;
    }

    private JsonObject patch(StoredCalendar cal, String id, Map<String, String> query, JsonObject body) {
        checkWritable(cal);
        JsonObject ev = find(cal, id);
        merge(ev, body, query);
        cal.events.put(id, ev); // a patched instance becomes a stored exception
        return ev;
    }

    private JsonObject update(StoredCalendar cal, String id, Map<String, String> query, JsonObject body) {
        checkWritable(cal);
        JsonObject old = find(cal, id);
        JsonObject ev = new JsonObject();
        for (String key : KEPT_ON_UPDATE) {
            if (old.has(key)) {
                ev.add(key, old.get(key));
            }
        }
        merge(ev, body, query);
        cal.events.put(id, ev);
        return ev;
    }

    private JsonElement delete(StoredCalendar cal, String id) {
        checkWritable(cal);
        JsonObject ev = find(cal, id);
        ev.addProperty("status", "cancelled");
        stamp(ev);
        cal.events.put(id, ev); // kept as cancelled, as Google does; an instance becomes a cancelled exception
        return null;
    }

    private JsonObject move(StoredCalendar cal, String id, Map<String, String> query) {
        checkWritable(cal);
        if (!query.containsKey("destination")) {
            throw new ApiError(400, "required", "Required parameter: destination");
        }
        StoredCalendar destination = calendar(query.get("destination"));
        checkWritable(destination);
        JsonObject ev = find(cal, id);
        if (ev.has("recurringEventId")) {
            throw new ApiError(400, "cannotChangeOrganizerOfInstance", "Cannot change the organizer of an instance.");
        }
        if (destination != cal) {
            for (Iterator<JsonObject> it = cal.events.values().iterator(); it.hasNext(); ) {
                JsonObject other = it.next();
                if (other == ev || id.equals(text(other, "recurringEventId"))) {
                    it.remove();
                    destination.events.put(text(other, "id"), other);
                }
            }
            stamp(ev);
        }
        return ev;
    }

    /**
     * Merges a request body into an event: a JSON null removes the field, other values replace it
     * whole. conferenceData counts only with conferenceDataVersion=1: a createRequest for
     * hangoutsMeet makes a new Meet, a null removes it with its link.
     */
    private void merge(JsonObject ev, JsonObject body, Map<String, String> query) {
        JsonElement conference = body.remove("conferenceData");
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (SERVER_FIELDS.contains(field.getKey())) {
                continue;
            }
            if (field.getValue().isJsonNull()) {
                ev.remove(field.getKey());
            } else {
                ev.add(field.getKey(), withoutNulls(field.getValue()));
            }
        }
        if (conference != null && "1".equals(query.get("conferenceDataVersion"))) {
            ev.remove("hangoutLink");
            ev.remove("conferenceData");
            if (!conference.isJsonNull()) {
                JsonObject data = withoutNulls(conference).getAsJsonObject();
                JsonObject create = data.getAsJsonObject("createRequest");
                if (create != null && create.has("conferenceSolutionKey")
                        && "hangoutsMeet".equals(text(create.getAsJsonObject("conferenceSolutionKey"), "type"))) {
                    data = newMeet(create);
                }
                ev.add("conferenceData", data);
                for (JsonElement entry : data.has("entryPoints") ? data.getAsJsonArray("entryPoints") : new JsonArray()) {
                    if ("video".equals(text(entry.getAsJsonObject(), "entryPointType"))) {
                        ev.add("hangoutLink", entry.getAsJsonObject().get("uri"));
                    }
                }
            }
        }
        stamp(ev);
    }

    private JsonObject newMeet(JsonObject createRequest) {
        StringBuilder code = new StringBuilder();
        for (int length : new int[] {3, 4, 3}) {
            code.append(code.length() > 0 ? "-" : "");
            for (int i = 0; i < length; i++) {
                code.append((char) ('a' + random.nextInt(26)));
            }
        }
        String link = "https://meet.example/" + code;
        JsonObject key = new JsonObject();
        key.addProperty("type", "hangoutsMeet");
        JsonObject solution = new JsonObject();
        solution.add("key", key);
        solution.addProperty("name", "Meet");
        JsonObject video = new JsonObject();
        video.addProperty("entryPointType", "video");
        video.addProperty("uri", link);
        video.addProperty("label", link.substring("https://".length()));
        JsonObject status = new JsonObject();
        status.addProperty("statusCode", "success");
        JsonObject create = createRequest.deepCopy();
        create.add("status", status);
        JsonObject data = new JsonObject();
        data.add("createRequest", create);
        data.add("entryPoints", new JsonArray());
        data.getAsJsonArray("entryPoints").add(video);
        data.add("conferenceSolution", solution);
        data.addProperty("conferenceId", code.toString());
        return data;
    }

    // ---- helpers ----

    /** One page of items, from the offset in pageToken; nextPageToken while more remain. */
    private JsonObject page(JsonObject head, List<JsonObject> items, Map<String, String> query) {
        int from = number(query, "pageToken", 0);
        int size = Math.min(number(query, "maxResults", pageSize), pageSize);
        int to = Math.min(items.size(), from + Math.max(size, 1));
        JsonArray array = new JsonArray();
        for (int i = from; i < to; i++) {
            array.add(items.get(i));
        }
        head.add("items", array);
        if (to < items.size()) {
            head.addProperty("nextPageToken", String.valueOf(to));
        }
        return head;
    }

    private static int number(Map<String, String> query, String name, int otherwise) {
        try {
            return query.containsKey(name) ? Math.max(0, Integer.parseInt(query.get(name))) : otherwise;
        } catch (NumberFormatException ex) {
            throw new ApiError(400, "invalid", "Invalid value for: " + name);
        }
    }

    private static Instant time(Map<String, String> query, String name) {
        try {
            return query.containsKey(name) ? Recurrence.parseDateTime(query.get(name)) : null;
        } catch (RuntimeException ex) {
            throw new ApiError(400, "badRequest", "Bad Request");
        }
    }

    private static JsonObject required(JsonObject body) {
        if (body == null) {
            throw new ApiError(400, "required", "Required");
        }
        return body;
    }

    /** A copy with the JSON nulls inside objects left out. */
    private static JsonElement withoutNulls(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                if (!field.getValue().isJsonNull()) {
                    copy.add(field.getKey(), withoutNulls(field.getValue()));
                }
            }
            return copy;
        }
        if (json.isJsonArray()) {
            JsonArray copy = new JsonArray();
            json.getAsJsonArray().forEach(item -> copy.add(withoutNulls(item)));
            return copy;
        }
        return json;
    }

    static String text(JsonObject json, String name) {
        JsonElement value = json == null ? null : json.get(name);
        return value == null || value == JsonNull.INSTANCE ? null : value.getAsString();
    }

    private static boolean cancelled(JsonObject ev) {
        return ev != null && "cancelled".equals(text(ev, "status"));
    }

    private void stamp(JsonObject ev) {
        ev.addProperty("updated", now());
        ev.addProperty("etag", etag());
    }

    private String etag() {
        return "\"" + (System.currentTimeMillis() * 1000 + ++etags % 1000) + "\"";
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private String newId() {
        String digits = "0123456789abcdefghijklmnopqrstuv";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 26; i++) {
            id.append(digits.charAt(random.nextInt(digits.length())));
        }
        return id.toString();
    }

    private static ApiError notFound() {
        return new ApiError(404, "notFound", "Not Found");
    }
}
