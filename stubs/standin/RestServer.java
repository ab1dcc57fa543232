// Stand-in for the app's REST server, the postal-code look-up host and the file host: a small HTTP
// server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers every endpoint the app calls
// from a JSON data file given at start; it holds no user, lab or reply of its own (see DATA.md).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's endpoints from one parsed JSON document, which it also changes in memory.
 * handle sends /api/ paths to api, which looks the name up in the open table. Otherwise it matches
 * the token param against the tokens map that signin fills, then uses the secured table. api wraps
 * the endpoint's result, or the Fail it throws, in an envelope with status, message and code, plus
 * a data key when there is data. Most reads hand back deep copies of the account's data entries,
 * picked by request params, filtered or paged, while writes change the account in place so the
 * next read shows them. Uploaded pictures and chat files are kept in memory and served under
 * /files/, next to the files the data file names. Nothing is written back to the data file, and
 * handle is synchronized, so requests run one at a time.
 */
public class RestServer {

    /** One endpoint: the request in, the reply's data out (null: no data key). */
    interface Endpoint {
        JsonElement call(Call c) throws Fail;
    }

    /** Ends an endpoint with a message: status 0 (a failure) or 1 (a success that has a message). */
    static class Fail extends Exception {
        final int status;
        final String code;
        final JsonElement data;

        Fail(int status, String code, String message, JsonElement data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }

        Fail(String code, String message) {
            this(0, code, message, null);
        }
    }

    /** One request: its params and uploaded files, and the account its token names. */
    class Call {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject account;
        String token;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        JsonObject user() {
            return child(account, "user");
        }

        /** The account's endpoint -> data map. */
        JsonObject data() {
            return child(account, "data");
        }

        JsonElement get(String endpoint) {
            return data().get(endpoint);
        }

        /** The account's data for endpoint; NOT_FOUND when the data file gives none. */
        JsonElement need(String endpoint) throws Fail {
            return found(get(endpoint));
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> NOT_STORED = Arrays.asList("token", "picture", "update_picture",
            "welcome_screen", "email", "password", "confirm_password", "ip");

    private final JsonObject db;
    private final File baseDir;
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> secured = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer server;
    private int port;
    private int counter;

    public RestServer(String dataJson) {
        this(dataJson, new File("."));
    }

    private RestServer(String dataJson, File baseDir) {
        this.db = JsonParser.parseString(dataJson).getAsJsonObject();
        this.baseDir = baseDir;
        child(db, "files");
        if (!db.has("users")) {
            db.add("users", new JsonArray());
        }
        table();
    }

    public static RestServer fromFile(File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new RestServer(json, file.getAbsoluteFile().getParentFile());
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public String baseUrl() {
        return root() + "/api/";
    }

    public String otherHostUrl() {
        return root() + "/other/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Args: the data file, and the port (8080 when left out). */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: RestServer <data.json> [port]");
            System.exit(2);
        }
        RestServer s = fromFile(new File(args[0]));
        s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Server stand-in at " + s.baseUrl());
    }

    private String root() {
        return "http://127.0.0.1:" + port;
    }

    // ---------------------------------------------------------------- the endpoint table

