package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sun.misc.Unsafe;

/**
 * Plain stand-in for the app's document and work-item server (its maker's real server can't be
 * had): answers POST /index.php by the "page" field from an in-memory store seeded from
 * stubs/standin-data.json (or the file named by -Dstandin.data). Errors come back as the app's
 * error handler reads them: HTTP 401 for an unknown SID, HTTP 400 with the message in the
 * X-Error-Response-Message header otherwise.
 */
public final class StandInServer {
    private static final String NULL_VALUE = "Ø";

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> workItems = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();

    /** Error answered with the given HTTP status; the message goes to X-Error-Response-Message. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StandInServer(JsonObject data) throws IOException {
        this.data = data;
        for (JsonElement u : data.getAsJsonArray("users"))
            users.put(str(u.getAsJsonObject(), "login"), u.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("workItems")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject owner = users.get(str(w, "login"));
            if (owner == null) throw new IllegalStateException("Work item of an unknown user: " + w);
            setDefault(w, "Notified", false);
            setDefault(w, "replacement", false);
            setDefault(w, "myworkitem", !w.get("replacement").getAsBoolean());
            if (!w.has("ResponsibleName")) w.addProperty("ResponsibleName", str(owner, "fullName"));
            w.addProperty("WorkItemLoginId", str(owner, "loginId"));
            workItems.add(w);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Loads the seed data afresh and serves it on a free port of 127.0.0.1. */
    public static StandInServer start() {
        try (Reader in = new InputStreamReader(Files.newInputStream(
                Paths.get(System.getProperty("standin.data", "stubs/standin-data.json"))), StandardCharsets.UTF_8)) {
            return new StandInServer(JsonParser.parseReader(in).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Forgets every SID, so the next request of the app gets 401 and has to log in again. */
    public synchronized void forgetSessions() {
        sessions.clear();
    }

    private synchronized JsonElement dispatch(Map<String, List<String>> f, HttpExchange ex) {
        String page = one(f, "page");
        if ("system.auth".equals(page)) return auth(f, ex);
        String login = sessions.get(one(f, "SID"));
        if (login == null) throw new Fail(401, "Session expired, please log in again");
        JsonObject user = users.get(login);
        switch (page == null ? "" : page) {
            case "phone.workitem.count": return workItemCount(user);
            case "proxy.api": return proxy(f, user);
            case "system.menu": return data.get("menu");
            case "api.workitem.list": return workItemColumns();
            case "api.workitem.notify": return notifyWorkItem(user, one(f, "WorkItemId"));
            case "workitem.done": return doneTool(user, one(f, "WorkItemId"));
            case "workitem.note": return noteTool(user, one(f, "WorkItemId"), one(f, "Note"));
            case "workitem.postpone": return postponeTool(user, one(f, "WorkItemId"));
            case "workitem.remind": return remindTool(user, one(f, "WorkItemId"));
            case "workitem.notifyall": return notifyAllTool(user);
            default: throw new Fail(400, "Page not available on the stand-in server: " + page);
        }
    }

    // ---- pages ----

    private JsonElement auth(Map<String, List<String>> f, HttpExchange ex) {
        JsonObject r = new JsonObject();
        if ("1".equals(one(f, "logout"))) {
            sessions.remove(one(f, "SID"));
            r.addProperty("result", "1");
            return r;
        }
        JsonObject user = users.get(one(f, "login"));
        boolean ok = user != null && str(user, "passwd").equals(one(f, "passwd"));
        String sid = ok ? UUID.randomUUID().toString().replace("-", "") : "";
        if (ok) {
            sessions.put(sid, str(user, "login"));
            header(ex, "Set-Cookie", "VDESKSID=" + sid + "; Path=/; HttpOnly");
            r.addProperty("loginId", str(user, "loginId"));
            r.addProperty("fullName", str(user, "fullName"));
        }
        r.addProperty("SID", sid);
        JsonObject server = data.getAsJsonObject("server");
        r.addProperty("smartVersion", str(server, "smartVersion"));
        r.addProperty("licenceName", str(server, "licenceName"));
        r.addProperty("userSiteAddress", address());
        r.addProperty("isDebug", false);
        return r;
    }

    /** Counts what the desk's default filter (myworkitem[]=1, IsOpen[]=1) lists. */
    private JsonElement workItemCount(JsonObject user) {
        int count = 0;
        for (JsonObject w : itemsOf(user))
            if (w.get("IsOpen").getAsBoolean() && w.get("myworkitem").getAsBoolean()) count++;
        JsonObject r = new JsonObject();
        r.addProperty("result", String.valueOf(count));
        r.addProperty("message", "");
        return r;
    }

    private JsonElement proxy(Map<String, List<String>> f, JsonObject user) {
        String opage = one(f, "opage");
        switch (opage == null ? "" : opage) {
            case "api.workitem.listds": return workItemList(user, oparams(one(f, "oparams")));
            default: throw new Fail(400, "Proxy page not available on the stand-in server: " + opage);
        }
    }

    /** One page of the user's work items, filtered and sorted like the desk and calendar ask. */
    private JsonElement workItemList(JsonObject user, Map<String, List<String>> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : itemsOf(user))
            if (matches(w, p)) rows.add(w);
        rows.sort(sorting(one(p, "grid_sidx"), one(p, "grid_sord")));
        int perPage = Math.max(1, number(one(p, "grid_rows"), 10));
        int page = Math.max(1, number(one(p, "grid_page"), 1));
        JsonArray values = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(rows.size(), page * perPage); i++)
            values.add(deskItem(rows.get(i)));
        JsonObject r = new JsonObject();
        r.addProperty("totalPages", (rows.size() + perPage - 1) / perPage);
        r.add("values", values);
        return r;
    }

    private JsonElement workItemColumns() {
        JsonObject sub = new JsonObject();
        sub.add("columns", data.get("columns"));
        JsonArray subModels = new JsonArray();
        subModels.add(sub);
        JsonObject r = new JsonObject();
        r.add("subModels", subModels);
        return r;
    }

    private JsonElement notifyWorkItem(JsonObject user, String id) {
        for (JsonObject w : itemsOf(user)) {
            if (str(w, "WorkItemId").equals(id)) {
                w.addProperty("Notified", true);
                JsonObject r = new JsonObject();
                r.addProperty("result", "1");
                r.addProperty("messageType", "info");
                return r;
            }
        }
        throw new Fail(400, "No work item " + id + " on your desk");
    }

    // ---- work item list: filters, sorting, rows ----

    /** The list parameters: a query string as ParamsModel.generateOParamsString makes, or a JSON object. */
    private static Map<String, List<String>> oparams(String s) {
        Map<String, List<String>> p = new LinkedHashMap<>();
        if (s != null && s.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) {
                List<String> values = p.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                if (e.getValue().isJsonArray()) for (JsonElement v : e.getValue().getAsJsonArray()) values.add(v.getAsString());
                else values.add(e.getValue().getAsString());
            }
        } else if (s != null) {
            parseQuery(s, p);
        }
        return p;
    }

