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
import java.util.Collections;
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

    private JsonElement workItemCount(JsonObject user) {
        int count = 0;
        for (JsonObject w : itemsOf(user))
            if (w.get("IsOpen").getAsBoolean() && w.get("myworkitem").getAsBoolean()) count++;
        JsonObject r = new JsonObject();
        r.addProperty("result", String.valueOf(count));
        r.addProperty("message", "");
        return r;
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
}
