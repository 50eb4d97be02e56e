/*
 * Stands in for the app's REST server (the endpoints of src/main/java/com/calbevo/api/CalbevoApi.kt,
 * base URL in api/ApiClient.kt) and for its firmware host (managers/FirmwareUpdateManager.kt,
 * sdk/communication/Calbevo.kt requestForFirmwareInfo and loadFirmware, path api/firmwares).
 *
 * A small working server on loopback: it keeps in memory what the app sends (users, tokens, profiles,
 * events, uploaded sessions) and answers from it. Values only uploaded sessions can give are computed
 * from them: daily pulse/temperature/respiration rate (averages per time bucket), ECG groups (the
 * uploaded sessions with ECG and their time ranges), heart-rate zones (time of pulse samples per zone
 * of a 220-minus-age maximum) and calories (pulse / 60 kcal per minute). Firmware images are the ones
 * made or added through the constructor or addFirmware.
 *
 * In-process:  String base = new ApiServer(0).start();   // "http://127.0.0.1:PORT/"
 * By hand:     java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
 *                  stubs/server/com/calbevo/stubs/ApiServer.java [port] [firmwareVersion ...]
 */
package com.calbevo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** Error codes of an upload, as SynchronizationManager (api/UploadError.kt) tells them apart. */
    public static final int INCORRECT_DATA_FORMAT = 99;
    public static final int OVERLAPPED = 100;

    /** Age used for the maximum heart rate (220 - age) of the zones: the profile holds no age. */
    public static final int ZONES_AGE = 30;

    private static final String[] ZONE_NAMES = {"Very light", "Light", "Moderate", "Hard", "Maximum"};
    private static final String COVID19_TYPE_PREFIX = "covid-19-trial";

    /** Reads the dates the app sends: with or without fraction, with Z, +01:00, +0100 or no zone (UTC). */
    private static final DateTimeFormatter DATE_IN = new DateTimeFormatterBuilder()
            .appendPattern("uuuu-MM-dd'T'HH:mm:ss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HH", "Z").optionalEnd()
            .parseDefaulting(ChronoField.OFFSET_SECONDS, 0)
            .toFormatter(Locale.ROOT);

    /** The server's own date form, as covid19/main/DateFormats reads it. */
    private static final DateTimeFormatter DATE_OUT =
            DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).withZone(ZoneOffset.UTC);

    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");

    private final Gson gson = new Gson();
    private final int port;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    // Everything below is guarded by "this".
    private final Map<String, User> users = new LinkedHashMap<>();      // by email
    private final Map<String, String> tokens = new HashMap<>();         // token -> email
    private final List<String> passwordResets = new ArrayList<>();      // emails, in order asked
    private final Map<String, byte[]> firmwares = new TreeMap<>();      // version -> image

    private static final class User {
        final String email;
        final String password;
        String fullName;
        boolean covid19;
        final List<JsonObject> events = new ArrayList<>();
        final List<Session> sessions = new ArrayList<>();

        User(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    /** The JSON of network/models/EncodableSession, as the upload carries it. */
    private static final class Upload {
        String startDate;
        String endDate;
        int[] steps;
        int[] pulse;
        int[] respirationRate;
        int[] spo2;
        List<String> activities;
        float[] temperature;
        String ecg;
        String respiration;
        short[] pressure;
    }

    private static final class Session {
        final long start;
        final long end;
        final Upload data;
        final String json;

        Session(long start, long end, Upload data, String json) {
            this.start = start;
            this.end = end;
            this.data = data;
            this.json = json;
        }
    }

    /** A value of a session's series placed in time: the series is spread evenly over the session. */
    private static final class Sample {
        final long time;
        final double value;
        final double durationMs;

        Sample(long time, double value, double durationMs) {
            this.time = time;
            this.value = value;
            this.durationMs = durationMs;
        }
    }

    /** Thrown by handlers to answer with an error body {message, code}. */
    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        HttpError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        HttpError(int status, String message) {
            this(status, status, message);
        }
    }

    /** @param port 0 picks a free port. */
    public ApiServer(int port) {
        this.port = port;
    }

    /** @param firmwareVersions versions of firmware images the server makes and serves. */
    public ApiServer(int port, String... firmwareVersions) {
        this(port);
        for (String version : firmwareVersions) addFirmware(version);
    }

    /** Starts on loopback and gives back the base URL, e.g. "http://127.0.0.1:PORT/". */
    public synchronized String start() throws IOException {
        if (server != null) return baseUrl;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    /** Serves this image at api/firmwares/{version}. */
    public synchronized void addFirmware(String version, byte[] image) {
        firmwares.put(version, image.clone());
    }

    /** Makes an image of the given size (a plain byte pattern seeded by the version) and serves it. */
    public void addFirmware(String version, int size) {
        byte[] image = new byte[size];
        int seed = version.hashCode();
        for (int i = 0; i < size; i++) image[i] = (byte) (seed + i * 31);
        addFirmware(version, image);
    }

    public void addFirmware(String version) {
        addFirmware(version, 4096);
    }

    /** Registers a user (as POST api/users does) and gives back a token (as POST api/login does). */
    public synchronized String addUser(String email, String password) {
        users.computeIfAbsent(key(email), k -> new User(k, password));
        return newToken(key(email));
    }

    /** The server-side flag of the profile: a COVID-19 study user. */
    public synchronized void setCovid19(String email, boolean covid19) {
        User user = users.get(key(email));
        if (user != null) user.covid19 = covid19;
    }

    public synchronized String getFullName(String email) {
        User user = users.get(key(email));
        return user == null ? null : user.fullName;
    }

    /** The accepted uploads of a user, as the JSON the app sent. */
    public synchronized List<String> getUploadedSessions(String email) {
        List<String> result = new ArrayList<>();
        User user = users.get(key(email));
        if (user != null) for (Session s : user.sessions) result.add(s.json);
        return result;
    }

    /** The events of a user, as the JSON the server answers with. */
    public synchronized List<String> getEvents(String email) {
        List<String> result = new ArrayList<>();
        User user = users.get(key(email));
        if (user != null) for (JsonObject e : user.events) result.add(e.toString());
        return result;
    }

    public synchronized List<String> getPasswordResets() {
        return new ArrayList<>(passwordResets);
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            List<String> path = pathSegments(ex.getRequestURI().getRawPath());
            Map<String, String> query = queryParams(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            Object answer = route(ex, method, path, query, body);
            if (answer instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) answer);
            } else {
                sendJson(ex, 200, (JsonElement) answer);
            }
        } catch (HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            error.addProperty("code", e.code);
            sendJson(ex, e.status, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", String.valueOf(e));
            error.addProperty("code", 500);
            sendJson(ex, 500, error);
        } finally {
            ex.close();
        }
    }

    private Object route(HttpExchange ex, String method, List<String> p, Map<String, String> q, byte[] body)
            throws HttpError {
        if (p.size() < 2 || !p.get(0).equals("api")) throw new HttpError(404, "Not found");
        String first = p.get(1);
        int n = p.size();

        // Without a token: register, login, forget, and the firmware host (the app sends no header there).
        if (n == 2 && first.equals("users") && method.equals("POST")) return register(body);
        if (n == 2 && first.equals("login") && method.equals("POST")) return login(body);
        if (n == 2 && first.equals("forget") && method.equals("POST")) return forget(body);
        if (first.equals("firmwares") && method.equals("GET")) {
            if (n == 4 && p.get(3).equals("latest")) return firmwareInfo(p.get(2));
            if (n == 3) return firmwareImage(p.get(2));
        }

        String email = authorize(ex);
        if (n == 3 && first.equals("users") && p.get(2).equals("me")) {
            if (method.equals("GET")) return getProfile(email);
            if (method.equals("POST")) return postProfile(email, body);
        }
        if (first.equals("userevents")) {
            if (n == 2 && method.equals("GET")) return getEvents(email, false);
            if (n == 2 && method.equals("POST")) return postEvent(email, body);
            if (n == 3 && p.get(2).equals("covid19trial") && method.equals("GET")) return getEvents(email, true);
            if (n == 3 && method.equals("DELETE")) return deleteEvent(email, p.get(2));
            if (n == 4 && p.get(3).equals("check") && method.equals("GET")) return checkEvent(email, p.get(2));
        }
        if (n == 2 && first.equals("sessions") && method.equals("POST")) {
            return uploadSession(email, ex.getRequestHeaders().getFirst("Content-Type"), body);
        }
        if (n == 3 && first.equals("group") && p.get(2).equals("ecg") && method.equals("GET")) {
            return ecgGroups(email, q);
        }
        if (first.equals("sessions") && method.equals("GET")) {
            if (n == 3 && p.get(2).equals("pulse")) return series(email, q, "pulse");
            if (n == 3 && p.get(2).equals("temperature")) return series(email, q, "temperature");
            if (n == 3 && p.get(2).equals("respirationRate")) return series(email, q, "respirationRate");
            if (n == 3 && p.get(2).equals("calories")) return calories(email, q);
            if (n == 4 && p.get(2).equals("hr") && p.get(3).equals("zones")) return zones(email, q);
        }
        throw new HttpError(404, "Not found");
    }

    private synchronized String authorize(HttpExchange ex) throws HttpError {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            String email = tokens.get(header.substring("Bearer ".length()).trim());
            if (email != null && users.containsKey(email)) return email;
        }
        throw new HttpError(401, "Unauthorized");
    }

    // ---- account ----

    private synchronized JsonElement register(byte[] body) throws HttpError {
        JsonObject req = jsonObject(body);
        String email = string(req, "email");
        String password = string(req, "password");
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new HttpError(400, "Email and password are required");
        }
        if (users.containsKey(key(email))) throw new HttpError(409, "A user with this email already exists");
        users.put(key(email), new User(key(email), password));
        return message("User " + key(email) + " registered");
    }

    private synchronized JsonElement login(byte[] body) throws HttpError {
        JsonObject req = jsonObject(body);
        String email = string(req, "email");
        String password = string(req, "password");
        User user = email == null ? null : users.get(key(email));
        if (user == null || !user.password.equals(password)) throw new HttpError(401, "Invalid email or password");
        JsonObject res = new JsonObject();
        res.addProperty("token", newToken(user.email));
        return res;
    }

    private synchronized JsonElement forget(byte[] body) throws HttpError {
        String email = string(jsonObject(body), "email");
        if (email == null || !users.containsKey(key(email))) throw new HttpError(404, "No user with this email");
        passwordResets.add(key(email));
        return message("Password reset sent to " + key(email));
    }

    private synchronized JsonElement getProfile(String email) {
        User user = users.get(email);
        JsonObject res = new JsonObject();
        res.addProperty("fullName", user.fullName);
        res.addProperty("isCovid19", user.covid19);
        return res;
    }

    /** Takes fullName; isCovid19 stays the server's (the app always sends false). */
    private synchronized JsonElement postProfile(String email, byte[] body) throws HttpError {
        JsonObject req = jsonObject(body);
        if (!req.has("fullName")) throw new HttpError(400, "fullName is required");
        users.get(email).fullName = string(req, "fullName");
        return getProfile(email);
    }

    // ---- events ----

    private synchronized JsonElement getEvents(String email, boolean covid19Only) {
        JsonArray events = new JsonArray();
        for (JsonObject event : users.get(email).events) {
            String type = string(event, "type");
            if (!covid19Only || (type != null && type.startsWith(COVID19_TYPE_PREFIX))) events.add(event.deepCopy());
        }
        JsonObject res = new JsonObject();
        res.add("events", events);
        res.addProperty("message", "OK");
        return res;
    }

    private synchronized JsonElement postEvent(String email, byte[] body) throws HttpError {
        JsonObject req = jsonObject(body);
        if (string(req, "type") == null) throw new HttpError(400, "type is required");
        parseDate("startDate", string(req, "startDate"));
        parseDate("endDate", string(req, "endDate"));
        JsonObject event = new JsonObject();
        event.addProperty("_id", UUID.randomUUID().toString().replace("-", ""));
        for (String field : new String[]{"startDate", "endDate", "type", "description", "signal"}) {
            if (req.has(field)) event.add(field, req.get(field));
        }
        users.get(email).events.add(event);
        return message("OK");
    }

    private synchronized JsonElement deleteEvent(String email, String id) throws HttpError {
        if (!users.get(email).events.removeIf(e -> id.equals(string(e, "_id")))) {
            throw new HttpError(404, "Event not found");
        }
        return message("OK");
    }

    private synchronized JsonElement checkEvent(String email, String id) {
        for (JsonObject e : users.get(email).events) {
            if (id.equals(string(e, "_id"))) return message("OK");
        }
        return message("Event not found");
    }

    // ---- sessions ----

    private synchronized JsonElement uploadSession(String email, String contentType, byte[] body) throws HttpError {
        String json = multipartField(contentType, body, "");
        Upload upload;
        try {
            upload = gson.fromJson(json, Upload.class);
        } catch (JsonSyntaxException e) {
            upload = null;
        }
        if (upload == null || upload.startDate == null || upload.endDate == null) {
            throw new HttpError(400, INCORRECT_DATA_FORMAT, "incorrect data format");
        }
        long start;
        long end;
        try {
            start = parseDate("startDate", upload.startDate);
            end = parseDate("endDate", upload.endDate);
            Base64.Decoder decoder = Base64.getMimeDecoder();
            if (upload.ecg != null) decoder.decode(upload.ecg);
            if (upload.respiration != null) decoder.decode(upload.respiration);
        } catch (HttpError | IllegalArgumentException e) {
            throw new HttpError(400, INCORRECT_DATA_FORMAT, "incorrect data format");
        }
        if (end < start) throw new HttpError(400, INCORRECT_DATA_FORMAT, "incorrect data format");

        User user = users.get(email);
        for (Session s : user.sessions) {
            if ((start < s.end && s.start < end) || start == s.start) {
                throw new HttpError(409, OVERLAPPED, "overlapped");
            }
        }
        user.sessions.add(new Session(start, end, upload, json));
        return message("OK");
    }

    /** The uploaded sessions with ECG that overlap the range: [[start, end], ...] in the server's date form. */
    private synchronized JsonElement ecgGroups(String email, Map<String, String> q) throws HttpError {
        long from = parseDate("startDate", q.get("startDate"));
        long to = parseDate("endDate", q.get("endDate"));
        List<Session> found = new ArrayList<>();
        for (Session s : users.get(email).sessions) {
            if (s.data.ecg != null && !s.data.ecg.isEmpty() && s.start <= to && s.end >= from) found.add(s);
        }
        found.sort((a, b) -> Long.compare(a.start, b.start));
        JsonArray groups = new JsonArray();
        for (Session s : found) {
            JsonArray group = new JsonArray();
            group.add(DATE_OUT.format(Instant.ofEpochMilli(s.start)));
            group.add(DATE_OUT.format(Instant.ofEpochMilli(s.end)));
            groups.add(group);
        }
        return groups;
    }

    /**
     * {"samples": [[bucketStartMillis, average], ...]}: the samples of the range put in buckets of the
     * granularity counted from startDate, each bucket the average of its values; empty buckets left out.
     */
    private synchronized JsonElement series(String email, Map<String, String> q, String signal) throws HttpError {
        long from = parseDate("startDate", q.get("startDate"));
        long to = parseDate("endDate", q.get("endDate"));
        String granularity = q.getOrDefault("granularity", "day");
        long bucketMs;
        switch (granularity) {
            case "day": bucketMs = 86_400_000L; break;
            case "hour": bucketMs = 3_600_000L; break;
            case "minute": bucketMs = 60_000L; break;
            default: throw new HttpError(400, "Unknown granularity " + granularity);
        }
        TreeMap<Long, double[]> buckets = new TreeMap<>(); // bucket -> {sum, count}
        for (Sample s : samples(email, signal, from, to)) {
            double[] acc = buckets.computeIfAbsent((s.time - from) / bucketMs, k -> new double[2]);
            acc[0] += s.value;
            acc[1]++;
        }
        JsonArray samples = new JsonArray();
        for (Map.Entry<Long, double[]> e : buckets.entrySet()) {
            JsonArray sample = new JsonArray();
            sample.add(from + e.getKey() * bucketMs);
            sample.add(e.getValue()[0] / e.getValue()[1]);
            samples.add(sample);
        }
        JsonObject res = new JsonObject();
        res.add("samples", samples);
        return res;
    }

    /** {"zones": [{name, timeInMiliseconds}, ...]}: the time of the range's pulse samples per zone. */
    private synchronized JsonElement zones(String email, Map<String, String> q) throws HttpError {
        long from = parseDate("startDate", q.get("startDate"));
        long to = parseDate("endDate", q.get("endDate"));
        double maxHr = 220 - ZONES_AGE;
        double[] time = new double[ZONE_NAMES.length];
        for (Sample s : samples(email, "pulse", from, to)) {
            double share = s.value / maxHr;
            int zone = share < 0.6 ? 0 : share < 0.7 ? 1 : share < 0.8 ? 2 : share < 0.9 ? 3 : 4;
            time[zone] += s.durationMs;
        }
        JsonArray zones = new JsonArray();
        for (int i = 0; i < ZONE_NAMES.length; i++) {
            JsonObject zone = new JsonObject();
            zone.addProperty("name", ZONE_NAMES[i]);
            zone.addProperty("timeInMiliseconds", time[i]);
            zones.add(zone);
        }
        JsonObject res = new JsonObject();
        res.add("zones", zones);
        return res;
    }

    /** {"caloriesBurnRate": kcal}: pulse / 60 kcal for each minute of the range's pulse samples. */
    private synchronized JsonElement calories(String email, Map<String, String> q) throws HttpError {
        long from = parseDate("startDate", q.get("startDate"));
        long to = parseDate("endDate", q.get("endDate"));
        double kcal = 0;
        for (Sample s : samples(email, "pulse", from, to)) kcal += s.value / 60.0 * (s.durationMs / 60_000.0);
        JsonObject res = new JsonObject();
        res.addProperty("caloriesBurnRate", kcal);
        return res;
    }

    /** The values of one series of the user's sessions whose time lies in [from, to]. */
    private List<Sample> samples(String email, String signal, long from, long to) {
        List<Sample> result = new ArrayList<>();
        for (Session s : users.get(email).sessions) {
            double[] values = values(s.data, signal);
            if (values.length == 0) continue;
            double step = (double) (s.end - s.start) / values.length;
            for (int i = 0; i < values.length; i++) {
                long time = s.start + (long) (i * step);
                if (time >= from && time <= to) result.add(new Sample(time, values[i], step));
            }
        }
        return result;
    }

    private static double[] values(Upload u, String signal) {
        double[] out;
        switch (signal) {
            case "temperature":
                if (u.temperature == null) return new double[0];
                out = new double[u.temperature.length];
                for (int i = 0; i < out.length; i++) out[i] = Double.parseDouble(Float.toString(u.temperature[i]));
                return out;
            case "respirationRate":
                return ints(u.respirationRate);
            default:
                return ints(u.pulse);
        }
    }

    private static double[] ints(int[] in) {
        if (in == null) return new double[0];
        double[] out = new double[in.length];
        for (int i = 0; i < in.length; i++) out[i] = in[i];
        return out;
    }

    // ---- firmware ----

    /** {updateAvailable, updatableVersion}: the highest version served, if above the device's revision. */
    private synchronized JsonElement firmwareInfo(String revision) {
        String latest = null;
        for (String version : firmwares.keySet()) {
            if (latest == null || compareVersions(version, latest) > 0) latest = version;
        }
        boolean available = latest != null && compareVersions(latest, revision) > 0;
        JsonObject res = new JsonObject();
        res.addProperty("updateAvailable", available);
        res.addProperty("updatableVersion", available ? latest : revision);
        return res;
    }

    private synchronized byte[] firmwareImage(String version) throws HttpError {
        byte[] image = firmwares.get(version);
        if (image == null) throw new HttpError(404, "No firmware " + version);
        return image.clone();
    }

    /** Compares dotted versions part by part by their leading digits (a part without digits counts 0). */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("[.\\-]");
        String[] pb = b.split("[.\\-]");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? leadingNumber(pa[i]) : 0;
            long y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) return Long.compare(x, y);
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int i = 0;
        while (i < s.length() && i < 18 && Character.isDigit(s.charAt(i))) i++;
        return i == 0 ? 0 : Long.parseLong(s.substring(0, i));
    }

    // ---- helpers ----

    private String newToken(String email) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        return token;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static JsonObject message(String message) {
        JsonObject res = new JsonObject();
        res.addProperty("message", message);
        return res;
    }

    private static JsonObject jsonObject(byte[] body) throws HttpError {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonSyntaxException ignored) {
            // answered below
        }
        throw new HttpError(400, "The body must be a JSON object");
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long parseDate(String name, String value) throws HttpError {
        if (value == null || value.isEmpty()) throw new HttpError(400, name + " is required");
        try {
            // A "+" of an offset that came unencoded in a query reads as a space.
            return OffsetDateTime.parse(value.trim().replace(' ', '+'), DATE_IN).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new HttpError(400, name + " is not a date: " + value);
        }
    }

    /** The content of the multipart/form-data field with this name, as UTF-8 text. */
    private static String multipartField(String contentType, byte[] body, String name) throws HttpError {
        String boundary = null;
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = param.substring("boundary=".length()).replace("\"", "");
                }
            }
        }
        if (boundary == null) throw new HttpError(400, INCORRECT_DATA_FORMAT, "incorrect data format");
        // ISO-8859-1 maps bytes one to one, so the part's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            if (text.startsWith("\r\n", start)) start += 2;
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) break;
            String part = text.substring(start, next);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String partName = null;
                for (String header : part.substring(0, headersEnd).split("\r\n")) {
                    if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                        Matcher m = PART_NAME.matcher(header.substring(header.indexOf(':') + 1));
                        if (m.find()) partName = m.group(1);
                    }
                }
                if (name.equals(partName)) {
                    return new String(part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8);
                }
            }
            pos = next + 2;
        }
        throw new HttpError(400, INCORRECT_DATA_FORMAT, "incorrect data format");
    }

    private static List<String> pathSegments(String rawPath) {
        List<String> out = new ArrayList<>();
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) out.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static Map<String, String> queryParams(String rawQuery) {
        Map<String, String> out = new HashMap<>();
        if (rawQuery == null) return out;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: [port (default 8080)] [firmwareVersion ...]; runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String[] versions = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[0];
        String url = new ApiServer(port, versions).start();
        System.out.println("ApiServer running at " + url);
        System.out.println("Point the app at it with -Dcalbevo.server=" + url);
    }
}
