/*
 * Serves a mobile app's document and work-item requests from JSON seed data held in memory on a
 * loopback port, so that a test can run the app against it. Each POST form is parsed and then
 * routed by its "page" field, under the instance lock, to a handler that reads or changes the
 * shared store: the users, the work items, the SID-to-login sessions, the registered documents and
 * the form and grid tables. A session has to come from system.auth, by password, QR link or NTLM,
 * before any other page or a page image answers. Passing, tools and form submits change the stored
 * work items in place, so later lists, calendars and histories show those changes. The public
 * accessors let a test read back the last fields sent per page, the calendar months asked and the
 * count of images sent; start() must be called before address(), and stop() ends the server and
 * its threads.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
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
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;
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
        http.createContext("/image.php", this::pageImage);
        if (data.has("singleSignOn")) http.createContext(str(data.getAsJsonObject("singleSignOn"), "path"), this::singleSignOn);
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
        lastRequests.put(page, f);
        switch (page == null ? "" : page) {
            case "phone.workitem.count": return workItemCount(user);
            case "proxy.api": return proxy(f, user);
            case "system.menu": return data.get("menu");
            case "api.workitem.list": return workItemColumns();
            case "api.workitem.notify": return notifyWorkItem(user, one(f, "WorkItemId"));
            case "ve.form.leave": case "ve.form.expense": case "ve.grid.leaves": return formPage(f, user, page);
            case "ve.form.leave.save": case "ve.form.expense.save": return formSubmit(f, user, page);
            case "phone.search.form": return searchForm(one(f, "DocumentTypeId"));
            case "phone.document.search": return searchForm(null);
            case "describeMePlain@phone.search.list": case "describeMePlain@phone.document.list": return searchDocuments(f);
            case "describeMePlain@phone.workitem.calendar": return calendarMonth(user, one(f, "Year"), one(f, "Month"));
            case "describeMePlain@phone.document.types": return documentTypes(one(f, "withUpdatePermission"));
            case "scan.getdocumentoptions": return scanOptions(one(f, "withUpdatePermission"));
            case "phone.document.new": return newDocument(user, f);
            case "api.phone.doc.registerfromscanopt": return documentFromScanOption(user, one(f, "option"));
            case "describeMePlain@phone.image.upload": return uploadImage(user, f);
            case "workitem.main": return workItemMain(user, f, ex);
            case "describeMePlain@phone.document.indexes": return documentIndexes(one(f, "DocumentId"));
            case "describeMePlain@phone.workitem.trans": return passTargets(user, one(f, "WorkItemId"));
            case "phone.workitem.transupdate": return pass(user, f);
            case "workitem.note":
            case "workitem.deadline":
            case "workitem.close":
            case "workitem.remind":
            case "workitem.print":
            case "workitem.cancel": return tool(user, page, f);
            case "workitem.notifyall": return notifyAllTool(user);
            case "phone.invoice.grid": return data.getAsJsonObject("gridScenes").get(page);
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
        String signedIn = signedInWithoutPassword(f, ex);
        JsonObject user = users.get(signedIn != null ? signedIn : one(f, "login"));
        boolean ok = user != null && (signedIn != null || str(user, "passwd").equals(one(f, "passwd")));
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
            case "api.person.list": case "api.leave.list": case "api.expense.list": return formTableRows(opage, oparams(one(f, "oparams")));
            case "api.invoice.gridds": return gridData(opage, oparams(one(f, "oparams")));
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
            if (!"/index.php".equals(ex.getRequestURI().getPath()) && qrLinkLogin(ex) == null) throw new Fail(404, "Not found: " + ex.getRequestURI().getPath());
            if ("GET".equals(ex.getRequestMethod()) && String.valueOf(ex.getRequestURI().getRawQuery()).matches("(.*&)?page=phone\\.image\\.thumbnail(&.*)?")) {
                pageImage(ex);
                return;
            }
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

    // --- dynamic forms and the search grid ---

    /** The rows a table of formTables holds now (a submit adds the sent fields as a row). */
    public synchronized JsonArray formTable(String opage) {
        return data.getAsJsonObject("formTables").getAsJsonArray(opage).deepCopy();
    }

    private static List<JsonObject> formControls(JsonObject scene) {
        List<JsonObject> controls = new ArrayList<>();
        for (JsonElement form : scene.getAsJsonArray("subModels")) {
            if (!form.getAsJsonObject().has("subModels")) continue;
            for (JsonElement c : form.getAsJsonObject().getAsJsonArray("subModels")) {
                controls.add(c.getAsJsonObject());
                if (c.getAsJsonObject().has("subModels"))
                    for (JsonElement inner : c.getAsJsonObject().getAsJsonArray("subModels")) controls.add(inner.getAsJsonObject());
            }
        }
        return controls;
    }

    /** A form page of the store, its {Field} strings the user's; a field the page is sent fills the control of that name. */
    private JsonElement formPage(Map<String, List<String>> f, JsonObject user, String page) {
        JsonObject scene = fill(data.getAsJsonObject("forms").getAsJsonObject(page).deepCopy(), user).getAsJsonObject();
        for (JsonObject c : formControls(scene))
            if (c.has("name") && one(f, str(c, "name")) != null) c.addProperty("value", one(f, str(c, "name")));
        return scene;
    }

    /**
     * Keeps the sent fields as a row of the form's table, opens an approval work item with a new
     * document for the sender and answers the GAU its "afterSave" field names.
     */
    private JsonElement formSubmit(Map<String, List<String>> f, JsonObject user, String page) {
        JsonObject scene = null, form = null;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("forms").entrySet()) {
            JsonObject first = e.getValue().getAsJsonObject().getAsJsonArray("subModels").get(0).getAsJsonObject();
            if (page.equals(str(first, "page"))) {
                scene = e.getValue().getAsJsonObject();
                form = first;
            }
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, List<String>> e : f.entrySet()) {
            if (e.getKey().equals("SID") || e.getKey().equals("page")) continue;
            if (e.getValue().size() == 1) row.addProperty(e.getKey(), e.getValue().get(0));
            else row.add(e.getKey(), new com.google.gson.Gson().toJsonTree(e.getValue()));
        }
        data.getAsJsonObject("formTables").getAsJsonArray(str(form, "keptIn")).add(row);

        int id = 0, documentId = 0;
        for (JsonObject w : workItems) {
            id = Math.max(id, Integer.parseInt(str(w, "WorkItemId")));
            documentId = Math.max(documentId, Integer.parseInt(str(w, "DocumentId")));
        }
        for (String stored : data.getAsJsonObject("documents").keySet()) documentId = Math.max(documentId, Integer.parseInt(stored));
        for (String stored : registered.keySet()) documentId = Math.max(documentId, Integer.parseInt(stored));
        String label = str(scene, "label");
        JsonObject w = new JsonObject();
        w.addProperty("WorkItemId", String.valueOf(id + 1));
        w.addProperty("login", str(user, "login"));
        w.addProperty("ActivityTypeName", "Approval");
        w.addProperty("ProcessTypeName", label);
        w.addProperty("WorkItemInputDate", new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm").format(new java.util.Date()));
        w.addProperty("IsOpen", true);
        w.addProperty("Notified", false);
        w.addProperty("replacement", false);
        w.addProperty("myworkitem", true);
        w.addProperty("ResponsibleName", str(user, "fullName"));
        w.addProperty("WorkItemLoginId", str(user, "loginId"));
        w.addProperty("ActivityLoginName", str(user, "fullName"));
        w.addProperty("ProcessNote", label + " to approve");
        w.addProperty("DocumentId", String.valueOf(documentId + 1));
        w.addProperty("DocumentDescription", label + " - " + str(user, "fullName"));
        workItems.add(w);

        String next = one(f, "afterSave");
        JsonObject gau = new JsonObject(), params = new JsonObject(), message = new JsonObject(), r = new JsonObject();
        if (!"workitem.list".equals(next)) {
            params.addProperty("WorkItemId", str(w, "WorkItemId"));
            params.addProperty("DocumentId", str(w, "DocumentId"));
        }
        gau.addProperty("page", next);
        gau.add("params", params);
        gau.addProperty("isUpdate", false);
        gau.addProperty("mobileReady", true);
        message.addProperty("text", label + " sent");
        message.addProperty("type", "info");
        r.addProperty("mobileReady", true);
        r.add("GAU", gau);
        r.add("pageMessage", message);
        return r;
    }

    /** One page of a table's rows: the oparams that name a column filter it (% and _ wildcards). */
    private JsonElement formTableRows(String opage, Map<String, List<String>> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("formTables").getAsJsonArray(opage)) {
            boolean hit = true;
            for (Map.Entry<String, List<String>> param : p.entrySet()) {
                String v = param.getValue().get(0), cell = cell(e.getAsJsonObject(), param.getKey());
                if (e.getAsJsonObject().has(param.getKey()) && !v.isEmpty()) hit &= cell != null && test("string", cell, v);
            }
            if (hit) rows.add(e.getAsJsonObject());
        }
        int perPage = Math.max(1, number(one(p, "grid_rows"), 25));
        int page = Math.max(1, number(one(p, "grid_page"), 1));
        JsonArray values = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(rows.size(), page * perPage); i++) values.add(rows.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("currentPage", page);
        r.addProperty("totalPages", (rows.size() + perPage - 1) / perPage);
        r.add("values", values);
        return r;
    }

    // --- work items and documents ---

    private volatile int pageImagesSent;
    private final Map<String, Map<String, List<String>>> lastRequests = new HashMap<>();

    /**
     * The work item screen's model (WorkItemResponseModel, format version 3) for one of the user's
     * work items and one of its documents: DocumentId, or its first document when none is sent.
     */
    private JsonElement workItemMain(JsonObject user, Map<String, List<String>> f, HttpExchange ex) {
        String accept = ex.getRequestHeaders().getFirst("Accept");
        if (accept == null || !accept.replace(" ", "").contains("version=3"))
            throw new Fail(400, "workitem.main answers format version 3 only");
        String id = one(f, "WorkItemId");
        JsonObject w = null;
        for (JsonObject candidate : itemsOf(user))
            if (str(candidate, "WorkItemId").equals(id)) w = candidate;
        if (w == null) throw new Fail(400, "No work item " + id + " on your desk");
        List<String> docIds = documentsOf(w);
        String docId = one(f, "DocumentId") == null ? docIds.get(0) : one(f, "DocumentId");
        if (!docIds.contains(docId)) throw new Fail(400, "Document " + docId + " is not attached to work item " + id);
        JsonObject doc = document(docId), labels = data.getAsJsonObject("workItemLabels");
        JsonObject r = new JsonObject();
        r.addProperty("id", Integer.parseInt(id));
        r.add("sectionOrder", data.get("workItemSections"));
        JsonObject section = new JsonObject();
        String[][] fields = {{"processTypeName", str(w, "ProcessTypeName")}, {"activityTypeName", str(w, "ActivityTypeName")},
                {"activityTypeDescription", str(data.getAsJsonObject("activityDescriptions"), str(w, "ActivityTypeName"))},
                {"responsible", str(w, "ResponsibleName")}, {"onDesk", str(user, "fullName")},
                {"activityInputLogin", str(w, "ActivityLoginName")}, {"activityInputDate", str(w, "WorkItemInputDate")},
                {"workItemScheduleDate", str(w, "WorkItemScheduleDate")}, {"activityDueDate", str(w, "WorkItemScheduleDate")},
                {"processDueDate", str(doc, "dueDate")}, {"ProcessNote", str(w, "ProcessNote")}};
        for (String[] field : fields) section.add(field[0], labelled(labels, field[0], field[1]));
        r.add("workItem", section);
        JsonObject info = new JsonObject();
        info.add("id", labelled(labels, "id", Integer.parseInt(docId)));
        for (String key : new String[]{"inputDate", "documentTypeName", "description", "source"})
            info.add(key, labelled(labels, key, str(doc, key)));
        r.add("documentInfo", info);
        JsonArray documents = new JsonArray(), images = new JsonArray();
        for (String other : docIds) {
            JsonObject d = document(other), entry = new JsonObject();
            entry.addProperty("id", Integer.parseInt(other));
            entry.addProperty("description", str(d, "description"));
            entry.addProperty("typeName", str(d, "documentTypeName"));
            entry.addProperty("current", other.equals(docId));
            entry.add("href", gau("workitem.main", "WorkItemId", id, "DocumentId", other));
            documents.add(entry);
            if (d.getAsJsonArray("pages").size() > 0) images.add(imageOf(other, d));
        }
        r.add("documents", documents);
        r.add("activityNote", labelled(labels, "ProcessNote", str(w, "ProcessNote")));
        r.add("processHistory", history(user, docId, doc));
        r.add("indexes", doc.get("indexes"));
        JsonArray bound = new JsonArray();
        for (JsonElement b : doc.getAsJsonArray("boundUpWith")) {
            JsonObject d = document(b.getAsString()), entry = new JsonObject();
            entry.addProperty("id", "bound" + b.getAsString());
            entry.addProperty("name", "boundUpWith");
            entry.addProperty("label", str(d, "documentTypeName"));
            entry.addProperty("value", b.getAsInt());
            entry.addProperty("documentDescription", str(d, "description"));
            bound.add(entry);
        }
        r.add("boundUpWith", bound);
        r.add("workitemTools", deskItem(w).get("workitemTools"));
        r.add("images", images);
        r.addProperty("hasImage", images.size() > 0);
        r.addProperty("enableTrans", w.get("IsOpen").getAsBoolean());
        r.addProperty("enableCancelTrans", w.has("enableCancelTrans") && w.get("enableCancelTrans").getAsBoolean());
        return r;
    }

    /** The work item's documents: its own first, then those attached in "workItemDocuments". */
    private List<String> documentsOf(JsonObject w) {
        List<String> ids = new ArrayList<>();
        ids.add(str(w, "DocumentId"));
        JsonElement more = data.getAsJsonObject("workItemDocuments").get(str(w, "WorkItemId"));
        if (more != null) for (JsonElement e : more.getAsJsonArray()) ids.add(e.getAsString());
        return ids;
    }

    /**
     * A document from "documents", completed from the work items that carry it: description and
     * dates default to theirs, pages, indexes and bound documents to none.
     */
    private JsonObject document(String id) {
        JsonElement stored = registered.containsKey(id) ? registered.get(id) : data.getAsJsonObject("documents").get(id);
        if (stored == null) stored = scan(id);
        JsonObject d = stored == null ? new JsonObject() : stored.getAsJsonObject().deepCopy();
        for (JsonObject w : workItems) {
            if (!id.equals(str(w, "DocumentId"))) continue;
            if (!d.has("description")) d.addProperty("description", str(w, "DocumentDescription"));
            if (!d.has("inputDate")) d.addProperty("inputDate", str(w, "WorkItemInputDate"));
        }
        if (!d.has("description")) throw new Fail(400, "No document " + id);
        if (!d.has("documentTypeName")) d.addProperty("documentTypeName", "Document");
        if (!d.has("source")) d.addProperty("source", "Registry office");
        for (String list : new String[]{"pages", "indexes", "boundUpWith", "history"})
            if (!d.has(list)) d.add(list, new JsonArray());
        return d;
    }

    /** A document that a cell of a grid row names by its "value": its store's "scan", filled from the row. */
    private JsonElement scan(String id) {
        for (Map.Entry<String, JsonElement> store : data.getAsJsonObject("gridData").entrySet())
            for (JsonElement row : store.getValue().getAsJsonObject().getAsJsonArray("rows"))
                for (Map.Entry<String, JsonElement> cell : row.getAsJsonObject().entrySet())
                    if (cell.getValue().isJsonObject() && id.equals(str(cell.getValue().getAsJsonObject(), "value")))
                        return fill(store.getValue().getAsJsonObject().get("scan").deepCopy(), row.getAsJsonObject());
        return null;
    }

    /** The page strip entry of a document: one part per page, each at its image URL. */
    private JsonObject imageOf(String docId, JsonObject d) {
        JsonArray parts = new JsonArray();
        JsonArray pages = d.getAsJsonArray("pages");
        for (int i = 0; i < pages.size(); i++) {
            JsonObject part = new JsonObject();
            part.addProperty("number", i + 1);
            part.addProperty("url", pageUrl(docId, i + 1));
            parts.add(part);
        }
        JsonObject image = new JsonObject();
        image.addProperty("DocumentId", Integer.parseInt(docId));
        image.addProperty("pages", pages.size());
        image.addProperty("groupName", str(d, "documentTypeName"));
        image.addProperty("label", str(d, "description"));
        image.addProperty("imageHash", Integer.toHexString(pages.toString().hashCode()));
        image.add("parts", parts);
        return image;
    }

    private String pageUrl(String docId, int page) {
        return address() + "/image.php?DocumentId=" + docId + "&page=" + page;
    }

    /**
     * The process of a document, oldest step first: its earlier steps kept in the store, then
     * every work item on it; the user's own work items link to their screen.
     */
    private JsonArray history(JsonObject user, String docId, JsonObject doc) {
        List<JsonObject> steps = new ArrayList<>();
        for (JsonElement e : doc.getAsJsonArray("history")) steps.add(e.getAsJsonObject());
        for (JsonObject w : workItems) if (docId.equals(str(w, "DocumentId"))) steps.add(w);
        steps.sort(Comparator.comparing(s -> dateKey(str(s, "WorkItemInputDate"))));
        JsonArray result = new JsonArray();
        for (JsonObject s : steps) {
            String close = s.has("WorkItemCloseDate") ? str(s, "WorkItemCloseDate") : "";
            JsonObject item = new JsonObject(), element = new JsonObject();
            int id = s.has("WorkItemId") ? Integer.parseInt(str(s, "WorkItemId")) : 0;
            item.addProperty("id", id);
            item.addProperty("label", s.has("ResponsibleName") ? str(s, "ResponsibleName") : str(users.get(str(s, "login")), "fullName"));
            item.addProperty("inputDate", str(s, "WorkItemInputDate"));
            item.addProperty("closeDate", close);
            item.addProperty("closeUserName", s.has("ClosedBy") ? str(s, "ClosedBy") : "");
            if (str(user, "login").equals(str(s, "login")))
                item.add("href", gau("workitem.main", "WorkItemId", String.valueOf(id)));
            JsonArray items = new JsonArray();
            items.add(item);
            element.addProperty("activityId", id);
            element.addProperty("typeName", str(s, "ActivityTypeName"));
            element.addProperty("inputDate", str(s, "WorkItemInputDate"));
            element.addProperty("closeDate", close);
            element.add("workitems", items);
            result.add(element);
        }
        return result;
    }

    /**
     * A document's page for the document screen as ResponseObj controls: under the root path
     * "/0", an "imageParts" control (when it has pages) whose container "/0/0" holds one control
     * per page with its URL, then an "indexes" control whose container "/0/1" holds the labelled
     * index values. UrlsParser pairs the n-th root control with the n-th container.
     */
    private JsonElement documentIndexes(String docId) {
        JsonObject doc = document(docId);
        JsonArray controls = new JsonArray();
        JsonArray pages = doc.getAsJsonArray("pages");
        if (pages.size() > 0) controls.add(control("/0", "imageParts", "group", null, null, null));
        controls.add(control("/0", "indexes", "group", null, null, null));
        for (int i = 0; i < pages.size(); i++)
            controls.add(control("/0/0", "page" + (i + 1), "image", null, null, pageUrl(docId, i + 1)));
        JsonObject labels = data.getAsJsonObject("workItemLabels");
        controls.add(control("/0/1", "DocumentId", "text", str(labels, "id"), docId, null));
        for (String key : new String[]{"documentTypeName", "description", "inputDate", "source"})
            controls.add(control("/0/1", key, "text", str(labels, key), str(doc, key), null));
        for (JsonElement e : doc.getAsJsonArray("indexes")) {
            JsonObject index = e.getAsJsonObject();
            if (index.get("value").isJsonPrimitive())
                controls.add(control("/0/1", str(index, "name"), str(index, "type"),
                        index.has("label") ? str(index, "label") : str(index, "name"), str(index, "value"), null));
        }
        JsonObject r = new JsonObject();
        r.addProperty("result", "1");
        r.add("controls", controls);
        return r;
    }

    private static JsonObject control(String path, String name, String type, String label, String value, String url) {
        JsonObject c = new JsonObject();
        c.addProperty("id", path.replace('/', '_') + "_" + name);
        c.addProperty("path", path);
        c.addProperty("name", name);
        c.addProperty("type", type);
        if (label != null) c.addProperty("label", label);
        if (value != null) c.addProperty("value", value);
        JsonObject attributes = new JsonObject();
        if (url != null) attributes.addProperty("url", url);
        c.add("dataAttributes", attributes);
        return c;
    }

    private static JsonObject labelled(JsonObject labels, String key, Object value) {
        JsonObject pair = new JsonObject();
        pair.addProperty("label", str(labels, key));
        if (value instanceof Number) pair.addProperty("value", (Number) value);
        else pair.addProperty("value", value == null ? "" : value.toString());
        return pair;
    }

    private static JsonObject gau(String page, String... params) {
        JsonObject g = new JsonObject(), p = new JsonObject();
        for (int i = 0; i < params.length; i += 2) p.addProperty(params[i], params[i + 1]);
        g.addProperty("page", page);
        g.addProperty("mobileReady", true);
        g.addProperty("isUpdate", false);
        g.add("params", p);
        return g;
    }

    /**
     * GET /image.php?DocumentId=..&page=..: a generated PNG in the page's colour, only for a live
     * session, named by the VDESKSID cookie or a SID parameter. GET
     * /index.php?page=phone.image.thumbnail&DocumentId=.. answers the first page, for the cookie's session only.
     */
    private void pageImage(HttpExchange ex) throws IOException {
        Map<String, List<String>> q = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery(), q);
        boolean thumbnail = "phone.image.thumbnail".equals(one(q, "page"));
        Matcher cookie = Pattern.compile("VDESKSID=([^;\\s]+)").matcher(String.valueOf(ex.getRequestHeaders().get("Cookie")));
        String sid = cookie.find() ? cookie.group(1) : thumbnail ? null : one(q, "SID");
        byte[] out = null;
        int status = 401;
        synchronized (this) {
            if (sid != null && sessions.containsKey(sid)) {
                status = 404;
                try {
                    JsonArray pages = document(one(q, "DocumentId")).getAsJsonArray("pages");
                    int page = thumbnail ? 1 : Integer.parseInt(one(q, "page"));
                    if (page >= 1 && page <= pages.size()) out = registered.containsKey(one(q, "DocumentId"))
                            ? pages.get(page - 1).getAsString().getBytes(StandardCharsets.ISO_8859_1) : png(pages.get(page - 1).getAsString());
                } catch (RuntimeException e) {
                    out = null;
                }
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        pageImagesSent++;
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The form fields of the last request for the page, for seeing what the app sent. */
    public synchronized Map<String, List<String>> lastRequest(String page) {
        return lastRequests.get(page);
    }

    /** How many page images the server has sent, for telling a download from a read from disk. */
    public int pageImagesSent() {
        return pageImagesSent;
    }

    private static byte[] png(String colour) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colour.substring(1), 16);
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", buf);
        return buf.toByteArray();
    }

    // --- tools on a work item; passing it on and cancelling the pass ---

    /**
     * What a pass changes on a work item, kept in its "PassedFrom" so that its new holder can cancel
     * the pass (enableCancelTrans), which gives it back as it was.
     */
    private static final String[] PASS_KEYS = {"login", "WorkItemLoginId", "ResponsibleName", "replacement", "myworkitem",
            "ActivityTypeName", "ActivityLoginName", "ProcessNote", "WorkItemInputDate", "Notified", "enableCancelTrans"};

    /** The user's work item of the id the app sends ("1001", or "1001.0" where it was a number). */
    private JsonObject ownItem(JsonObject user, String id) {
        for (JsonObject w : itemsOf(user))
            if (id != null && same(str(w, "WorkItemId"), id)) return w;
        throw new Fail(400, "No work item " + id + " on your desk");
    }

    /**
     * A tool page: asked without its form's "Save" field it answers the tool's scene filled from the
     * work item; called with it (an update tool at once) it changes the work item and answers the
     * GAU that leads on, with a pageMessage.
     */
    private JsonElement tool(JsonObject user, String page, Map<String, List<String>> f) {
        JsonObject w = ownItem(user, one(f, "WorkItemId"));
        String id = str(w, "WorkItemId"), message;
        if (page.equals("workitem.cancel") && !w.has("PassedFrom")) throw new Fail(400, "Work item " + id + " was not passed to you");
        JsonElement scene = data.getAsJsonObject("toolScenes").get(page);
        if (scene != null && !"1".equals(one(f, "Save"))) return fill(scene.deepCopy(), w);
        JsonObject gau = sentGau(one(f, "GAU"), id), params = new JsonObject();
        switch (page) {
            case "workitem.note":
                w.addProperty("ProcessNote", required(f, "ProcessNote"));
                message = "The note of work item " + id + " is saved";
                break;
            case "workitem.deadline":
                String date = required(f, "WorkItemScheduleDate");
                if (!DATE.matcher(date).matches()) throw new Fail(400, "Not a date: " + date);
                w.addProperty("WorkItemScheduleDate", date);
                message = "Work item " + id + " is due on " + date;
                break;
            case "workitem.close":
                if (!w.get("IsOpen").getAsBoolean()) throw new Fail(400, "Work item " + id + " is closed already");
                w.addProperty("CloseReason", required(f, "CloseReason"));
                w.addProperty("IsOpen", false);
                w.addProperty("ClosedBy", str(user, "fullName"));
                w.addProperty("WorkItemCloseDate", now());
                w.addProperty("SenderNotified", "1".equals(one(f, "NotifySender")));
                w.addProperty("DocumentArchived", "1".equals(one(f, "ArchiveDocument")));
                gau = gauTo("workitem.list", params);
                message = "Work item " + id + " is closed";
                break;
            case "workitem.remind":
                w.addProperty("Reminders", number(str(w, "Reminders"), 0) + 1);
                message = "A reminder went to " + str(w, "ActivityLoginName");
                break;
            case "workitem.print":
                params.addProperty("DocumentId", str(w, "DocumentId"));
                gau = gauTo("document.print", params);
                message = "Document " + str(w, "DocumentId") + " is ready to print";
                break;
            default:
                JsonObject from = w.remove("PassedFrom").getAsJsonObject();
                for (String key : PASS_KEYS) {
                    if (from.has(key)) w.add(key, from.get(key));
                    else w.remove(key);
                }
                if (!str(w, "login").equals(str(user, "login"))) gau = gauTo("workitem.list", params);
                message = "The pass of work item " + id + " is cancelled";
        }
        JsonObject r = new JsonObject(), pageMessage = new JsonObject();
        pageMessage.addProperty("text", message);
        pageMessage.addProperty("type", "info");
        r.add("GAU", gau);
        r.add("pageMessage", pageMessage);
        return r;
    }

    private static String required(Map<String, List<String>> f, String field) {
        String v = one(f, field);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, field + " is required");
        return v.trim();
    }

    /** Scene strings "{Field}" become the work item's (or user's) value of the field. */
    private static JsonElement fill(JsonElement e, JsonObject w) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : e.getAsJsonObject().entrySet()) child.setValue(fill(child.getValue(), w));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, fill(a.get(i), w));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(e.getAsString());
            StringBuffer out = new StringBuffer();
            while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(str(w, m.group(1)) == null ? "" : str(w, m.group(1))));
            m.appendTail(out);
            return new com.google.gson.JsonPrimitive(out.toString());
        }
        return e;
    }

    /** The GAU the app sent ("page&Key=value&..."), which leads back to the work item by default. */
    private static JsonObject sentGau(String sent, String workItemId) {
        JsonObject params = new JsonObject();
        if (sent == null || sent.isEmpty()) {
            params.addProperty("WorkItemId", workItemId);
            return gauTo("workitem.main", params);
        }
        String[] parts = sent.split("&");
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) params.addProperty(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        return gauTo(parts[0], params);
    }

    private static JsonObject gauTo(String page, JsonObject params) {
        JsonObject gau = new JsonObject();
        gau.addProperty("page", page);
        gau.add("params", params);
        gau.addProperty("isUpdate", false);
        gau.addProperty("mobileReady", false);
        return gau;
    }

    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"));
    }

    /**
     * The activity types the work item can be passed to, with their users, as the ResponseObj
     * controls ActivityTypeParser reads: a type's container holds Id, Name and Responsible, each
     * of its users' containers, on a path below it, Id and Name.
     */
    private JsonElement passTargets(JsonObject user, String workItemId) {
        ownItem(user, workItemId);
        JsonArray controls = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("passTypes")) {
            JsonObject type = t.getAsJsonObject();
            String path = "/trans/" + str(type, "id") + "/";
            controls.add(transControl(path, "Id", str(type, "id"), "1"));
            controls.add(transControl(path, "Name", str(type, "name"), "0"));
            controls.add(transControl(path, "Responsible", "0", "2"));
            for (JsonElement login : type.getAsJsonArray("logins")) {
                JsonObject to = userById(login.getAsString());
                controls.add(transControl(path + login.getAsString(), "Id", login.getAsString(), "1"));
                controls.add(transControl(path + login.getAsString(), "Name", str(to, "fullName"), "0"));
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("result", "1");
        r.add("controls", controls);
        return r;
    }

    private static JsonObject transControl(String path, String name, String value, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("id", path + name);
        c.addProperty("path", path);
        c.addProperty("name", name);
        c.addProperty("value", value);
        c.addProperty("type", type);
        return c;
    }

    private JsonObject userById(String loginId) {
        for (JsonObject u : users.values())
            if (str(u, "loginId").equals(loginId)) return u;
        return null;
    }

    /**
     * Moves the work item to the chosen activity type and user, with the note; "0" when that
     * user may not take that type or the work item is closed.
     */
    private JsonElement pass(JsonObject user, Map<String, List<String>> f) {
        JsonObject w = ownItem(user, one(f, "WorkItemId")), type = null, r = new JsonObject();
        for (JsonElement t : data.getAsJsonArray("passTypes"))
            if (str(t.getAsJsonObject(), "id").equals(one(f, "NewActivityTypeId"))) type = t.getAsJsonObject();
        JsonObject to = userById(one(f, "NewLoginId"));
        if (type == null || to == null || !type.getAsJsonArray("logins").contains(new com.google.gson.JsonPrimitive(str(to, "loginId")))
                || !w.get("IsOpen").getAsBoolean()) {
            r.addProperty("result", "0");
            r.addProperty("message", "Work item " + str(w, "WorkItemId") + " can't be passed there");
            return r;
        }
        JsonObject from = new JsonObject();
        for (String key : PASS_KEYS)
            if (w.has(key)) from.add(key, w.get(key));
        w.add("PassedFrom", from);
        w.addProperty("login", str(to, "login"));
        w.addProperty("WorkItemLoginId", str(to, "loginId"));
        w.addProperty("ResponsibleName", str(to, "fullName"));
        w.addProperty("replacement", false);
        w.addProperty("myworkitem", true);
        w.addProperty("ActivityTypeName", str(type, "name"));
        w.addProperty("ActivityLoginName", str(user, "fullName"));
        String note = one(f, "NewActivityNote");
        if (note != null && !note.trim().isEmpty()) w.addProperty("ProcessNote", note.trim());
        w.addProperty("WorkItemInputDate", now());
        w.addProperty("Notified", false);
        w.addProperty("enableCancelTrans", true);
        r.addProperty("result", "1");
        r.addProperty("message", "");
        return r;
    }

    // --- logging in: domain (NTLM), QR code, single sign-on ---

    /** Whether the SID is still known; logout forgets it. */
    public synchronized boolean knowsSession(String sid) {
        return sessions.containsKey(sid);
    }

    /** The login of the QR code's link that the request was posted to, null for any other path. */
    private String qrLinkLogin(HttpExchange ex) {
        return str(data.getAsJsonObject("qrLinks"), ex.getRequestURI().getPath().substring(1));
    }

    /**
     * The login proven by a QR link or by an NTLM handshake (a login request with no user name),
     * null for a password login. The handshake answers 401 with "WWW-Authenticate: NTLM" to the
     * first request and with a type-2 challenge to the type-1 message; a type-3 message signs in
     * the user of its domain account (its password hash is not checked).
     */
    private String signedInWithoutPassword(Map<String, List<String>> f, HttpExchange ex) {
        String qrLogin = qrLinkLogin(ex);
        if (qrLogin != null || f.containsKey("login")) return qrLogin;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        byte[] message = auth != null && auth.startsWith("NTLM ") ? Base64.decode(auth.substring(5)) : new byte[0];
        try {
            if (message.length < 12 || message[8] != 3) {
                byte[] challenge = new byte[8];
                new SecureRandom().nextBytes(challenge);
                header(ex, "WWW-Authenticate", message.length < 12 ? "NTLM"
                        : "NTLM " + Base64.encode(new Type2Message(new Type1Message(message), challenge, null).toByteArray()));
                throw new Fail(401, "Domain sign-in required");
            }
            Type3Message answer = new Type3Message(message);
            for (JsonElement a : data.getAsJsonArray("domainAccounts")) {
                JsonObject account = a.getAsJsonObject();
                if (str(account, "domain").equalsIgnoreCase(answer.getDomain()) && str(account, "user").equalsIgnoreCase(answer.getUser()))
                    return str(account, "login");
            }
            throw new Fail(401, "No domain account " + answer.getDomain() + "\\" + answer.getUser());
        } catch (IOException e) {
            throw new Fail(400, "Malformed NTLM message");
        }
    }

    /** The single-sign-on server of the data: it sends whoever is not signed in to its sign-in page. */
    private void singleSignOn(HttpExchange ex) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("_link", address() + str(data.getAsJsonObject("singleSignOn"), "link"));
        byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(401, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // --- registering documents and their images ---

    /**
     * Documents registered through the app, by id, in the shape of "documents", so they open like
     * those; their "pages" are the uploaded images as ISO-8859-1 text.
     */
    private final Map<String, JsonObject> registered = new LinkedHashMap<>();

    /** The document registered last (a copy), or null. */
    public synchronized JsonObject latestRegistered() {
        JsonObject last = null;
        for (JsonObject d : registered.values()) last = d;
        return last == null ? null : last.deepCopy();
    }

    /** The types as "option" controls; withUpdatePermission=1 keeps those a document may be registered as. */
    private JsonElement documentTypes(String withUpdatePermission) {
        JsonArray controls = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("documentTypes")) {
            if (!registrable(t.getAsJsonObject(), withUpdatePermission)) continue;
            JsonObject c = new JsonObject();
            c.addProperty("type", "option");
            c.addProperty("label", str(t.getAsJsonObject(), "name"));
            c.addProperty("value", str(t.getAsJsonObject(), "id"));
            controls.add(c);
        }
        JsonObject r = new JsonObject();
        r.add("controls", controls);
        return r;
    }

    private JsonElement scanOptions(String withUpdatePermission) {
        JsonArray options = new JsonArray();
        for (JsonElement o : data.getAsJsonArray("scanOptions"))
            if (registrable(documentType(str(o.getAsJsonObject(), "typeId")), withUpdatePermission)) options.add(o);
        JsonObject r = new JsonObject();
        r.add("options", options);
        return r;
    }

    private JsonElement newDocument(JsonObject user, Map<String, List<String>> f) {
        JsonObject type = documentType(one(f, "DocumentTypeId"));
        if (type == null || !registrable(type, "1")) throw new Fail(400, "No document type " + one(f, "DocumentTypeId") + " to register");
        String subject = one(f, "Source");
        if (subject == null || subject.trim().isEmpty()) throw new Fail(400, "The document needs a subject");
        JsonObject r = new JsonObject();
        r.addProperty("result", storeDocument(user, type, subject, one(f, "Description")));
        return r;
    }

    private JsonElement documentFromScanOption(JsonObject user, String rowKey) {
        for (JsonElement e : data.getAsJsonArray("scanOptions")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "rowKey").equals(rowKey)) {
                JsonObject r = new JsonObject();
                r.addProperty("documentId", storeDocument(user, documentType(str(o, "typeId")), str(o, "name"), ""));
                return r;
            }
        }
        throw new Fail(400, "No scan option " + rowKey);
    }

    /** Puts image ImageNumber (1..ImageTotal) of the user's new document in its place. */
    private JsonElement uploadImage(JsonObject user, Map<String, List<String>> f) {
        JsonObject d = registered.get(one(f, "DocumentId"));
        if (d == null || !str(d, "login").equals(str(user, "login"))) throw new Fail(400, "No document " + one(f, "DocumentId") + " of yours");
        int number = number(one(f, "ImageNumber"), 0), total = number(one(f, "ImageTotal"), 0);
        JsonArray images = d.getAsJsonArray("pages");
        if (number < 1 || number > total || images.size() > 0 && images.size() != total || one(f, "Image") == null)
            throw new Fail(400, "Image " + one(f, "ImageNumber") + " of " + one(f, "ImageTotal") + " does not fit the document");
        while (images.size() < total) images.add(JsonNull.INSTANCE);
        images.set(number - 1, new JsonPrimitive(one(f, "Image")));
        JsonObject r = new JsonObject();
        r.addProperty("result", "1");
        r.addProperty("message", "");
        return r;
    }

    private String storeDocument(JsonObject user, JsonObject type, String subject, String description) {
        long last = 0;
        for (JsonObject w : workItems) last = Math.max(last, number(str(w, "DocumentId"), 0));
        for (String id : data.getAsJsonObject("documents").keySet()) last = Math.max(last, Long.parseLong(id));
        for (String id : registered.keySet()) last = Math.max(last, Long.parseLong(id));
        String id = String.valueOf(last + 1);
        JsonObject d = new JsonObject();
        d.addProperty("login", str(user, "login"));
        d.addProperty("documentTypeName", str(type, "name"));
        d.addProperty("source", subject);
        d.addProperty("description", description);
        d.addProperty("inputDate", new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm").format(new java.util.Date()));
        d.add("pages", new JsonArray());
        registered.put(id, d);
        return id;
    }

    private JsonObject documentType(String id) {
        for (JsonElement t : data.getAsJsonArray("documentTypes"))
            if (str(t.getAsJsonObject(), "id").equals(id)) return t.getAsJsonObject();
        return null;
    }

    private static boolean registrable(JsonObject type, String withUpdatePermission) {
        return type != null && (!"1".equals(withUpdatePermission) || type.get("register").getAsBoolean());
    }

    // --- calendar ---

    private final List<String> monthsAsked = new ArrayList<>();

    /** The months the calendar page was asked for, as "year-month", in the order asked. */
    public synchronized List<String> monthsAsked() {
        return new ArrayList<>(monthsAsked);
    }

    /**
     * The month's controls as CalendarParser reads them: a "days" control with the year and month,
     * then one control per day of the month on which an open work item of the user's own is due.
     */
    private JsonElement calendarMonth(JsonObject user, String year, String month) {
        int y = number(year, -1), m = number(month, -1);
        if (y < 0 || m < 1 || m > 12) throw new Fail(400, "No such month: " + year + "-" + month);
        monthsAsked.add(y + "-" + m);
        JsonArray controls = new JsonArray();
        JsonObject head = new JsonObject();
        head.addProperty("path", "/month");
        head.addProperty("name", "days");
        JsonObject headData = new JsonObject();
        headData.addProperty("year", String.valueOf(y));
        headData.addProperty("month", String.valueOf(m));
        head.add("dataAttributes", headData);
        controls.add(head);
        java.util.TreeSet<Long> days = new java.util.TreeSet<>();
        for (JsonObject w : itemsOf(user)) {
            Long due = cell(w, "WorkItemScheduleDate") == null ? null : dateKey(cell(w, "WorkItemScheduleDate"));
            if (due != null && due / 1000000 == y * 100L + m && w.get("IsOpen").getAsBoolean() && w.get("myworkitem").getAsBoolean())
                days.add(due / 10000 % 100);
        }
        for (long d : days) {
            JsonObject day = new JsonObject(), dayData = new JsonObject();
            day.addProperty("path", "/days");
            day.addProperty("name", "day");
            dayData.addProperty("number", String.valueOf(d));
            day.add("dataAttributes", dayData);
            controls.add(day);
        }
        JsonObject r = new JsonObject();
        r.add("controls", controls);
        return r;
    }

    // --- data grids ---

    /**
     * One page of a grid's stored rows (gridData under the opage) for the grid scene whose data
     * source names that opage: filtered by the sent column filters, sorted by grid_sidx /
     * grid_sord, paged by grid_page / grid_rows, with the sums of the grid_sum[] columns keyed by
     * column name. Columns are found by their filteringColumn, rows hold values by column name.
     */
    private JsonElement gridData(String opage, Map<String, List<String>> p) {
        Map<String, JsonObject> columns = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> scene : data.getAsJsonObject("gridScenes").entrySet()) {
            JsonObject grid = scene.getValue().getAsJsonObject().getAsJsonArray("subModels").get(0).getAsJsonObject();
            if (opage.equals(str(grid.getAsJsonObject("dataSource"), "opage")))
                for (JsonElement c : grid.getAsJsonArray("columns")) columns.put(str(c.getAsJsonObject(), "filteringColumn"), c.getAsJsonObject());
        }
        JsonObject store = data.getAsJsonObject("gridData").getAsJsonObject(opage);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("rows"))
            if (gridMatches(e.getAsJsonObject(), columns, p)) rows.add(e.getAsJsonObject());
        rows.sort(gridSorting(columns, one(p, "grid_sidx"), one(p, "grid_sord")));
        int perPage = Math.max(1, number(one(p, "grid_rows"), 10));
        int page = Math.max(1, number(one(p, "grid_page"), 1));
        JsonArray values = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(rows.size(), page * perPage); i++)
            values.add(gridRow(rows.get(i), columns.values(), store.getAsJsonObject("actions")));
        JsonObject sums = new JsonObject();
        for (String sum : p.getOrDefault("grid_sum[]", new ArrayList<>())) {
            JsonObject c = columns.get(sum);
            double total = 0;
            for (JsonObject row : rows) total += (Double) typedKey(gridCell(row, c), "float", 0.0);
            sums.addProperty(str(c, "name"), "int".equals(str(c, "type")) ? String.valueOf(Math.round(total)) : String.format(Locale.ROOT, "%.2f", total));
        }
        JsonObject r = new JsonObject();
        r.addProperty("currentPage", page);
        r.addProperty("totalPages", (rows.size() + perPage - 1) / perPage);
        r.add("values", values);
        r.add("sums", sums);
        return r;
    }

    /** As matches() for the desk, with date keywords (today, now-3, ...) read as dates. */
    private static boolean gridMatches(JsonObject row, Map<String, JsonObject> columns, Map<String, List<String>> p) {
        for (Map.Entry<String, List<String>> e : p.entrySet()) {
            boolean oneOf = e.getKey().endsWith("[]");
            JsonObject c = columns.get(oneOf ? e.getKey().substring(0, e.getKey().length() - 2) : e.getKey());
            if (c == null) continue;
            String cell = gridCell(row, c);
            boolean any = false, hit = false;
            for (String v : e.getValue()) {
                if (v.isEmpty()) continue;
                any = true;
                hit |= oneOf ? same(cell, v) : test(str(c, "type"), cell, dateWords(v));
            }
            if (any && !hit) return false;
        }
        return true;
    }

    private static final Pattern DATE_WORD = Pattern.compile("(today|yesterday|tomorrow|now)(?:([+-])(\\d+))?", Pattern.CASE_INSENSITIVE);

    private static String dateWords(String v) {
        Matcher m = DATE_WORD.matcher(v);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String word = m.group(1).toLowerCase(Locale.ROOT);
            long days = (word.equals("yesterday") ? -1 : word.equals("tomorrow") ? 1 : 0)
                    + (m.group(3) == null ? 0 : Long.parseLong(m.group(3)) * ("-".equals(m.group(2)) ? -1 : 1));
            LocalDateTime at = (word.equals("now") ? LocalDateTime.now() : LocalDate.now().atStartOfDay()).plusDays(days);
            m.appendReplacement(out, at.format(DateTimeFormatter.ofPattern(word.equals("now") ? "dd.MM.yyyy HH:mm" : "dd.MM.yyyy")));
        }
        return m.appendTail(out).toString();
    }

    /** "A asc, B desc, C" with grid_sord for the last column; equal rows keep the store's order. */
    private static Comparator<JsonObject> gridSorting(Map<String, JsonObject> columns, String sidx, String sord) {
        Comparator<JsonObject> order = (a, b) -> 0;
        for (String part : sidx == null ? new String[0] : sidx.split(",")) {
            String[] words = part.trim().split("\\s+");
            JsonObject c = columns.get(words[0]);
            if (c == null) continue;
            Comparator<JsonObject> byColumn = (a, b) -> compareKeys(typedKey(gridCell(a, c), str(c, "type"), null), typedKey(gridCell(b, c), str(c, "type"), null));
            order = order.thenComparing("desc".equalsIgnoreCase(words.length > 1 ? words[1] : sord) ? byColumn.reversed() : byColumn);
        }
        return order;
    }

    /** A cell as filters and sorting see it: dates as numbers, numbers as Double, text in lower case. */
    private static Comparable<?> typedKey(String cell, String type, Comparable<?> empty) {
        if (cell == null) return empty;
        if (type.startsWith("date")) return dateKey(cell);
        if (type.equals("int") || type.equals("float") || type.equals("document")) return Double.valueOf(cell);
        return cell.toLowerCase();
    }

    /** The stored value: booleans as "1"/"0", a formdocument by its "value", a text model by its "text". */
    private static String gridCell(JsonObject row, JsonObject column) {
        JsonElement e = row.get(str(column, "name"));
        if (e != null && e.isJsonObject()) e = e.getAsJsonObject().get(e.getAsJsonObject().has("value") ? "value" : "text");
        if (e == null || e.isJsonNull()) return null;
        return e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? "1" : "0") : e.getAsString();
    }

    /** A row as the grid shows it: list values as icon with text, and the action columns filled from the row. */
    private static JsonObject gridRow(JsonObject row, Iterable<JsonObject> columns, JsonObject actions) {
        JsonObject o = new JsonObject();
        for (JsonObject c : columns) {
            JsonElement v = row.get(str(c, "name"));
            if ("list".equals(str(c, "type")) && v != null && !v.isJsonNull()) {
                JsonObject icon = new JsonObject(), text = new JsonObject(), cell = new JsonObject();
                icon.addProperty("type", "icon");
                icon.addProperty("icon", str(c.getAsJsonObject("icons"), v.getAsString()));
                text.addProperty("type", "text");
                text.addProperty("text", str(c.getAsJsonObject("filterParams"), v.getAsString()));
                JsonArray parts = new JsonArray();
                parts.add(icon);
                parts.add(text);
                cell.add("subModels", parts);
                v = cell;
            }
            o.add(str(c, "name"), v);
        }
        for (Map.Entry<String, JsonElement> a : actions.entrySet()) {
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(a.getValue().toString());
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                String value = new JsonPrimitive(str(row, m.group(1))).toString();
                m.appendReplacement(out, Matcher.quoteReplacement(value.substring(1, value.length() - 1)));
            }
            o.add(a.getKey(), JsonParser.parseString(m.appendTail(out).toString()));
        }
        return o;
    }

    // --- searching documents ---

    /** The search form of a document type, or of all types (typeId null) with the types to choose. */
    private JsonElement searchForm(String typeId) {
        JsonObject search = data.getAsJsonObject("documentSearch");
        if (typeId == null) {
            JsonObject scene = search.getAsJsonObject("allTypesForm").deepCopy();
            JsonArray values = new JsonArray();
            for (JsonElement t : data.getAsJsonArray("documentTypes")) {
                JsonObject option = new JsonObject();
                option.addProperty("value", str(t.getAsJsonObject(), "id"));
                option.addProperty("label", str(t.getAsJsonObject(), "name"));
                values.add(option);
            }
            JsonObject group = new JsonObject();
            group.add("values", values);
            for (JsonObject c : formControls(scene))
                if ("DocumentTypeId".equals(str(c, "name"))) c.getAsJsonArray("options").add(group);
            return scene;
        }
        JsonObject type = documentType(typeId);
        if (type == null) throw new Fail(400, "No document type " + typeId);
        JsonObject scene = search.getAsJsonObject("typeForm").deepCopy();
        scene.addProperty("label", str(type, "name"));
        return scene;
    }

    /**
     * The documents (stored, of work items, registered) that match the sent fields (Description
     * contains, DocumentId, InputDateFrom / InputDateTo, DocumentTypeId or the DocumentTypeId[n] of a
     * list), newest first, one page of OnPage at pagenumber, as controls grouped by path; ImageHash
     * is the work item page's imageHash for a document with pages.
     */
    private JsonElement searchDocuments(Map<String, List<String>> f) {
        java.util.Set<String> ids = new java.util.TreeSet<>(data.getAsJsonObject("documents").keySet());
        for (JsonObject w : workItems) ids.add(str(w, "DocumentId"));
        ids.addAll(registered.keySet());
        List<String> types = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : f.entrySet())
            if (e.getKey().equals("DocumentTypeId") || e.getKey().startsWith("DocumentTypeId[")) types.addAll(e.getValue());
        String text = one(f, "Description"), from = one(f, "InputDateFrom"), to = one(f, "InputDateTo");
        List<JsonObject> found = new ArrayList<>();
        for (String id : ids) {
            JsonObject d = document(id);
            Long day = dateKey(str(d, "inputDate"));
            if (!types.isEmpty() && !types.contains(typeOf(id, d))) continue;
            if (text != null && !test("string", str(d, "description"), "%" + text + "%")) continue;
            if (one(f, "DocumentId") != null && !id.equals(one(f, "DocumentId"))) continue;
            if (from != null && day / 10000 < dateKey(from) / 10000 || to != null && day / 10000 > dateKey(to) / 10000) continue;
            d.addProperty("id", id);
            found.add(d);
        }
        found.sort((a, b) -> Long.compare(dateKey(str(b, "inputDate")), dateKey(str(a, "inputDate"))));
        int perPage = Math.max(1, number(one(f, "OnPage"), 18)), page = Math.max(1, number(one(f, "pagenumber"), 1));
        JsonArray controls = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
            JsonObject d = found.get(i);
            String path = "/" + str(d, "id");
            controls.add(control(path, "DocumentId", "text", null, str(d, "id"), null));
            controls.add(control(path, "InputDate", "text", null, str(d, "inputDate"), null));
            controls.add(control(path, "Description", "text", null, str(d, "description"), null));
            controls.add(control(path, "ImageHash", "text", null, d.getAsJsonArray("pages").size() > 0 ? str(imageOf(str(d, "id"), d), "imageHash") : "", null));
        }
        JsonObject r = new JsonObject();
        r.addProperty("result", "1");
        r.add("controls", controls);
        return r;
    }

    private String typeOf(String documentId, JsonObject d) {
        JsonElement listed = data.getAsJsonObject("documentSearch").getAsJsonObject("types").get(documentId);
        if (listed != null) return listed.getAsString();
        for (JsonElement t : data.getAsJsonArray("documentTypes"))
            if (str(t.getAsJsonObject(), "name").equals(str(d, "documentTypeName"))) return str(t.getAsJsonObject(), "id");
        return null;
    }

    // --- the desk and the navigation drawer: the drawer's tool page ---

    /** Marks every work item of the user as read; its GAU goes to the desk. */
    private JsonElement notifyAllTool(JsonObject user) {
        int count = 0;
        for (JsonObject w : itemsOf(user)) {
            if (!w.get("Notified").getAsBoolean()) count++;
            w.addProperty("Notified", true);
        }
        JsonObject r = new JsonObject(), pageMessage = new JsonObject();
        pageMessage.addProperty("text", count + " work items marked as read");
        pageMessage.addProperty("type", "info");
        r.add("GAU", gauTo("workitem.list", new JsonObject()));
        r.add("pageMessage", pageMessage);
        return r;
    }
}