    /**
     * "Col[]=v" (list, bool) matches one of the values; "Col=v" matches by the column type: "Ø"
     * for empty, "a:b" for a range, dd.MM.yyyy dates, % and _ wildcards in text. Parameters
     * naming no column of the desk are left out.
     */
    private boolean matches(JsonObject w, Map<String, List<String>> p) {
        for (Map.Entry<String, List<String>> e : p.entrySet()) {
            boolean oneOf = e.getKey().endsWith("[]");
            String column = oneOf ? e.getKey().substring(0, e.getKey().length() - 2) : e.getKey();
            String type = columnType(column);
            if (type == null) continue;
            String cell = cell(w, column);
            boolean any = false, hit = false;
            for (String v : e.getValue()) {
                if (v.isEmpty()) continue;
                any = true;
                hit |= oneOf ? same(cell, v) : test(type, cell, v);
            }
            if (any && !hit) return false;
        }
        return true;
    }

    private static boolean same(String cell, String value) {
        String v = value.matches("-?\\d+\\.0+") ? value.substring(0, value.indexOf('.'))
                : "true".equalsIgnoreCase(value) ? "1" : "false".equalsIgnoreCase(value) ? "0" : value;
        return NULL_VALUE.equals(v) ? cell == null : v.equalsIgnoreCase(cell);
    }