    private void table() {
        open.put("signin", this::signin);
        open.put("register", this::register);
        open.put("forgotPassword", c -> {
            found(find(c.p("email")), "EMAIL_NOT_FOUND", "This e-mail address is not registered.");
            throw done("We have sent you an e-mail with a link to reset your password.", null);
        });
        open.put("getNewestVersion", c -> json("version", db.get("version")));

        // read as the data file (and the writes below) leave them
        for (String e : Arrays.asList("listReport", "risk", "getAlert", "listDoctor", "getTimelineMenu",
                "getGeneralSetting", "getWeeklyEmail")) {
            secured.put(e, c -> copy(c.need(e)));
        }
        // maps keyed by the request's param values, level by level ("*" matches any value)
        keyed("single", "labID");
        keyed("viewLab", "testId");
        keyed("getFeatureSetting", "doctorId");
        keyed("connectionTimeline", "metricID", "timeType", "dateTo");
        secured.put("getDownloadFile", c -> copy(found(path(pick(c.get("single"), c, "labid"),
                "LabInfo", "filebyStatus", c.p("status")))));

        // lists filtered and paged as the params ask
        secured.put("searchLab", c -> filter(c.get("searchLab"), t ->
                (str(t, "name") + str(t, "test_name")).toLowerCase().contains(c.p("key").toLowerCase())));
        secured.put("getAnnotation", c -> json("alerts", filter(c.get("getAnnotation"), a ->
                str(a, "lab_report_id").equals(c.p("lab_report_id")) && str(a, "panel_id").equals(c.p("panel_id")))));
        secured.put("getCelebrationByOffset", c -> {
            JsonArray all = arr(c.get("getCelebrationByOffset"));
            int limit = num(c.p("limit"), all.size());
            int from = num(c.p("offset"), 0) * limit;
            return json("celebrations", filter(all, e -> index(all, e) >= from && index(all, e) < from + limit),
                    "page", num(c.p("offset"), 0), "info", json("total", String.valueOf(all.size())));
        });
        secured.put("timeline", this::timeline);
        secured.put("main", this::main);
        secured.put("syncData", c -> syncData(c, c.p("app")));
        secured.put("listNewApp", c -> {
            JsonElement list = copy(c.need("listNewApp"));
            walk(list, o -> {
                if (o.has("source") && !o.has("apps")) {
                    o.addProperty("register", connected(c).contains(o.get("source")) ? "1" : "0");
                }
            });
            return list;
        });
        secured.put("poll", c -> pollReply(c.need("poll").getAsJsonObject()));

        // writes, shown by the next read
        secured.put("changePassword", this::changePassword);
        secured.put("changeInformation", this::changeInformation);
        secured.put("syncDeviceToken", c -> {
            c.account.add("device", json("device", c.p("device"), "device_token_id", c.p("device_token_id"),
                    "imei", c.p("imei")));
            return null;
        });
        secured.put("setGeneralSetting", c -> {
            child(c.data(), "getGeneralSetting").addProperty("timezone", c.p("timezone"));
            return null;
        });
        secured.put("setWeeklyEmail", c -> {
            JsonObject stored = child(c.data(), "getWeeklyEmail");
            parse(c.p("data")).getAsJsonObject().entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
            return null;
        });
        secured.put("syncPushSetting", c -> {
            c.user().addProperty("push_setting", c.p("data"));
            return null;
        });
        secured.put("set360", c -> {
            JsonObject d = parse(c.p("data")).getAsJsonObject();
            Map<String, Boolean> on = new HashMap<>();
            arr(d.get("data")).forEach(m -> on.put(str(m, "id"), "1".equals(str(m, "on360"))));
            walk(c.data(), o -> {
                if (on.containsKey(str(o, "validic_data_id"))) {
                    o.addProperty("is_on_360", on.get(str(o, "validic_data_id")));
                }
            });
            c.account.add("cat_sort", arr(d.get("cat_sort")));
            return null;
        });
        secured.put("setWearableGoal", c -> {
            JsonObject d = parse(c.p("data")).getAsJsonObject();
            JsonElement metric = pick(c.get("connectionTimeline"), str(d, "id"));
            setAll(metric, "user_goal_value", str(d, "value"));
            JsonElement[] streak = {new JsonObject()};
            walk(metric, o -> {
                if (o.has("dataStreak")) {
                    streak[0] = o.get("dataStreak");
                }
            });
            return copy(streak[0]);
        });
        secured.put("changeStatusUserGoal", c -> {
            setAll(pick(c.get("connectionTimeline"), c.p("metric_id")), "is_on", c.p("status"));
            return null;
        });
        secured.put("setLoseGain", c -> {
            walk(c.get("connectionTimeline"), o -> {
                if (!str(o, "status_GainLose").isEmpty() && !str(o, "status_GainLose").equals("none")) {
                    o.addProperty("status_GainLose", "1".equals(c.p("status")) ? "gain" : "loss");
                }
            });
            return null;
        });
        secured.put("registerApp", this::registerApp);
        secured.put("removeApp", c -> {
            connected(c).remove(new JsonPrimitive(c.p("app")));
            return syncData(c, "all");
        });
        secured.put("votePoll", c -> {
            JsonObject poll = c.need("poll").getAsJsonObject();
            found(str(path(poll, "poll"), "id").equals(c.p("pid")) ? poll : null, "NOT_FOUND", "This poll is closed.");
            JsonObject q = (JsonObject) found(first(path(poll, "poll", "questions"), e -> str(e, "id").equals(c.p("qid"))));
            q.addProperty("totalVote", String.valueOf(num(str(q, "totalVote"), 0) + 1));
            poll.addProperty("hasPoll", "true");
            return pollReply(poll);
        });
        secured.put("updateAlert", c -> {
            JsonArray alerts = arr(path(c.get("getAlert"), "alerts"));
            JsonElement alert = found(first(alerts, a -> str(a, "id").equals(c.p("id"))
                    && "delete".equals(c.p("action"))), "NOT_FOUND", "This alert no longer exists.");
            alerts.remove(alert);
            return null;
        });
        secured.put("pushMessage", this::chatReply);
        secured.put("pushFile", c -> {
            byte[] bytes = c.files.isEmpty() ? decode(c.p("message")) : c.files.values().iterator().next();
            String name = c.p("fileName").isEmpty() ? "file" : c.p("fileName");
            JsonObject reply = chatReply(c);
            String stored = "chat/" + str(reply, "messageId") + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            uploads.put(stored, bytes);
            reply.addProperty("fileURL", root() + "/files/" + stored);
            reply.addProperty("fileName", name);
            return reply;
        });
        secured.put("setChatMessageSeen", c -> {
            child(c.account, "seen").addProperty(c.p("group_id"), c.p("message_id"));
            return null;
        });
    }

