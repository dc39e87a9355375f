// Stand-in for the Google Calendar API v3 server, for the program and its tests on this machine.
// A small working calendar server: it loads an account from a JSON file, keeps it in memory (never
// writing it back) and answers the requests that Google's Java client sends under /calendar/v3/.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
    private static final Set<String> SERVER_FIELDS = Set.of("id", "kind", "etag", "created", "updated", "htmlLink",
            "iCalUID", "creator", "organizer");
    /** Fields that an update (PUT) keeps from the stored event. */
    private static final String[] KEPT_ON_UPDATE = {"kind", "id", "created", "htmlLink", "iCalUID", "creator",
        "organizer", "recurringEventId", "originalStartTime", "conferenceData", "hangoutLink", "sequence", "status"};

    /** One calendar of the account: its calendarList entry and its stored events by id. */
    private record StoredCalendar(JsonObject entry, Map<String, JsonObject> events) {
        ZoneId zone() {
            return ZoneId.of(entry.has("timeZone") ? text(entry, "timeZone") : "UTC");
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
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final HttpServer server;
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
            StoredCalendar cal = new StoredCalendar(entry, new LinkedHashMap<>());
            for (JsonElement event : events == null ? new JsonArray() : events.getAsJsonArray()) {
                event.getAsJsonObject().addProperty("kind", "calendar#event");
                cal.events.put(text(event.getAsJsonObject(), "id"), event.getAsJsonObject());
            }
            calendars.put(text(entry, "id"), cal);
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

    /** Starts a server whose lists answer at most pageSize items a page. */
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
        CalendarServer server = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? Integer.parseInt(args[2]) : 250);
        System.out.println("http://localhost:" + server.port() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            method = override != null ? override.toUpperCase() : method;
            String rawPath = exchange.getRequestURI().getRawPath();
            if (!rawPath.startsWith(ROOT)) {
                throw notFound();
            }
            List<String> path = new ArrayList<>();
            for (String segment : rawPath.substring(ROOT.length()).split("/")) {
                path.add(decode(segment.replace("+", "%2B")));
            }
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
            }
            JsonObject body = body(exchange);
            synchronized (lock) {
                JsonElement answer = route(method, path, query, body);
                send(exchange, answer == null ? 204 : 200, answer);
            }
        } catch (ApiError error) {
            String message = GSON.toJson(error.getMessage());
            send(exchange, error.code, json("{'error':{'code':%d,'message':%s,'errors':[{'domain':'global','reason':'%s',"
                    + "'message':%s}]}}", error.code, message, error.reason, message));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            send(exchange, 500, json("{'error':{'code':500,'message':'Backend Error'}}"));
        } finally {
            exchange.close();
        }
    }

    /** The request's JSON object, gunzipped when the client compressed it; null when there is none. */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (bytes.length > 0 && "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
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
            List<JsonObject> entries = new ArrayList<>();
            calendars.values().forEach(cal -> entries.add(cal.entry));
            return page(json("{'kind':'calendar#calendarList','etag':%s}", GSON.toJson(etag())), entries, query);
        }
        if (method.equals("GET") && path.equals(List.of("colors"))) {
            return colors;
        }
        if (n < 2 || !path.get(0).equals("calendars")) {
            throw notFound();
        }
        StoredCalendar cal = calendar(path.get(1));
        if (n == 2 && method.equals("GET")) {
            return copy(json("{'kind':'calendar#calendar'}"), cal.entry, "etag", "id", "summary", "description", "timeZone");
        }
        if (n < 3 || !path.get(2).equals("events")) {
            throw notFound();
        }
        String id = n > 3 ? path.get(3) : "";
        String call = method + " " + (n == 5 ? "/" + path.get(4) : n); // e.g. "GET 4": events/{id}
        switch (call) {
            case "GET 3": return list(cal, query);
            case "POST 3": return insert(cal, query, required(body));
            case "GET 4": return find(cal, id);
            case "PATCH 4": return patch(cal, id, query, required(body));
            case "PUT 4": return update(cal, id, query, required(body));
            case "DELETE 4": return delete(cal, id);
            case "POST /move": return move(cal, id, query);
            case "GET /instances":
                List<JsonObject> items = instances(cal, find(cal, id), time(query, "timeMin"), time(query, "timeMax"), true);
                return page(eventsHead(cal), items, query);
            default: throw notFound();
        }
    }

    // ---- calendars and events ----

    private StoredCalendar calendar(String id) {
        StoredCalendar cal = id.equals("primary") ? primary : calendars.get(id);
        if (cal == null) {
            throw notFound();
        }
        return cal;
    }

    private static void checkWritable(StoredCalendar cal) {
        String role = cal.entry.has("accessRole") ? text(cal.entry, "accessRole") : "owner";
        if (!role.equals("owner") && !role.equals("writer")) {
            throw new ApiError(403, "requiredAccessLevel", "You need to have writer access to this calendar.");
        }
    }

    private JsonObject eventsHead(StoredCalendar cal) {
        JsonObject head = json("{'kind':'calendar#events','etag':%s,'updated':'%s','defaultReminders':[]}",
                GSON.toJson(etag()), now());
        return copy(head, cal.entry, "summary", "timeZone", "accessRole", "defaultReminders");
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
            items.addAll(single || instances.isEmpty() ? instances : List.of(ev));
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
            Instant start = Recurrence.instant(inst.getAsJsonObject("start"), cal.zone());
            Instant end = inst.has("end") ? Recurrence.instant(inst.getAsJsonObject("end"), cal.zone()) : start;
            if (!cancelled(inst) && (min == null || end.isAfter(min)) && (max == null || start.isBefore(max))) {
                if (!expand) {
                    return List.of(ev);
                }
                out.add(inst);
            }
        }
        return out;
    }

    /** A stored event, or a generated instance of a stored series; 404 if unknown, 410 if deleted. */
    private JsonObject find(StoredCalendar cal, String id) {
        JsonObject ev = cal.events.get(id);
        JsonObject master = id.lastIndexOf('_') > 0 ? cal.events.get(id.substring(0, id.lastIndexOf('_'))) : null;
        if (ev == null && master != null) {
            ev = cancelled(master) ? master : null;
            for (JsonObject inst : ev == null ? Recurrence.expand(master, cal.zone(), null) : List.<JsonObject>of()) {
                ev = id.equals(text(inst, "id")) ? inst : ev;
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
        String id = text(body, "id") != null ? text(body, "id") : random("0123456789abcdefghijklmnopqrstuv", 26);
        if (cal.events.containsKey(id)) {
            throw new ApiError(409, "duplicate", "The requested identifier already exists.");
        }
        String me = GSON.toJson(text(primary.entry, "id"));
        JsonObject ev = json("{'kind':'calendar#event','status':'confirmed','sequence':0,'created':'%s',"
                + "'creator':{'email':%s,'self':true},'organizer':{'email':%2$s,'self':true}}", now(), me);
        ev.addProperty("id", id);
        ev.addProperty("htmlLink", "https://calendar.example/event?eid=" + id);
        ev.addProperty("iCalUID", text(body, "iCalUID") != null ? text(body, "iCalUID") : id + "@calendar.example");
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
        JsonObject ev = copy(new JsonObject(), find(cal, id), KEPT_ON_UPDATE);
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

    /** Moves an event (a series with its exceptions) to the destination calendar. */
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
        for (Iterator<JsonObject> it = cal.events.values().iterator(); destination != cal && it.hasNext(); ) {
            JsonObject other = it.next();
            if (other == ev || id.equals(text(other, "recurringEventId"))) {
                it.remove();
                destination.events.put(text(other, "id"), other);
            }
        }
        stamp(ev);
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
                if (create != null && "hangoutsMeet".equals(text(create.getAsJsonObject("conferenceSolutionKey"), "type"))) {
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
        String letters = "abcdefghijklmnopqrstuvwxyz";
        String code = random(letters, 3) + "-" + random(letters, 4) + "-" + random(letters, 3);
        JsonObject data = json("{'conferenceId':'%1$s','conferenceSolution':{'key':{'type':'hangoutsMeet'},'name':'Meet'},"
                + "'entryPoints':[{'entryPointType':'video','uri':'https://meet.example/%1$s','label':'meet.example/%1$s'}]}", code);
        JsonObject create = createRequest.deepCopy();
        create.add("status", json("{'statusCode':'success'}"));
        data.add("createRequest", create);
        return data;
    }

    // ---- helpers ----

    /** One page of items, from the offset in pageToken; nextPageToken while more remain. */
    private JsonObject page(JsonObject head, List<JsonObject> items, Map<String, String> query) {
        int from = Math.min(number(query, "pageToken", 0), items.size());
        int to = Math.min(items.size(), from + Math.max(1, Math.min(number(query, "maxResults", pageSize), pageSize)));
        head.add("items", GSON.toJsonTree(items.subList(from, to)));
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

    /** Copies the named fields that the source has into the target. */
    private static JsonObject copy(JsonObject target, JsonObject source, String... names) {
        for (String name : names) {
            if (source.has(name)) {
                target.add(name, source.get(name));
            }
        }
        return target;
    }

    /** A copy with the JSON nulls inside objects left out. */
    private static JsonElement withoutNulls(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject copy = new JsonObject();
            json.getAsJsonObject().entrySet().stream().filter(field -> !field.getValue().isJsonNull())
                    .forEach(field -> copy.add(field.getKey(), withoutNulls(field.getValue())));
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
        return value == null || value.isJsonNull() ? null : value.getAsString();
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

    private String random(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }

    /** A JSON object from a format; Gson reads the format's single quotes leniently. */
    private static JsonObject json(String format, Object... args) {
        return JsonParser.parseString(String.format(format, args)).getAsJsonObject();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static ApiError notFound() {
        return new ApiError(404, "notFound", "Not Found");
    }
}