    private static boolean test(String type, String cell, String v) {
        if (NULL_VALUE.equals(v) || cell == null) return NULL_VALUE.equals(v) && cell == null;
        switch (type) {
            case "date":
            case "datetime":
                Long at = dateKey(cell);
                if (at == null) return false;
                if (DATE.matcher(v).matches()) return v.contains(":") ? at.equals(dateKey(v)) : at / 10000 == dateKey(v) / 10000;
                Matcher range = DATE_RANGE.matcher(v);
                if (!range.matches()) return false;
                long from = range.group(1) == null ? Long.MIN_VALUE : dateKey(range.group(1));
                long to = range.group(2) == null ? Long.MAX_VALUE : dateKey(range.group(2)) + (range.group(2).contains(":") ? 0 : 2359);
                return at >= from && at <= to;
            case "int":
            case "float":
            case "document":
                try {
                    double n = Double.parseDouble(cell);
                    if (!v.contains(":")) return n == Double.parseDouble(v);
                    String[] ends = v.split(":", -1);
                    return (ends[0].isEmpty() || n >= Double.parseDouble(ends[0])) && (ends[1].isEmpty() || n <= Double.parseDouble(ends[1]));
                } catch (NumberFormatException e) {
                    return false;
                }
            case "string":
                StringBuilder like = new StringBuilder();
                for (char c : v.toCharArray())
                    like.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
                return Pattern.compile(like.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL).matcher(cell).matches();
            default:
                return same(cell, v);
        }
    }

    private static final String DATE_TEXT = "(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})(?: (\\d{1,2}):(\\d{2}))?";
    private static final Pattern DATE = Pattern.compile(DATE_TEXT);
    private static final Pattern DATE_RANGE = Pattern.compile("(" + DATE_TEXT.replace("(\\d", "(?:\\d") + ")?:("
            + DATE_TEXT.replace("(\\d", "(?:\\d") + ")?");

    /** "5.3.2024 14:30" as 202403051430, for comparing; null when it is no date. */
    private static Long dateKey(String s) {
        Matcher m = DATE.matcher(s.trim());
        if (!m.matches()) return null;
        long day = Long.parseLong(m.group(3)) * 10000 + Long.parseLong(m.group(2)) * 100 + Long.parseLong(m.group(1));
        return day * 10000 + (m.group(4) == null ? 0 : Long.parseLong(m.group(4)) * 100 + Long.parseLong(m.group(5)));
    }

    /** jqGrid-style order: grid_sidx "A asc, B desc, C" with grid_sord for the last column. */
    private Comparator<JsonObject> sorting(String sidx, String sord) {
        Comparator<JsonObject> order = (a, b) -> 0;
        if (sidx != null) {
            for (String part : sidx.split(",")) {
                String[] words = part.trim().split("\\s+");
                if (words[0].isEmpty()) continue;
                Comparator<JsonObject> byColumn = (a, b) -> compareKeys(sortKey(a, words[0]), sortKey(b, words[0]));
                order = order.thenComparing("desc".equalsIgnoreCase(words.length > 1 ? words[1] : sord) ? byColumn.reversed() : byColumn);
            }
        }
        return order.thenComparing((a, b) -> compareKeys(sortKey(a, "WorkItemId"), sortKey(b, "WorkItemId")));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareKeys(Comparable a, Comparable b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return a.getClass() == b.getClass() ? a.compareTo(b) : a.toString().compareTo(b.toString());
    }

    private Comparable<?> sortKey(JsonObject w, String column) {
        String cell = cell(w, column), type = columnType(column);
        if (cell == null || type == null) return cell;
        if (type.startsWith("date")) return dateKey(cell);
        if (type.equals("int") || type.equals("float") || type.equals("document")) {
            try {
                return Double.valueOf(cell);
            } catch (NumberFormatException e) {
                return cell;
            }
        }
        return cell.toLowerCase();
    }

    /** The store's value of a column as the filters see it: booleans as "1"/"0", empty as null. */
    private static String cell(JsonObject w, String column) {
        JsonElement e = w.get(column);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? "1" : "0";
        return e.getAsString().isEmpty() ? null : e.getAsString();
    }

    private String columnType(String column) {
        for (JsonElement c : data.getAsJsonArray("columns"))
            if (column.equals(str(c.getAsJsonObject(), "filteringColumn"))) return str(c.getAsJsonObject(), "type");
        return null;
    }

    /** A stored work item in the DeskItemModel shape, with its type icon, document and tools. */
    private JsonObject deskItem(JsonObject w) {
        JsonObject o = w.deepCopy();
        o.remove("login");
        String type = str(w, "ActivityTypeName");
        JsonElement icon = data.getAsJsonObject("activityTypes").get(type);
        JsonObject iconPart = new JsonObject(), textPart = new JsonObject(), typeName = new JsonObject();
        iconPart.addProperty("icon", icon == null ? "icon-document-1" : icon.getAsString());
        textPart.addProperty("text", type);
        JsonArray parts = new JsonArray();
        parts.add(iconPart);
        parts.add(textPart);
        typeName.add("subModels", parts);
        o.add("ActivityTypeName", typeName);
        JsonObject document = new JsonObject();
        document.addProperty("value", str(w, "DocumentId"));
        document.addProperty("documentDescription", str(w, "DocumentDescription"));
        o.add("FirstActivityDocumentId", document);
        JsonArray tools = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("itemTools")) {
            JsonObject tool = t.getAsJsonObject().deepCopy(), params = new JsonObject();
            for (Map.Entry<String, JsonElement> e : tool.getAsJsonObject("params").entrySet()) {
                String v = e.getValue().getAsString();
                params.addProperty(e.getKey(), v.startsWith("{") && v.endsWith("}") ? str(w, v.substring(1, v.length() - 1)) : v);
            }
            tool.add("params", params);
            tools.add(tool);
        }
        o.add("workitemTools", tools);
        return o;
    }