    private void keyed(String endpoint, String... keys) {
        secured.put(endpoint, c -> copy(found(pick(c.get(endpoint), c, keys))));
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement signin(Call c) throws Fail {
        JsonObject account = find(c.p("email"));
        if (account == null || !str(account, "password").equals(c.p("password"))) {
            throw new Fail("LOGIN_FAILED", "The e-mail or password is incorrect.");
        }
        c.account = account;
        c.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(c.token, account);
        return userReply(c);
    }

    private JsonElement register(Call c) throws Fail {
        JsonObject errors = new JsonObject();
        required(c, errors, "first_name", "First name is required.", true);
        required(c, errors, "last_name", "Last name is required.", true);
        String email = c.p("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.addProperty("email", email.isEmpty() ? "E-mail is required." : "E-mail is not valid.");
        } else if (find(email) != null) {
            errors.addProperty("email", "This e-mail is already registered.");
        }
        if (c.p("password").length() < 8) {
            errors.addProperty("password", "Password must be at least 8 characters.");
        }
        if (!c.p("password").equals(c.p("confirm_password"))) {
            errors.addProperty("confirm_password", "Passwords do not match.");
        }
        invalid(errors);
        int id = 0;
        for (JsonElement a : db.getAsJsonArray("users")) {
            id = Math.max(id, num(str(path(a, "user"), "id"), 0));
        }
        c.account = json("email", email, "password", c.p("password"), "data", new JsonObject(),
                "user", json("id", String.valueOf(id + 1), "created", now(), "get_started", false));
        storeProfile(c);
        db.getAsJsonArray("users").add(c.account);
        throw done("Your account has been created. Please sign in.", null);
    }

    private JsonElement changePassword(Call c) throws Fail {
        JsonObject errors = new JsonObject();
        if (!str(c.account, "password").equals(c.p("password"))) {
            errors.addProperty("password", "Your current password is incorrect.");
        }
        if (c.p("new_password").length() < 8) {
            errors.addProperty("new_password", "The new password must be at least 8 characters.");
        } else if (!c.p("new_password").equals(c.p("confirm_new_password"))) {
            errors.addProperty("confirm_new_password", "The new passwords do not match.");
        }
        invalid(errors);
        c.account.addProperty("password", c.p("new_password"));
        throw done("Your password has been changed.", null);
    }

    /**
     * The profile form, a new picture alone (update_picture=1), or the welcome dialog
     * (welcome_screen=1): a doctor's invite (welcomeBackAuth "2") checks birthdate and sex against the
     * account's "invite" and counts the failed tries.
     */
    private JsonElement changeInformation(Call c) throws Fail {
        JsonObject user = c.user();
        JsonObject invite = c.account.getAsJsonObject("invite");
        if ("1".equals(c.p("welcome_screen")) && "2".equals(str(user, "welcomeBackAuth")) && invite != null
                && !(str(invite, "birthdate").equals(c.p("birthdate")) && str(invite, "sex").equalsIgnoreCase(c.p("sex")))) {
            int failed = num(str(c.account, "verify_failed"), 0) + 1;
            int max = num(str(user, "verification_max_try"), 3);
            c.account.addProperty("verify_failed", failed);
            user.addProperty("verification_max_try", max);
            user.addProperty("verification_status", "false");
            user.addProperty("connection_verify_failed_count", failed >= max ? "0" : String.valueOf(failed));
            user.addProperty("welcomeBackAuth", failed >= max ? "" : "2");
            return userReply(c);
        } else if ("1".equals(c.p("welcome_screen"))) {
            user.addProperty("verification_status", "true");
            user.addProperty("welcomeBackAuth", "");
            user.addProperty("welcome_back", "0");
        } else if (!"1".equals(c.p("update_picture"))) {
            JsonObject errors = new JsonObject();
            required(c, errors, "first_name", "First name is required.", false);
            required(c, errors, "last_name", "Last name is required.", false);
            invalid(errors);
        }
        storeProfile(c);
        throw done("Your profile has been updated.", userReply(c));
    }

    /** Stores the profile fields sent, and the picture (base64 or an uploaded file) as a served file. */
    private void storeProfile(Call c) {
        c.params.forEach((k, v) -> {
            if (!NOT_STORED.contains(k)) {
                c.user().addProperty(k, k.equals("birthdate") ? birthdate(v) : v);
            }
        });
        byte[] picture = c.files.containsKey("picture") ? c.files.get("picture") : decode(c.p("picture"));
        if (picture.length > 0) {
            String name = "pictures/user" + str(c.user(), "id") + "-" + (++counter) + ".jpg";
            uploads.put(name, picture);
            c.user().addProperty("picture_profile", "{server}/files/" + name);
        }
    }

    /** A birth date sent as yyyy/MM/dd (profile form) or MM/dd/yyyy (welcome dialog), kept as replies give it. */
    private static String birthdate(String sent) {
        for (String form : new String[] {"yyyy/MM/dd", "MM/dd/yyyy"}) {
            SimpleDateFormat in = new SimpleDateFormat(form);
            in.setLenient(false);
            try {
                return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(in.parse(sent));
            } catch (ParseException e) {
                // not this form
            }
        }
        return sent;
    }

    /** A blank field is an error when it is sent, or always when must. */
    private static void required(Call c, JsonObject errors, String field, String message, boolean must) {
        if ((must || c.params.containsKey(field)) && c.p(field).trim().isEmpty()) {
            errors.addProperty(field, message);
        }
    }

    /** FORM_VALIDATE_FAILED with data mapping each bad field to its message, as the app reads it. */
    private static void invalid(JsonObject errors) throws Fail {
        if (errors.size() > 0) {
            throw new Fail(0, "FORM_VALIDATE_FAILED", "Please check the form.", errors);
        }
    }

    /** The user as the User class reads it, with the e-mail and the token of this session. */
    private JsonObject userReply(Call c) {
        JsonObject u = c.user().deepCopy();
        u.addProperty("email", str(c.account, "email"));
        u.addProperty("mobile_access_token", c.token);
        return u;
    }

    private JsonObject find(String email) {
        return (JsonObject) first(db.get("users"), a -> str(a, "email").equalsIgnoreCase(email.trim()));
    }

    // ---------------------------------------------------------------- computed reads

    /** main with the 360 choice applied: metrics switched off left out, categories in the chosen order. */
    private JsonElement main(Call c) throws Fail {
        JsonElement main = copy(c.need("main"));
        JsonElement categories = path(main, "my_activities", "data");
        for (JsonElement cat : arr(categories)) {
            arr(path(cat, "items")).asList().removeIf(m -> "false".equals(str(m, "is_on_360")));
        }
        sortByCatSort(c, arr(categories));
        return main;
    }

    /** syncData with its apps limited to the connected ones (and to the one asked for, unless "all"). */
    private JsonElement syncData(Call c, String app) {
        JsonObject sync = child(c.data(), "syncData").deepCopy();
        sync.add("apps", filter(sync.get("apps"), a -> connected(c).contains(path(a, "data_app", "source"))
                && (app.equals("all") || app.equals(str(path(a, "data_app"), "source")))));
        sortByCatSort(c, arr(sync.get("settings")));
        return sync;
    }

    /** Connects the app (an entry in syncData made from listNewApp's when the data file has none). */
    private JsonElement registerApp(Call c) throws Fail {
        String source = c.p("app");
        JsonElement[] listed = new JsonElement[1];
        walk(c.get("listNewApp"), o -> {
            if (source.equals(str(o, "source")) && !o.has("apps")) {
                listed[0] = o;
            }
        });
        found(listed[0], "NOT_FOUND", "This app can't be connected.");
        JsonObject sync = child(c.data(), "syncData");
        if (!sync.has("apps")) {
            sync.add("apps", new JsonArray());
        }
        if (first(sync.get("apps"), a -> source.equals(str(path(a, "data_app"), "source"))) == null) {
            sync.getAsJsonArray("apps").add(json("data_app", json("id", str(listed[0], "id"),
                    "name", str(listed[0], "name"), "source", source), "data_app_user", json("start_time", now()),
                    "metric_count", "0", "activity_category_data", new JsonArray()));
        }
        if (!connected(c).contains(new JsonPrimitive(source))) {
            connected(c).add(source);
        }
        return json("register_url", root() + "/connect/" + enc(source) + "?token=" + enc(c.token));
    }

    /**
     * One body system's reports (LabData, newest first), paged: no labID gives the first three (one
     * when is360=1), labID with action Next the one report after it, with Back the one before it.
     */
    private JsonElement timeline(Call c) throws Fail {
        JsonObject out = found(pick(c.get("timeline"), c, "cateBodyID")).getAsJsonObject().deepCopy();
        JsonArray all = arr(out.get("LabData"));
        int start = 0;
        int size = c.p("labID").isEmpty() && !"1".equals(c.p("is360")) ? 3 : 1;
        if (!c.p("labID").isEmpty()) {
            int at = index(all, found(first(all, e -> str(path(e, "LabInfo"), "id").equals(c.p("labID")))));
            String action = c.p("action").toLowerCase();
            start = Math.max(0, action.equals("next") ? at + 1 : action.isEmpty() ? at : at - 1);
        }
        int from = start;
        out.add("LabData", filter(all, e -> index(all, e) >= from && index(all, e) < from + size));
        out.add("Action", json("next", start + size < all.size(), "pre", start > 0));
        return out;
    }

    /** The poll with its chart (votes and percents) worked out from the stored vote counts. */
    private JsonElement pollReply(JsonObject poll) {
        JsonObject out = poll.deepCopy();
        JsonArray chart = arr(path(out, "poll", "questions")).deepCopy();
        int total = 0;
        for (JsonElement q : chart) {
            total += num(str(q, "totalVote"), 0);
        }
        for (JsonElement q : chart) {
            q.getAsJsonObject().addProperty("percentVote", total == 0 ? 0f : 100f * num(str(q, "totalVote"), 0) / total);
        }
        out.addProperty("hasPoll", "true".equals(str(poll, "hasPoll")) ? "true" : "false");
        out.addProperty("totalUserVote", String.valueOf(total));
        out.add("pollChart", chart);
        return out;
    }

    /** A new message id, and whether chat with the group's doctor is on (getFeatureSetting's chat_status). */
    private JsonObject chatReply(Call c) {
        String[] doctor = {""};
        walk(c.data(), o -> {
            if (o.has("doctor_id") && str(path(o, "chat_group"), "id").equals(c.p("groupId"))) {
                doctor[0] = str(o, "doctor_id");
            }
        });
        JsonElement on = path(pick(c.get("getFeatureSetting"), doctor[0]), "feature_setting", "chat_status");
        return json("messageId", "m" + (++counter), "status", on == null || on.getAsBoolean());
    }

    private JsonArray connected(Call c) {
        if (!c.account.has("connected_apps")) {
            c.account.add("connected_apps", new JsonArray());
        }
        return c.account.getAsJsonArray("connected_apps");
    }

    /** Orders categories (by "id") as set360's cat_sort last gave them. */
    private static void sortByCatSort(Call c, JsonArray list) {
        List<String> order = new ArrayList<>();
        arr(c.account.get("cat_sort")).forEach(e -> order.add(e.getAsString()));
        list.asList().sort(Comparator.comparingInt(e -> order.contains(str(e, "id")) ? order.indexOf(str(e, "id"))
                : order.size()));
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Call c = new Call();
            parseForm(ex.getRequestURI().getRawQuery(), c.params);
            readBody(ex, c);
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), c);
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
            } else if (path.equals("/other/maps/api/geocode/json")) {
                send(ex, 200, "application/json", GSON.toJson(geocode(c)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/connect/")) {
                // the connect page of registerApp ends on the app's own scheme
                ex.getResponseHeaders().add("Location", "orbhealth://connected?app=" + enc(path.substring(9)));
                send(ex, 302, "text/plain", new byte[0]);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", envelope(new Fail("SERVER_ERROR", String.valueOf(e)), null));
        }
    }

    private void api(HttpExchange ex, String endpoint, Call c) throws IOException {
        Endpoint e = open.containsKey(endpoint) ? open.get(endpoint) : secured.get(endpoint);
        if (e == null) {
            send(ex, 404, "application/json", envelope(new Fail("NOT_FOUND", "Unknown endpoint " + endpoint), null));
            return;
        }
        Fail end;
        try {
            if (!open.containsKey(endpoint)) {
                c.token = c.p("token");
                c.account = (JsonObject) found(tokens.get(c.token), "INVALID_TOKEN",
                        "Your session has expired. Please sign in again.");
            }
            end = done("", e.call(c));
        } catch (Fail f) {
            end = f;
        }
        // signin's reply carries the newest version at the top level
        send(ex, 200, "application/json; charset=utf-8", envelope(end, endpoint.equals("signin") ? db.get("version") : null));
    }

    private byte[] envelope(Fail f, JsonElement version) {
        JsonObject o = json("status", f.status, "message", f.getMessage(), "code", f.code);
        if (f.data != null && !f.data.isJsonNull()) {
            o.add("data", f.data);
        }
        if (version != null) {
            o.add("version", version);
        }
        return GSON.toJson(o).replace("{server}", root()).getBytes(StandardCharsets.UTF_8);
    }

    /** Google's geocode reply: 5 address components (zip, city, county, state, country) from postal_codes. */
    private JsonObject geocode(Call c) {
        // Unlike Google's Geocoding service, which needs an API key, reads any kind of address and
        // fills short_name with abbreviations such as a state's or country's code, this stub
        // ignores any key and only looks for a postal_code: component. It looks that code up in
        // the data file's postal_codes and gives each part the same long and short name. It falls
        // back to United States for the country, and an unknown code gives ZERO_RESULTS with no
        // results.
        Matcher m = Pattern.compile("postal_code:([^|&]+)").matcher(c.p("components") + "|" + c.p("address"));
        String zip = m.find() ? m.group(1).trim() : "";
        JsonElement place = path(db, "postal_codes", zip);
        JsonArray parts = new JsonArray();
        String[][] rows = {{zip, "postal_code"}, {str(place, "city"), "locality"},
                {str(place, "county"), "administrative_area_level_2"}, {str(place, "state"), "administrative_area_level_1"},
                {str(place, "country").isEmpty() ? "United States" : str(place, "country"), "country"}};
        for (String[] r : rows) {
            JsonArray types = new JsonArray();
            types.add(r[1]);
            parts.add(json("long_name", r[0], "short_name", r[0], "types", types));
        }
        JsonArray results = new JsonArray();
        if (place != null) {
            results.add(json("address_components", parts));
        }
        return json("results", results, "status", place == null ? "ZERO_RESULTS" : "OK");
    }

    /** A file uploaded here, or one the data file names: "base64:..." or a path from the data file's folder. */
    private void file(HttpExchange ex, String name) throws IOException {
        byte[] bytes = uploads.get(name);
        String given = str(db.get("files"), name);
        if (bytes == null && !given.isEmpty()) {
            File f = new File(given).isAbsolute() ? new File(given) : new File(baseDir, given);
            bytes = given.startsWith("base64:") ? decode(given.substring(7)) : Files.readAllBytes(f.toPath());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    /** Form-encoded params, or multipart ones (file parts into c.files, their file name as fileName). */
    private static void readBody(HttpExchange ex, Call c) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            parseForm(body, c.params);
            return;
        }
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? "" : part.substring(0, split);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2))
                        .getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) {
                    c.files.put(name.group(1), content);
                    c.params.putIfAbsent("fileName", file.group(1));
                } else {
                    c.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    /** An object from key, value pairs (values of any type Gson can write). */
    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** Goes down nested maps by the request's value of each key, else by "*". */
    private static JsonElement pick(JsonElement node, Call c, String... keys) {
        for (String k : keys) {
            node = pick(node, c.p(k));
        }
        return node;
    }

    private static JsonElement pick(JsonElement node, String value) {
        JsonElement e = path(node, value);
        return e != null ? e : path(node, "*");
    }

    private static JsonElement path(JsonElement e, String... keys) {
        for (String k : keys) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
        }
        return e;
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = path(e, key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static JsonArray arr(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The object under key, made when absent. */
    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static JsonArray filter(JsonElement list, Predicate<JsonElement> keep) {
        JsonArray out = new JsonArray();
        arr(list).forEach(e -> {
            if (keep.test(e)) {
                out.add(e.deepCopy());
            }
        });
        return out;
    }

    private static JsonElement first(JsonElement list, Predicate<JsonElement> match) {
        return arr(list).asList().stream().filter(match).findFirst().orElse(null);
    }

    private static int index(JsonArray list, JsonElement e) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == e) {
                return i;
            }
        }
        return -1;
    }

    private static JsonElement found(JsonElement e) throws Fail {
        return found(e, "NOT_FOUND", "Data is missing or no longer available.");
    }

    private static JsonElement found(JsonElement e, String code, String message) throws Fail {
        if (e == null || e.isJsonNull()) {
            throw new Fail(code, message);
        }
        return e;
    }

    private static Fail done(String message, JsonElement data) {
        return new Fail(1, "OK", message, data);
    }

    private static JsonElement copy(JsonElement e) {
        return e == null ? null : e.deepCopy();
    }

    private static JsonElement parse(String text) throws Fail {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new Fail("FORM_VALIDATE_FAILED", "The data sent is not valid JSON.");
        }
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    private static int num(String s, int otherwise) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Calls f on every object inside e, depth first. */
    private static void walk(JsonElement e, Consumer<JsonObject> f) {
        if (e != null && e.isJsonObject()) {
            f.accept(e.getAsJsonObject());
            e.getAsJsonObject().entrySet().forEach(entry -> walk(entry.getValue(), f));
        } else if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(item -> walk(item, f));
        }
    }

    private static void setAll(JsonElement e, String key, String value) {
        walk(e, o -> {
            if (o.has(key)) {
                o.addProperty(key, value);
            }
        });
    }
}
