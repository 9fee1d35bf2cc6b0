/*
 * Stand-in for the app's REST server, written for this project (the real server is not available).
 * It serves the calls of the app's MyService and EserService interfaces on 127.0.0.1, keeps its
 * state in memory and seeds it from seed.json next to this file (classpath resource
 * standin/server/seed.json, or a file path given at start). It is a separate program and uses
 * none of the app's classes; JSON keys follow the app models' @SerializedName keys.
 *
 * Reply conventions: sign-in and application-level failures of update/create/data answer HTTP 200
 * with an error statusCode and a message/name in the body (Retrofit yields no body on non-2xx, so
 * the app could not show the message otherwise). Missing or unknown token -> HTTP 401, unknown
 * path -> 404, wrong method -> 405, malformed JSON -> 400, unknown device in device/show -> 404.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    public static final String SEED_RESOURCE = "standin/server/seed.json";
    /** Type codes of the app's AddDeviceActivity: the spinner position is the number it sends. */
    static final String[] TYPE_CODES = {"Unknown", "Wristband_A1", "Wristband_A2", "Wireless_Button",
            "Sensor_Hub_Temp", "Sensor_Hub_Gas", "IP_Camera", "Gateway", "Eser"};
    /** Per-type keys of the dashboard count (model DeviceType); other types count as Unknown_Type. */
    static final List<String> COUNTED_TYPES = Arrays.asList("Eser", "Gateway", "Sensor_Hub_Temp",
            "Sensor_Hub_Gas", "Wristband_A1", "Wristband_A2", "Wireless_Button", "IP_Camera");
    static final List<String> PATHS = Arrays.asList("account/signin", "account/list", "dashboard/totalcount",
            "device/gateway", "device/aidercare", "device/show", "device/update", "device/create", "device/data");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonArray domains, homes, accounts, devices;
    private final JsonArray readings = new JsonArray();
    private final Map<String, String> tokens = new HashMap<String, String>(); // token -> username

    private StandInServer(JsonObject seed, int port) throws IOException {
        domains = array(seed, "domains");
        homes = array(seed, "homes");
        accounts = array(seed, "accounts");
        devices = array(seed, "devices");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port), seeded from the file, or the classpath seed if null. */
    public static StandInServer start(int port, String seedPathOrNull) throws IOException {
        InputStream in;
        if (seedPathOrNull != null) {
            in = new FileInputStream(seedPathOrNull);
        } else {
            in = StandInServer.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
            if (in == null) in = new FileInputStream("stubs/" + SEED_RESOURCE); // run from the repo root
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new StandInServer(JsonParser.parseReader(r).getAsJsonObject(), port);
        }
    }

    public static StandInServer start(int port) throws IOException {
        return start(port, null);
    }

    public int port() { return http.getAddress().getPort(); }

    /** Base URL for the app's Retrofit, e.g. http://127.0.0.1:8080/ */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    // ---- read accessors for tests (deep copies of the in-memory state) ----
    public synchronized JsonArray readings() { return readings.deepCopy(); }
    /** The device whose _deviId is given, or null. */
    public synchronized JsonObject device(String deviId) {
        JsonObject d = find(devices, "_deviId", deviId);
        return d == null ? null : d.deepCopy();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final StandInServer server = start(port, args.length > 1 ? args[1] : null);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in REST server listening on " + server.url());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----
    private static final class Reply {
        final int http; final JsonObject body;
        Reply(int http, JsonObject body) { this.http = http; this.body = body; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String body = readBody(ex.getRequestBody());
            synchronized (this) { reply = route(ex, path, body); }
        } catch (JsonParseException | IllegalStateException | NumberFormatException | ClassCastException
                | UnsupportedOperationException e) {
            reply = new Reply(400, status("statusCode", 400, "name", "Bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            reply = new Reply(500, status("statusCode", 500, "name", "Server error: " + e));
        }
        byte[] out = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.http, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Reply route(HttpExchange ex, String path, String body) {
        String method = ex.getRequestMethod();
        String base = path.startsWith("device/show/") ? "device/show" : path;
        if (!PATHS.contains(base) || path.equals("device/show")) {
            return new Reply(404, status("statusCode", 404, "name", "Not found: /" + path));
        }
        boolean get = base.equals("account/list") || base.equals("dashboard/totalcount")
                || base.equals("device/gateway") || base.equals("device/aidercare") || base.equals("device/show");
        if (!method.equals(get ? "GET" : "POST")) {
            return new Reply(405, status("statusCode", 405, "name", "Method not allowed: " + method));
        }
        if (base.equals("account/signin")) return signIn(parseForm(body));
        if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
            return new Reply(401, status("statusCode", 401, "name", "Unauthorized: missing or unknown token"));
        }
        if (base.equals("account/list")) return listAccounts(parseForm(ex.getRequestURI().getRawQuery()).get("type"));
        if (base.equals("dashboard/totalcount")) return totalCount();
        if (base.equals("device/gateway")) return listDevices("Gateway");
        if (base.equals("device/aidercare")) return listDevices("Wristband_A1", "Wristband_A2");
        if (base.equals("device/show")) return showDevice(path.substring("device/show/".length()));
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        if (base.equals("device/update")) return updateOwner(json);
        if (base.equals("device/create")) return createDevice(json);
        return uploadData(json);
    }

    // ---- endpoints ----
    private Reply signIn(Map<String, String> form) {
        JsonObject acc = find(accounts, "_username", form.get("username"));
        if (acc == null || !str(acc, "_password").equals(form.get("password"))) {
            return ok(status("statusCode", 401, "message", "Invalid username or password", "data", null));
        }
        String token = hex(24);
        tokens.put(token, str(acc, "_username"));
        if (form.get("btk") != null) acc.addProperty("btk", form.get("btk"));
        return ok(status("statusCode", 200, "message", "Sign in success", "data", token));
    }

    private Reply listAccounts(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : accounts) {
            JsonObject acc = e.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equalsIgnoreCase(str(acc, "_role"))) continue;
            JsonObject copy = acc.deepCopy();
            copy.remove("_password");
            JsonObject domain = find(domains, "_id", str(acc, "_domaId"));
            if (domain != null) copy.add("domain", domain.deepCopy());
            out.add(copy);
        }
        return ok(withData(status("statusCode", 200, "name", "Success"), out));
    }

    private Reply totalCount() {
        JsonObject perType = new JsonObject();
        for (String t : COUNTED_TYPES) perType.addProperty(t, 0);
        perType.addProperty("Unknown_Type", 0);
        for (JsonElement e : devices) {
            String t = str(e.getAsJsonObject(), "_type");
            String key = COUNTED_TYPES.contains(t) ? t : "Unknown_Type";
            perType.addProperty(key, perType.get(key).getAsInt() + 1);
        }
        perType.addProperty("total", devices.size());
        JsonObject data = new JsonObject();
        data.addProperty("accounts", accounts.size());
        data.addProperty("domains", domains.size());
        data.addProperty("homes", homes.size());
        data.add("devices", perType);
        return ok(withData(status("statusCode", 200, "name", "Success"), data));
    }

    private Reply listDevices(String... types) {
        JsonArray out = new JsonArray();
        for (JsonElement e : devices) {
            if (Arrays.asList(types).contains(str(e.getAsJsonObject(), "_type"))) out.add(e.deepCopy());
        }
        return ok(withData(status("statusCode", 200, "name", "Success"), out));
    }

    private Reply showDevice(String deviId) { // getPath() is already percent-decoded
        JsonObject d = find(devices, "_deviId", deviId);
        if (d == null) return new Reply(404, status("statusCode", 404, "name", "Device not found", "data", null));
        return ok(withData(status("statusCode", 200, "name", "Success"), d.deepCopy()));
    }

    /** PostDevice {_id, owner:[...]}: replaces the device's owners; an empty list removes them. */
    private Reply updateOwner(JsonObject body) {
        JsonObject d = find(devices, "_id", str(body, "_id"));
        if (d == null) return ok(status("statusCode", 404, "name", "Update failed: device not found", "data", null));
        if (!body.has("owner") || !body.get("owner").isJsonArray()) {
            return ok(status("statusCode", 400, "name", "Update failed: owner list required", "data", null));
        }
        JsonArray owners = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("owner")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject owner = ownerOf(str(o, "_id"), str(o, "start"), str(o, "end"));
            if (owner == null) return ok(status("statusCode", 400, "name", "Update failed: unknown owner " + str(o, "_id"), "data", null));
            owners.add(owner);
        }
        d.add("owner", owners);
        return ok(withData(status("statusCode", 200, "name", "Update Success"), d.deepCopy()));
    }

    /** DeviceCreate: numeric _type/_status, single owner object (kept only if it names a known account). */
    private Reply createDevice(JsonObject body) {
        String deviId = str(body, "_deviId"), name = str(body, "_name"), domaId = str(body, "_domaId");
        if (deviId.isEmpty() || name.isEmpty()) return ok(status("statusCode", 400, "message", "_deviId and _name are required", "data", null));
        if (find(devices, "_deviId", deviId) != null) return ok(status("statusCode", 409, "message", "Device id already exists: " + deviId, "data", null));
        if (find(domains, "_id", domaId) == null) return ok(status("statusCode", 400, "message", "Unknown domain: " + domaId, "data", null));
        int type = num(body, "_type", 0), stat = num(body, "_status", 1);
        JsonObject d = new JsonObject();
        d.addProperty("_id", hex(12));
        d.addProperty("_deviId", deviId);
        d.addProperty("_name", name);
        d.addProperty("_type", type >= 0 && type < TYPE_CODES.length ? TYPE_CODES[type] : "Unknown");
        d.addProperty("_category", num(body, "_category", 0));
        d.addProperty("_status", stat == 1 ? "Active" : stat == 0 ? "Inactive" : String.valueOf(stat));
        d.addProperty("_domaId", domaId);
        d.addProperty("address", "");
        for (String k : new String[]{"lastActive", "config", "properties"}) d.addProperty(k, str(body, k));
        JsonArray owners = new JsonArray();
        if (body.has("owner") && body.get("owner").isJsonObject()) {
            JsonObject o = body.getAsJsonObject("owner");
            JsonObject owner = ownerOf(str(o, "_id"), str(o, "start"), str(o, "end"));
            if (owner != null) owners.add(owner);
        }
        d.add("owner", owners);
        devices.add(d);
        return ok(status("statusCode", 200, "message", "Device created", "data", str(d, "_id")));
    }

    /** Service.DeviceData {id, ts, type, data:{...}}: stored as received. */
    private Reply uploadData(JsonObject body) {
        if (str(body, "id").isEmpty() || !body.has("data") || !body.get("data").isJsonObject()) {
            return ok(status("statusCode", 400, "name", "Upload failed: id and data are required"));
        }
        readings.add(body.deepCopy());
        return ok(status("statusCode", 200, "name", "Upload Success"));
    }

    // ---- helpers ----
    private boolean authorized(String token) {
        return tokens.containsKey(token);
    }

    private JsonObject ownerOf(String accountId, String start, String end) {
        JsonObject acc = find(accounts, "_id", accountId);
        if (acc == null) return null;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject o = new JsonObject();
        o.addProperty("_id", accountId);
        o.addProperty("_firstname", str(acc, "_firstname"));
        o.addProperty("_lastname", str(acc, "_lastname"));
        o.addProperty("start", start.isEmpty() ? today : start);
        o.addProperty("end", end.isEmpty() ? today : end);
        return o;
    }

    private static Reply ok(JsonObject body) { return new Reply(200, body); }

    /** Builds {k1: v1, k2: v2, ...} from alternating keys and String/Number/null values. */
    private static JsonObject status(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? null : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject withData(JsonObject o, JsonElement data) { o.add("data", data); return o; }

    private static JsonArray array(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : items) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The string value at key, or "" when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) m.put(decode(pair), "");
            else m.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
