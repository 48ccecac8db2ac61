/*
 * Stand-in for the dealers' web API (PHP pages answering JSON), which can't be had here.
 * It serves only the endpoints the app calls, from in-memory data loaded from stubs/api/seed.json
 * (a JSON object of tables, each a JSON array of rows) and changed by the app's calls.
 *
 * GET  /api/<name>.php?<query>         read endpoints
 * POST /api.php?action=<name>          form-encoded actions
 * POST /api/index.php                  push notification, kept in table "outbox"
 * GET  /uploads/<file>.png             pictures from stubs/api/uploads
 *
 * Every JSON answer is HTTP 200 with body {"code":c,"result":{"code":c,"IsSuccess":..,"message":..,...}}.
 */
package com.app.motordealer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {

    private static final Path SEED = Paths.get("stubs/api/seed.json");
    private static final Path UPLOADS = Paths.get("stubs/api/uploads");
    private static final int PAGE_SIZE = 5;

    private final JSONObject db;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StubServer(int port) throws IOException {
        try {
            db = new JSONObject(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + SEED + ": " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized JSONArray table(String name) {
        JSONArray t = db.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            try {
                db.put(name, t);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return t;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (method.equals("GET") && path.startsWith("/uploads/")) {
                String name = path.substring("/uploads/".length());
                Path file = UPLOADS.resolve(name);
                if (name.matches("[A-Za-z0-9_.-]+\\.png") && Files.isRegularFile(file)) {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "application/json", json(404, false, "Picture not found: " + name));
                }
                return;
            }
            send(ex, 200, "application/json", answer(method, path, ex.getRequestURI().getRawQuery(), body).toString()
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("application/json") ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] json(int code, boolean ok, String message) {
        try {
            return reply(code, ok, message).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized JSONObject answer(String method, String path, String query, String body) {
        try {
            if (method.equals("POST") && path.equals("/api/index.php")) {
                return push(parseForm(body));
            }
            if (method.equals("POST") && path.equals("/api.php")) {
                return post(parseForm(query).getOrDefault("action", ""), parseForm(body));
            }
            if (method.equals("GET") && path.startsWith("/api/") && path.endsWith(".php")) {
                return get(path.substring("/api/".length(), path.length() - ".php".length()), parseForm(query));
            }
            return reply(404, false, "Not found: " + method + " " + path);
        } catch (JSONException e) {
            try {
                return reply(500, false, "Server error: " + e.getMessage());
            } catch (JSONException e2) {
                throw new IllegalStateException(e2);
            }
        }
    }

    /** Parses a query string or form body; raw unencoded spaces still parse. */
    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) {
            return m;
        }
        for (String part : s.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- answers ----

    private static JSONObject reply(int code, boolean ok, String message, Object... extra) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("IsSuccess", ok);
        result.put("message", message);
        for (int i = 0; i < extra.length; i += 2) {
            result.put((String) extra[i], extra[i + 1]);
        }
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("result", result);
        return r;
    }

    private static JSONObject ok(String message, Object... extra) throws JSONException {
        return reply(200, true, message, extra);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return reply(200, false, message);
    }

    private static JSONObject notFound(String message) throws JSONException {
        return reply(404, false, message);
    }

    // ---- table helpers ----

    private List<JSONObject> rows(String table) {
        JSONArray t = table(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            list.add(t.optJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String table, String key, int id) {
        for (JSONObject r : rows(table)) {
            if (r.optInt(key, -1) == id) {
                return r;
            }
        }
        return null;
    }

    private int removeWhere(String table, Predicate<JSONObject> test) {
        JSONArray t = table(table);
        int n = 0;
        for (int i = t.length() - 1; i >= 0; i--) {
            if (test.test(t.optJSONObject(i))) {
                t.remove(i);
                n++;
            }
        }
        return n;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int id(Map<String, String> f, String key) {
        return toInt(f.get(key), -1);
    }

    private static String str(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static JSONObject row(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONArray pick(List<JSONObject> list, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : list) {
            JSONObject o = new JSONObject();
            for (String k : keys) {
                o.put(k, r.opt(k));
            }
            out.put(o);
        }
        return out;
    }

    private static boolean between(JSONObject r, String k1, String k2, int a, int b) {
        return (r.optInt(k1) == a && r.optInt(k2) == b) || (r.optInt(k1) == b && r.optInt(k2) == a);
    }

    private JSONObject friendRow(int a, int b) {
        for (JSONObject r : rows("friends")) {
            if (between(r, "user_one_id", "user_two_id", a, b)) {
                return r;
            }
        }
        return null;
    }

    private JSONObject user(JSONObject u, boolean withFbId) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("user_id", u.optInt("user_id"));
        for (String k : new String[]{"name", "email", "token", "show_room", "phone", "city", "thumbnail", "created_at", "province", "country"}) {
            o.put(k, u.optString(k));
        }
        o.put("province_id", u.optInt("province_id"));
        o.put("city_id", u.optInt("city_id"));
        if (withFbId) {
            o.put("fb_id", u.optString("fb_id"));
        }
        return o;
    }

    private JSONObject offer(JSONObject of, boolean withSeller) throws JSONException {
        JSONObject seller = find("users", "user_id", of.optInt("user_id"));
        JSONObject o = new JSONObject();
        o.put("offer_id", of.optInt("offer_id"));
        o.put("user_id", of.optInt("user_id"));
        o.put("name", seller == null ? "" : seller.optString("name"));
        for (String k : new String[]{"company_name", "car_name", "car_No", "color", "car_condition", "remarks", "thumbnail", "created_at", "mileage"}) {
            o.put(k, of.optString(k));
        }
        o.put("year", of.optInt("year"));
        o.put("price", of.optInt("price"));
        if (withSeller) {
            for (String k : new String[]{"phone", "city", "show_room", "token"}) {
                o.put(k, seller == null ? "" : seller.optString(k));
            }
        }
        return o;
    }

    private JSONArray offers(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list) {
            out.put(offer(o, false));
        }
        return out;
    }

    /** Offers oldest first, as the app's list screens walk them backwards to show the newest first. */
    private List<JSONObject> offersByDate(Predicate<JSONObject> test) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : rows("offers")) {
            if (test.test(o)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing(o -> o.optString("created_at")));
        return list;
    }

    private static boolean any(String field, String wanted) {
        return wanted.isEmpty() || field.equalsIgnoreCase(wanted);
    }

    /** True when the saved search (empty field / model 0 = anything) matches the offer. */
    private static boolean matches(JSONObject s, JSONObject o) {
        return (s.optString("company_name").isEmpty() || s.optString("company_name").equalsIgnoreCase(o.optString("company_name")))
                && (s.optString("car_name").isEmpty() || s.optString("car_name").equalsIgnoreCase(o.optString("car_name")))
                && (s.optInt("model") == 0 || s.optInt("model") == o.optInt("year"))
                && (s.optString("color").isEmpty() || s.optString("color").equalsIgnoreCase(o.optString("color")))
                && (s.optString("reg_city").isEmpty() || s.optString("reg_city").equalsIgnoreCase(o.optString("car_No")));
    }

    private JSONObject search(JSONObject s) throws JSONException {
        JSONObject u = find("users", "user_id", s.optInt("user_id"));
        return row("notification_id", s.optInt("notification_id"), "user_id", s.optInt("user_id"),
                "name", u == null ? "" : u.optString("name"), "company_name", s.optString("company_name"),
                "car_name", s.optString("car_name"), "model", s.optInt("model"), "color", s.optString("color"),
                "reg_city", s.optString("reg_city"));
    }

    private int removeOffer(int offerId) {
        int n = removeWhere("offers", r -> r.optInt("offer_id") == offerId);
        removeWhere("images", r -> r.optInt("offer_id") == offerId);
        removeWhere("saved_ads", r -> r.optInt("offer_id") == offerId);
        return n;
    }

    // ---- GET /api/<name>.php ----

    private JSONObject get(String name, Map<String, String> q) throws JSONException {
        switch (name) {
            case "getCompanies":
                return ok("Companies found", "Companies", pick(rows("companies"), "company_id", "company_name"));
            case "getModel":
                return ok("Models found", "model", pick(rows("years"), "year_id", "year"));
            case "getColors":
                return ok("Colors found", "colors", pick(rows("colors"), "color_id", "color_name"));
            case "getRegCity":
                return ok("Registration cities found", "Reg City", pick(rows("reg_cities"), "reg_id", "reg_city"));

            case "getOffers": {
                List<JSONObject> all = offersByDate(o -> true);
                Collections.reverse(all);
                long page = Math.max(1, toInt(q.get("page"), 1));
                JSONArray out = new JSONArray();
                for (long i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                    out.put(offer(all.get((int) i), false));
                }
                return ok(out.length() + " offers on page " + page, "Offers", out);
            }
            case "getOfferById": {
                int userId = id(q, "user_id");
                JSONArray out = offers(offersByDate(o -> o.optInt("user_id") == userId));
                return ok(out.length() + " offers", "offers", out);
            }
            case "getOfferByOfferId": {
                JSONObject o = find("offers", "offer_id", id(q, "offer_id"));
                return o == null ? notFound("Offer not found") : ok("Offer found", "offers", offer(o, true));
            }
            case "getImageById": {
                int offerId = id(q, "offer_id");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject r : rows("images")) {
                    if (r.optInt("offer_id") == offerId) {
                        list.add(r);
                    }
                }
                return ok(list.size() + " images", "Images", pick(list, "img_path"));
            }
            case "GetUserById": {
                JSONObject u = find("users", "user_id", id(q, "user_id"));
                return u == null ? notFound("User not found") : ok("User found", "user", user(u, false));
            }
            case "getUserByEmail": {
                String fbId = str(q, "fb_id");
                for (JSONObject u : rows("users")) {
                    if (!fbId.isEmpty() && fbId.equals(u.optString("fb_id"))) {
                        return ok("User found", "user", user(u, true));
                    }
                }
                return notFound("User not found");
            }

            case "checkFriendsOfUser":
                return friends(q, "user", "friends", 1, true, true);
            case "sentFriendRequest":
                return friends(q, "user_id", "requests", 0, true, false);
            case "receivedFriendRequest":
                return friends(q, "user_id", "requests", 0, false, true);
            case "blockFriends":
                return friends(q, "user_id", "Block", 2, true, false);
            case "getBlockUserById": {
                JSONObject r = friendRow(id(q, "user_one"), id(q, "user_two"));
                return r == null ? notFound("No relation between these users")
                        : ok("Relation found", "Block", row("status", r.optInt("status")));
            }

            case "getsavedAdByOfferId": {
                int offerId = id(q, "offer_id");
                int userId = id(q, "user_id");
                boolean saved = false;
                for (JSONObject r : rows("saved_ads")) {
                    saved |= r.optInt("offer_id") == offerId && r.optInt("user_id") == userId;
                }
                return ok(saved ? "Ad is saved" : "Ad is not saved", "Saved", row("is_saved", saved ? 1 : 0));
            }
            case "getchatbyId": {
                int a = id(q, "user_one");
                int b = id(q, "user_two");
                int offerId = id(q, "offer_id");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject r : rows("chats")) {
                    if (r.optInt("offer_id") == offerId && between(r, "user_one", "user_two", a, b)) {
                        list.add(r);
                    }
                }
                list.sort(Comparator.comparing(r -> r.optString("message_time")));
                return ok(list.size() + " messages", "chats", pick(list, "message", "action_user", "message_time"));
            }

            case "getDemandCars": {
                String company = str(q, "company_name");
                String car = str(q, "car_name");
                String color = str(q, "color");
                String regCity = str(q, "reg_city");
                int model = toInt(q.get("model"), 0);
                JSONArray out = new JSONArray();
                for (JSONObject s : rows("searches")) {
                    if (any(s.optString("company_name"), company) && any(s.optString("car_name"), car)
                            && any(s.optString("color"), color) && any(s.optString("reg_city"), regCity)
                            && (model == 0 || s.optInt("model") == model)) {
                        JSONObject o = search(s);
                        o.remove("notification_id");
                        out.put(o);
                    }
                }
                return ok(out.length() + " buyers", "User Data", out);
            }
            case "getBuyOffer": {
                int userId = id(q, "user_id");
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject s : rows("searches")) {
                    if (s.optInt("user_id") == userId) {
                        mine.add(s);
                    }
                }
                JSONArray out = offers(offersByDate(o -> {
                    if (o.optInt("user_id") == userId) {
                        return false;
                    }
                    for (JSONObject s : mine) {
                        if (matches(s, o)) {
                            return true;
                        }
                    }
                    return false;
                }));
                return ok(out.length() + " offers match your searches", "User Data", out);
            }

            case "getAllUsers": {
                JSONArray out = new JSONArray();
                for (JSONObject u : rows("users")) {
                    out.put(user(u, false));
                }
                return ok(out.length() + " dealers", "users", out);
            }
            case "getSearchById": {
                int userId = id(q, "user_id");
                JSONArray out = new JSONArray();
                for (JSONObject s : rows("searches")) {
                    if (s.optInt("user_id") == userId) {
                        out.put(search(s));
                    }
                }
                return ok(out.length() + " searches", "searches", out);
            }
            case "getSavedAdById": {
                int userId = id(q, "user_id");
                JSONArray out = new JSONArray();
                for (JSONObject r : rows("saved_ads")) {
                    JSONObject o = find("offers", "offer_id", r.optInt("offer_id"));
                    if (r.optInt("user_id") == userId && o != null) {
                        out.put(offer(o, false));
                    }
                }
                return ok(out.length() + " saved ads", "offers", out);
            }
            case "getAllChatById": {
                int userId = id(q, "user_id");
                Map<String, JSONObject> seen = new LinkedHashMap<>();
                for (JSONObject r : rows("chats")) {
                    int one = r.optInt("user_one");
                    int two = r.optInt("user_two");
                    if (one != userId && two != userId) {
                        continue;
                    }
                    int other = one == userId ? two : one;
                    String key = r.optInt("offer_id") + ":" + other;
                    JSONObject o = find("offers", "offer_id", r.optInt("offer_id"));
                    if (o != null && !seen.containsKey(key)) {
                        JSONObject chat = offer(o, false);
                        chat.put("other_user_id", other);
                        seen.put(key, chat);
                    }
                }
                return ok(seen.size() + " conversations", "chats", new JSONArray(seen.values()));
            }
            default:
                return notFound("Unknown endpoint: " + name);
        }
    }

    /** Friend rows with the given status where the user is user_one (asOne) and/or user_two (asTwo). */
    private JSONObject friends(Map<String, String> q, String param, String key, int status, boolean asOne, boolean asTwo)
            throws JSONException {
        int userId = id(q, param);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : rows("friends")) {
            if (r.optInt("status") == status
                    && ((asOne && r.optInt("user_one_id") == userId) || (asTwo && r.optInt("user_two_id") == userId))) {
                list.add(r);
            }
        }
        return ok(list.size() + " found", key, pick(list, "user_one_id", "user_two_id", "status"));
    }

    // ---- POST /api.php?action=<name> ----

    private JSONObject post(String action, Map<String, String> f) throws JSONException {
        int one = id(f, "user_one");
        int two = id(f, "user_two");
        switch (action) {
            case "sendFriendRequest": {
                int a = id(f, "user_one_id");
                int b = id(f, "user_two_id");
                if (find("users", "user_id", a) == null || find("users", "user_id", b) == null) {
                    return refuse("User not found");
                }
                if (a == b) {
                    return refuse("You cannot send a request to yourself");
                }
                JSONObject r = friendRow(a, b);
                if (r != null) {
                    int s = r.optInt("status");
                    return refuse(s == 1 ? "Already friends" : s == 2 ? "User is blocked" : "Request already sent");
                }
                table("friends").put(row("user_one_id", a, "user_two_id", b, "status", 0));
                return ok("Friend request sent");
            }
            case "acceptRequest":
                for (JSONObject r : rows("friends")) {
                    if (r.optInt("user_one_id") == two && r.optInt("user_two_id") == one && r.optInt("status") == 0) {
                        r.put("status", 1);
                        return ok("Friend request accepted");
                    }
                }
                return refuse("No pending request from this user");
            case "deleteRequest":
                return removeFriendRow(r -> r.optInt("user_one_id") == two && r.optInt("user_two_id") == one && r.optInt("status") == 0,
                        "Friend request deleted", "No pending request from this user");
            case "CancelSentRequest":
                return removeFriendRow(r -> r.optInt("user_one_id") == one && r.optInt("user_two_id") == two && r.optInt("status") == 0,
                        "Friend request cancelled", "No sent request to this user");
            case "unFriend":
                return removeFriendRow(r -> between(r, "user_one_id", "user_two_id", one, two) && r.optInt("status") == 1,
                        "Removed from friends", "You are not friends");
            case "blockfriend":
                if (find("users", "user_id", one) == null || find("users", "user_id", two) == null) {
                    return refuse("User not found");
                }
                if (one == two) {
                    return refuse("You cannot block yourself");
                }
                removeWhere("friends", r -> between(r, "user_one_id", "user_two_id", one, two));
                table("friends").put(row("user_one_id", one, "user_two_id", two, "status", 2));
                return ok("User blocked");
            case "unBlockFriend":
                return removeFriendRow(r -> r.optInt("user_one_id") == one && r.optInt("user_two_id") == two && r.optInt("status") == 2,
                        "User unblocked", "User is not blocked");

            case "saveAd": {
                int offerId = id(f, "offer_id");
                int userId = id(f, "user_id");
                if (find("offers", "offer_id", offerId) == null) {
                    return refuse("Offer not found");
                }
                if (find("users", "user_id", userId) == null) {
                    return refuse("User not found");
                }
                for (JSONObject r : rows("saved_ads")) {
                    if (r.optInt("offer_id") == offerId && r.optInt("user_id") == userId) {
                        return refuse("Ad already saved");
                    }
                }
                table("saved_ads").put(row("offer_id", offerId, "user_id", userId));
                return ok("Ad saved");
            }
            case "deleteSaveAd": {
                int offerId = id(f, "offer_id");
                int userId = id(f, "user_id");
                int n = removeWhere("saved_ads", r -> r.optInt("offer_id") == offerId && r.optInt("user_id") == userId);
                return n > 0 ? ok("Ad removed from saved ads") : refuse("Ad is not saved");
            }

            case "sendmessage": {
                String message = f.getOrDefault("message", "");
                if (message.isEmpty()) {
                    return refuse("Message is empty");
                }
                String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                table("chats").put(row("user_one", one, "user_two", two, "offer_id", id(f, "offer_id"),
                        "message", message, "action_user", one, "message_time", now));
                return ok("Message sent");
            }
            case "deleteOneChat": {
                int offerId = id(f, "offer_id");
                int n = removeWhere("chats", r -> r.optInt("offer_id") == offerId && between(r, "user_one", "user_two", one, two));
                return n > 0 ? ok("Conversation deleted") : refuse("No conversation found");
            }

            case "deleteOffer":
                return removeOffer(id(f, "offer_id")) > 0 ? ok("Offer deleted") : refuse("Offer not found");
            case "deleteAllOffers": {
                int userId = id(f, "user_id");
                int n = 0;
                for (JSONObject o : rows("offers")) {
                    if (o.optInt("user_id") == userId) {
                        n += removeOffer(o.optInt("offer_id"));
                    }
                }
                return ok(n + (n == 1 ? " offer" : " offers") + " deleted");
            }
            case "deleteOneSearch": {
                int nid = id(f, "notification_id");
                return removeWhere("searches", r -> r.optInt("notification_id") == nid) > 0
                        ? ok("Search deleted") : refuse("Search not found");
            }

            case "update": {
                JSONObject u = find("users", "user_id", id(f, "user_id"));
                if (u == null) {
                    return refuse("User not found");
                }
                if (str(f, "name").isEmpty()) {
                    return refuse("Name cannot be empty");
                }
                for (String k : new String[]{"name", "show_room", "phone", "city", "province", "country"}) {
                    if (f.containsKey(k)) {
                        u.put(k, str(f, k));
                    }
                }
                for (String k : new String[]{"province_id", "city_id"}) {
                    u.put(k, toInt(f.get(k), u.optInt(k)));
                }
                return ok("Profile updated");
            }
            case "changePassword": {
                JSONObject u = find("users", "user_id", id(f, "user_id"));
                String newPassword = f.getOrDefault("new_password", "");
                if (u == null) {
                    return refuse("User not found");
                }
                if (!u.optString("password").equals(f.getOrDefault("old_password", ""))) {
                    return refuse("Old password is incorrect");
                }
                if (newPassword.isEmpty()) {
                    return refuse("New password cannot be empty");
                }
                if (!newPassword.equals(f.getOrDefault("confirm_password", ""))) {
                    return refuse("New password and confirm password do not match");
                }
                u.put("password", newPassword);
                return ok("Password changed successfully");
            }
            case "login": {
                String email = str(f, "email");
                for (JSONObject u : rows("users")) {
                    if (!email.isEmpty() && u.optString("email").equalsIgnoreCase(email)
                            && u.optString("password").equals(f.getOrDefault("password", ""))) {
                        return ok("Login successful", "user", user(u, false));
                    }
                }
                return refuse("Invalid email or password");
            }
            case "saveSearch": {
                int userId = id(f, "user_id");
                int model = toInt(f.get("model"), 0);
                String[] keys = {"company_name", "car_name", "color", "reg_city"};
                if (find("users", "user_id", userId) == null) {
                    return refuse("User not found");
                }
                boolean empty = model == 0;
                for (String k : keys) {
                    empty &= str(f, k).isEmpty();
                }
                if (empty) {
                    return refuse("Choose at least one search field");
                }
                int nid = 0;
                for (JSONObject s : rows("searches")) {
                    nid = Math.max(nid, s.optInt("notification_id"));
                }
                JSONObject s = row("notification_id", nid + 1, "user_id", userId, "model", model);
                for (String k : keys) {
                    s.put(k, str(f, k));
                }
                table("searches").put(s);
                return ok("Search saved", "notification_id", nid + 1);
            }
            default:
                return notFound("Unknown action: " + action);
        }
    }

    private JSONObject removeFriendRow(Predicate<JSONObject> test, String done, String refused) throws JSONException {
        return removeWhere("friends", test) > 0 ? ok(done) : refuse(refused);
    }

    // ---- POST /api/index.php ----

    private JSONObject push(Map<String, String> f) throws JSONException {
        JSONObject data = new JSONObject();
        JSONObject copy = new JSONObject();
        for (Map.Entry<String, String> e : f.entrySet()) {
            data.put(e.getKey(), e.getValue());
            copy.put(e.getKey(), e.getValue());
        }
        table("outbox").put(data);
        return ok("Notification sent", "data", copy);
    }
}
