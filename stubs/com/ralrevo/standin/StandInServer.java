// Stand-in for the app's API, ad and download servers, for runs and tests on this machine.
// It keeps its data in memory, seeded from a JSON file given at start, and answers from that state.
package com.ralrevo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One request: its method, path and parameters (query, then form body, then JSON body). */
    static final class Req {
        final String method, path;
        final Map<String, String> query, form;
        final JsonObject json;
        byte[] raw = new byte[0];
        String type = "";

        Req(String method, String path, Map<String, String> query, Map<String, String> form, JsonObject json) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.json = json;
        }

        String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JsonElement v = json.get(name);
            return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }
    }

    /** One answer: status, content type and body. */
    static final class Res {
        final int code;
        final String type;
        final byte[] body;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Res handle(Req req) throws IOException;
    }

    final JsonObject state;
    /** Files uploaded to this run, by their name under /files/. */
    final Map<String, byte[]> uploaded = new HashMap<>();
    private final Path filesDir;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private StandInServer(JsonObject state, Path filesDir) {
        this.state = state;
        this.filesDir = filesDir;
        route("GET", "/api/app/config", this::config);
        route("GET", "/api/app/navigate/second", this::secondNav);
        route("GET", "/api/app/base_js", this::baseJs);
        route("GET", "/api/app/theme_show", this::themeShow);
        route("POST", "/api/app/theme/use", this::themeUse);
        route("GET", "/api/app/navigate_tag", req -> ok(with("meta", arr(state, "channels"))));
        route("GET", "/api/app/declared", req -> agreement("statement", with("statement_name", obj(state, "agreements").get("statement_name"))));
        route("GET", "/api/app/privacy_policy", req -> agreement("privacy", new JsonObject()));
        route("GET", "/api/ad/start", this::startAd);
        route("POST", "/api/ad/click", this::adClick);
        route("GET", "/files/*", this::file);
        // The routes of each part of the app, one class each in this package: register(this).
        CommonRoutes.register(this);
        MineRoutes.register(this);
        LiveRoutes.register(this);
        PoliticsRoutes.register(this);
        UserCenterRoutes.register(this);
        WebRoutes.register(this);
        QuanZiRoutes.register(this);
        QuanziTopicsRoutes.register(this);
        QuanZiFeedRoutes.register(this);
        PublishRoutes.register(this);
        NewsDetailRoutes.register(this);
        ShanShiPinRoutes.register(this);
        AudioDetailRoutes.register(this);
        ArticleDetailRoutes.register(this);
    }

    // ---- start and stop

    /** Starts on 127.0.0.1:port with the seed file (null: empty state); replaces one this JVM runs there. */
    public static synchronized StandInServer start(int port, String seedPath) {
        StandInServer old = RUNNING.get(port);
        if (old != null) old.stop();
        try {
            JsonObject seed = new JsonObject();
            Path base = Paths.get("").toAbsolutePath();
            if (seedPath != null) {
                Path seedFile = Paths.get(seedPath).toAbsolutePath();
                seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
                base = seedFile.getParent();
            }
            String dir = seed.has("files_dir") ? seed.get("files_dir").getAsString() : "files";
            StandInServer s = new StandInServer(seed, base.resolve(dir).normalize());
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.server.createContext("/", s::serve);
            s.executor = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            s.server.setExecutor(s.executor);
            s.server.start();
            RUNNING.put(s.port(), s);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (state.has("liveRooms")) LiveRoutes.stop();
        synchronized (StandInServer.class) {
            RUNNING.remove(port(), this);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The live state; lock it while changing it from outside. */
    public JsonObject state() {
        return state;
    }

    /** Args: port seedPath. Runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("standin: listening on 127.0.0.1:" + s.port() + ", files from " + s.filesDir);
        Thread.currentThread().join();
    }

    // ---- routes

    private Res config(Req req) {
        JsonElement config = state.get("config");
        return config == null || config.isJsonNull() ? fail(503, "no config") : ok(config);
    }

    private Res secondNav(Req req) {
        String id = req.param("id");
        return ok(with("meta", id == null ? new JsonArray() : arr(obj(state, "second_nav"), id)));
    }

    /** The agreement text under key from the seed's "agreements", put into data (privacy under data.meta). */
    private Res agreement(String key, JsonObject data) {
        JsonElement text = obj(state, "agreements").get(key);
        if (text == null || text.isJsonNull()) return fail("no " + key);
        if (key.equals("privacy")) data.add("meta", with(key, text));
        else data.add(key, text);
        return ok(data);
    }

    /** The start ads and, when the seed has them, the splash carousel images for the next start. */
    private Res startAd(Req req) {
        JsonObject data = with("meta", arr(state, "ads"));
        if (state.has("splash")) data.add("splash", state.get("splash"));
        return ok(data);
    }

    private Res baseJs(Req req) {
        JsonElement js = state.get("base_js");
        return js == null || js.isJsonNull() ? fail("no base_js") : ok(js);
    }

    /** The server's theme for the day and the theme that the client chose. */
    private Res themeShow(Req req) {
        String today = req.param("today");
        long dayStart;
        try {
            LocalDate day = today == null || today.isEmpty() ? LocalDate.now(CHINA) : LocalDate.parse(today);
            dayStart = day.atStartOfDay(CHINA).toEpochSecond();
        } catch (DateTimeParseException e) {
            return fail("bad today: " + today);
        }
        JsonObject serverShow = new JsonObject();
        for (JsonElement e : arr(state, "themes")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("use_start_time") && t.has("use_end_time")
                    && t.get("use_start_time").getAsLong() <= dayStart && dayStart <= t.get("use_end_time").getAsLong()) {
                serverShow = t;
                break;
            }
        }
        JsonObject clientShow = byId(arr(state, "themes"), str(state, "client_theme_id"));
        JsonObject data = with("server_show", serverShow);
        data.add("client_id_show", clientShow == null ? new JsonObject() : clientShow);
        return ok(data);
    }

    private Res themeUse(Req req) {
        String id = req.param("id");
        if ("".equals(id)) {
            state.remove("client_theme_id");
            return ok(new JsonObject());
        }
        JsonObject theme = byId(arr(state, "themes"), id);
        if (theme == null) return fail("unknown theme: " + id);
        state.addProperty("client_theme_id", id);
        return ok(theme);
    }

    private Res adClick(Req req) {
        String id = req.param("id");
        JsonObject ad = byId(arr(state, "ads"), id);
        if (ad == null) return fail("unknown ad: " + id);
        long clicks = (ad.has("clicks") ? ad.get("clicks").getAsLong() : 0) + 1;
        ad.addProperty("clicks", clicks);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("clicks", clicks);
        return ok(data);
    }

    private Res file(Req req) throws IOException {
        String name = req.path.substring("/files/".length());
        if (name.isEmpty() || name.contains("..")) return fail(400, "bad file name");
        if (uploaded.containsKey(name)) return new Res(200, contentType(name), uploaded.get(name));
        Path p = filesDir.resolve(name).normalize();
        if (!p.startsWith(filesDir) || !Files.isRegularFile(p)) return fail(404, "no file: " + name);
        return new Res(200, contentType(name), Files.readAllBytes(p));
    }

    // ---- dispatch

    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The exact route, else the first "prefix/*" route that covers the path. */
    private Handler find(String method, String path) {
        String key = method + " " + path;
        if (routes.containsKey(key)) return routes.get(key);
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("/*") && key.startsWith(k.substring(0, k.length() - 1))) return e.getValue();
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Res res;
        try {
            Req req = request(ex, method, path);
            Handler h = find(method, path);
            synchronized (state) {
                res = h == null ? fail(404, "unknown path") : h.handle(req);
            }
        } catch (JsonParseException e) {
            res = fail(400, "bad body: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            res = fail(500, String.valueOf(e));
        }
        System.out.println("standin: " + method + " " + path + " " + res.code);
        try {
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        } finally {
            ex.close();
        }
    }

    private static Req request(HttpExchange ex, String method, String path) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        Map<String, String> form = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        if (type.contains("json") && !body.trim().isEmpty()) {
            JsonElement parsed = JsonParser.parseString(body);
            if (!parsed.isJsonObject()) throw new JsonParseException("not a JSON object");
            json = parsed.getAsJsonObject();
        } else if (type.contains("x-www-form-urlencoded")) form = params(body);
        Req req = new Req(method, path, params(ex.getRequestURI().getRawQuery()), form, json);
        req.raw = raw;
        req.type = type;
        return req;
    }

    // ---- helpers

    static Res ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", true);
        o.add("data", data);
        return json(200, o);
    }

    static Res fail(String message) {
        return fail(200, message);
    }

    static Res fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("state", false);
        o.addProperty("message", message);
        return json(code, o);
    }

    static Res json(int code, JsonElement body) {
        return new Res(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Parses "a=1&b=x%20y" (a query or a form body); null gives an empty map. */
    static Map<String, String> params(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The file parts of a multipart body: each file name with its bytes, in order. */
    static Map<String, byte[]> fileParts(Req req) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        int at = req.type.indexOf("boundary=");
        if (at < 0) return files;
        for (String part : new String(req.raw, StandardCharsets.ISO_8859_1).split("--" + req.type.substring(at + 9))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("filename=\"");
            if (head < 0 || name < 0 || name > head) continue;
            files.put(part.substring(name + 10, part.indexOf('"', name + 10)),
                    part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return files;
    }

    static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** The child object, or a new empty one (not attached). */
    static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The child array (live), or a new empty one (not attached). */
    static JsonArray arr(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The user record (of the state's "users", one per user, read by every route) whose key is value, or null. */
    static JsonObject userRecord(JsonObject state, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : arr(state, "users")) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The signed-in user: the record of the request's userid whose token is the request's token, or null. */
    static JsonObject signedIn(JsonObject state, Req req) {
        JsonObject u = userRecord(state, "userid", req.param("userid"));
        return u != null && req.param("token") != null && req.param("token").equals(str(u, "token")) ? u : null;
    }

    /** The object of the array whose "id" equals id, or null. */
    static JsonObject byId(JsonArray items, String id) {
        if (id == null) return null;
        for (JsonElement e : items) {
            if (e.isJsonObject() && id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "apk": return "application/vnd.android.package-archive";
            case "mp3": return "audio/mpeg";
            default: return "application/octet-stream";
        }
    }
}