    // ---- store helpers ----

    private List<JsonObject> itemsOf(JsonObject user) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject w : workItems)
            if (str(w, "login").equals(str(user, "login"))) result.add(w);
        return result;
    }

    private static void setDefault(JsonObject o, String key, boolean value) {
        if (!o.has(key)) o.addProperty(key, value);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String one(Map<String, List<String>> f, String key) {
        List<String> values = f.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String error = null;
        JsonElement body = null;
        try {
            if (!"/index.php".equals(ex.getRequestURI().getPath())) throw new Fail(404, "Not found: " + ex.getRequestURI().getPath());
            if (!"POST".equals(ex.getRequestMethod())) throw new Fail(405, "Only POST is answered");
            body = dispatch(readForm(ex), ex);
        } catch (Fail e) {
            status = e.status;
            error = e.getMessage();
        } catch (RuntimeException e) {
            status = e instanceof IllegalArgumentException ? 400 : 500;
            error = String.valueOf(e);
        }
        if (error != null) {
            JsonObject err = new JsonObject();
            err.addProperty("code", String.valueOf(status));
            err.addProperty("message", error);
            JsonObject wrap = new JsonObject();
            wrap.add("error", err);
            body = wrap;
            header(ex, "X-Error-Response-Message", encode(error));
        }
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Adds a response header under its exact name: Headers.add would turn it into
     * "X-error-response-message", and the app (ExceptionExtractor, MyCookieManager) matches
     * header names case-sensitively. Falls back to Headers.add where the field is out of reach.
     */
    @SuppressWarnings("unchecked")
    private static void header(HttpExchange ex, String name, String value) {
        Headers headers = ex.getResponseHeaders();
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Map<String, List<String>> raw = (Map<String, List<String>>) unsafe.getObject(headers,
                    unsafe.objectFieldOffset(Headers.class.getDeclaredField("map")));
            raw.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            headers.add(name, value);
        }
    }

    /**
     * Reads a form-urlencoded or multipart/form-data body; a field may repeat. File parts are
     * kept as ISO-8859-1 strings (getBytes(ISO_8859_1) gives back the bytes).
     */
    private static Map<String, List<String>> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        Map<String, List<String>> f = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && boundary.find()) {
            String raw = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            for (String part : raw.split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (part.startsWith("--") || split < 0) continue;
                String head = part.substring(0, split), value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                Matcher m = name.matcher(head);
                if (!m.find()) continue;
                if (!head.contains("filename=")) value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                f.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(value);
            }
        } else {
            parseQuery(new String(buf.toByteArray(), StandardCharsets.UTF_8), f);
        }
        return f;
    }

    private static void parseQuery(String query, Map<String, List<String>> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-encodes for the app's Uri.decode, which leaves '+' as it is. */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- the desk and the navigation drawer: tool pages of the desk rows and the menu ---

    private static final java.time.format.DateTimeFormatter DAY = java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /** Closes the work item as done by the user; its GAU goes back to the desk. */
    private JsonElement doneTool(JsonObject user, String id) {
        JsonObject w = ownItem(user, id);
        w.addProperty("IsOpen", false);
        w.addProperty("ClosedBy", str(user, "fullName"));
        w.addProperty("WorkItemCloseDate", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
        return toolAnswer("workitem.list", true, "Work item " + id + " is done", new JsonObject());
    }

    /** Without a Note the tool's form; with one, keeps it as the item's note and leads back to the item. */
    private JsonElement noteTool(JsonObject user, String id, String note) {
        JsonObject w = ownItem(user, id), params = new JsonObject();
        params.addProperty("WorkItemId", id);
        if (note != null) {
            w.addProperty("ActivityNote", note);
            return toolAnswer("workitem.main", true, "Note saved", params);
        }
        JsonArray controls = new JsonArray();
        controls.add(control("formhidden", "WorkItemId", null, id));
        controls.add(control("formtextarea", "Note", "Note", w.has("ActivityNote") ? str(w, "ActivityNote") : ""));
        JsonObject form = control("form", "note", null, null), r = new JsonObject();
        form.addProperty("page", "workitem.note");
        form.add("subModels", controls);
        r.addProperty("type", "tool");
        r.addProperty("label", "Note on work item " + id);
        r.add("subModels", new JsonArray());
        r.getAsJsonArray("subModels").add(form);
        return r;
    }

    /** Moves the due date (or the received day when there is none) a week on; its GAU opens the item. */
    private JsonElement postponeTool(JsonObject user, String id) {
        JsonObject w = ownItem(user, id), params = new JsonObject();
        String due = w.has("WorkItemScheduleDate") ? str(w, "WorkItemScheduleDate") : str(w, "WorkItemInputDate").substring(0, 10);
        String moved = java.time.LocalDate.parse(due, DAY).plusWeeks(1).format(DAY);
        w.addProperty("WorkItemScheduleDate", moved);
        params.addProperty("WorkItemId", id);
        params.addProperty("DocumentId", str(w, "DocumentId"));
        return toolAnswer("workitem.main", true, "Due date moved to " + moved, params);
    }

    /** Notes the reminder; its GAU names the mail outbox, a page the phone does not have. */
    private JsonElement remindTool(JsonObject user, String id) {
        JsonObject w = ownItem(user, id);
        w.addProperty("Reminded", true);
        return toolAnswer("mail.outbox", false, "Reminder sent to " + str(w, "ActivityLoginName"), new JsonObject());
    }

    /** The drawer's tool: marks every work item of the user as read; its GAU goes to the desk. */
    private JsonElement notifyAllTool(JsonObject user) {
        int count = 0;
        for (JsonObject w : itemsOf(user)) {
            if (!w.get("Notified").getAsBoolean()) count++;
            w.addProperty("Notified", true);
        }
        return toolAnswer("workitem.list", true, count + " work items marked as read", new JsonObject());
    }

    private JsonObject ownItem(JsonObject user, String id) {
        for (JsonObject w : itemsOf(user))
            if (str(w, "WorkItemId").equals(id)) return w;
        throw new Fail(400, "No work item " + id + " on your desk");
    }

    /** A ToolResponseModel whose GAU leads to the page, with a page message. */
    private static JsonObject toolAnswer(String page, boolean mobileReady, String message, JsonObject params) {
        JsonObject gau = new JsonObject(), pageMessage = new JsonObject(), r = new JsonObject();
        gau.addProperty("page", page);
        gau.addProperty("mobileReady", mobileReady);
        gau.addProperty("isUpdate", false);
        gau.add("params", params);
        pageMessage.addProperty("text", message);
        pageMessage.addProperty("type", "info");
        r.add("GAU", gau);
        r.add("pageMessage", pageMessage);
        r.add("subModels", new JsonArray());
        return r;
    }

    private static JsonObject control(String type, String name, String label, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.addProperty("name", name);
        if (label != null) c.addProperty("label", label);
        if (value != null) c.addProperty("value", value);
        return c;
    }
}
