/*
 * Replaces the app's own HTTP API server (the fixed https://203.0.113.10/api/... addresses, reached
 * through ApiService when the system property "api.server" points here). Accounts, highlights,
 * bookmarks, notes and plan progress live in memory; reading plans come from plans.json, read from
 * stubs/apiserver/plans.json under the working directory or else apiserver/plans.json on the class
 * path. Every API reply is HTTP 200 with {meta:{code,message}, data:{...}}; meta.code 200 is success.
 * It also serves the support page (GET /support.php), the terms of service (GET /term.php) and a
 * silent placeholder clip for each chapter's recording (GET /mp3/<lang>/<version>/<file>.mp3).
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiServer {

    /** One account and everything it owns. */
    private static class User {
        String id, email, fullname, password, fbid = "";
        final Set<String> gcmIds = new HashSet<>();
        final List<JSONObject> highlights = new ArrayList<>(), bookmarks = new ArrayList<>(), notes = new ArrayList<>();
        final Map<String, String> joined = new LinkedHashMap<>(); // plan id -> started
        final Set<String> done = new HashSet<>(); // finished reading (plan child) ids
    }

    private final HttpServer http;
    private final List<JSONObject> plans = new ArrayList<>();
    /**
     * Accounts, their tokens and everything they own live only in these maps, so a restart begins
     * with no accounts and every client has to sign up again.
     */
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private int nextId = 1;

    private ApiServer(int port) throws Exception {
        Path file = Paths.get("stubs/apiserver/plans.json");
        InputStream in = Files.exists(file) ? Files.newInputStream(file)
                : ApiServer.class.getClassLoader().getResourceAsStream("apiserver/plans.json");
        JSONArray list = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)).getJSONArray("plans");
        for (int i = 0; i < list.length(); i++) {
            plans.add(list.getJSONObject(i));
        }
        // Binds to the loopback address only, so only clients on the same machine reach it, in
        // place of the fixed remote address the app normally calls.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) throws Exception {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the "api.server" property, e.g. http://127.0.0.1:43210 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The GCM registration ids the account with this email has posted (for checks from tests). */
    public synchronized Set<String> gcmRegIds(String email) {
        User u = usersByEmail.get(email.toLowerCase());
        return u == null ? new HashSet<String>() : new HashSet<>(u.gcmIds);
    }

    /** Starts the server (on the port given as the first argument, else a free one) and prints its base URL. */
    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equals("GET");
            String type;
            byte[] body;
            if (get && path.equals("/support.php")) {
                type = "text/html; charset=utf-8";
                body = SUPPORT_PAGE.getBytes(StandardCharsets.UTF_8);
            } else if (get && path.equals("/term.php")) {
                type = "text/html; charset=utf-8";
                body = TERMS_PAGE.getBytes(StandardCharsets.UTF_8);
            } else if (get && path.matches("/mp3/[^/]+/[^/]+/[^/]+\\.mp3")) {
                type = "audio/mpeg";
                body = silentMp3();
            } else {
                type = "application/json; charset=utf-8";
                body = apiReply(ex).toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            ex.close();
        }
    }

    /** The API's JSON reply to the request; a failure while answering is a 500 reply. */
    private JSONObject apiReply(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                User me = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
                return route(ex.getRequestMethod(), ex.getRequestURI().getPath().replaceAll("/+$", ""), p, me, auth);
            }
        } catch (Exception e) {
            return reply(500, "Server error: " + e, null);
        }
    }

    private JSONObject route(String method, String path, Map<String, String> p, User me, String auth) throws JSONException {
        String call = method + " " + path;
        switch (call) {
            case "POST /api/auth/login": {
                User u = usersByEmail.get(p.getOrDefault("email", "").trim().toLowerCase());
                if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
                    return reply(401, "Incorrect email or password", null);
                }
                return signedIn(u, "Signed in");
            }
            case "POST /api/users": {
                String email = p.getOrDefault("email", "").trim().toLowerCase();
                if (email.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return reply(400, "Email and password are required", null);
                }
                if (usersByEmail.containsKey(email)) {
                    return reply(409, "This email has already been taken", null);
                }
                User u = newUser(email, p.getOrDefault("username", ""));
                u.password = p.get("password");
                return signedIn(u, "Signed up");
            }
            case "POST /api/auth/google-login": {
                String email = p.getOrDefault("email", "").trim().toLowerCase();
                if (email.isEmpty() || p.getOrDefault("access-token", "").isEmpty()) {
                    return reply(401, "Google sign-in failed", null);
                }
                User u = usersByEmail.get(email);
                return signedIn(u != null ? u : newUser(email, p.getOrDefault("fullname", "")), "Signed in");
            }
            case "POST /api/auth/facebook-login": {
                // Only the Facebook id and token are sent, so the account is found by that id.
                String fbid = p.getOrDefault("fbid", "").trim();
                if (fbid.isEmpty() || p.getOrDefault("access-token", "").isEmpty()) {
                    return reply(401, "Facebook sign-in failed", null);
                }
                for (User u : usersByEmail.values()) {
                    if (fbid.equals(u.fbid)) {
                        return signedIn(u, "Signed in");
                    }
                }
                User u = newUser(fbid + "@facebook.example", "Facebook user " + fbid);
                u.fbid = fbid;
                return signedIn(u, "Signed in");
            }
            case "POST /api/users/forgot-password":
                if (!usersByEmail.containsKey(p.getOrDefault("email", "").trim().toLowerCase())) {
                    return reply(404, "No account uses this email", null);
                }
                return reply(200, "A link to reset your password has been sent to your email", null);
            default:
                break;
        }
        if (me == null) {
            return reply(401, "Please sign in", null);
        }
        switch (call) {
            case "DELETE /api/auth/logout":
                tokens.remove(auth.substring(7).trim());
                return reply(200, "Signed out", null);
            case "POST /api/notifications/gcm-regid":
                me.gcmIds.add(p.getOrDefault("gcm-regid", ""));
                return reply(200, "Registered", null);
            case "POST /api/notifications/remove-gcm-regid-post":
                me.gcmIds.remove(p.getOrDefault("gcm-regid", ""));
                return reply(200, "Removed", null);
            case "POST /api/me/sync":
                return reply(200, "OK", new JSONObject().put("notes", new JSONArray(me.notes))
                        .put("highlights", new JSONArray(me.highlights)).put("bookmarks", new JSONArray(me.bookmarks)));
            // Highlights, bookmarks and notes: POST and PUT both insert or update the item at the
            // verse, so queued offline changes replay; deletes answer 200 even when nothing matches.
            case "POST /api/me/highlights":
            case "PUT /api/me/highlights":
                return reply(200, "Saved", upsert(me, me.highlights, p, false).put("color", toInt(p.get("color"))));
            case "POST /api/me/bookmarks":
            case "PUT /api/me/bookmarks":
                return reply(200, "Saved", upsert(me, me.bookmarks, p, false));
            case "POST /api/me/notes":
            case "PUT /api/me/notes":
                return reply(200, "Saved", upsert(me, me.notes, p, true)
                        .put("title", p.getOrDefault("title", "")).put("content", p.getOrDefault("content", "")));
            case "POST /api/me/highlights/delete_post":
                return delete(me.highlights, p, false);
            case "POST /api/me/bookmarks/delete_post":
                return delete(me.bookmarks, p, false);
            case "POST /api/me/notes/delete_post":
                return delete(me.notes, p, true);
            case "GET /api/me/highlights":
                return reply(200, "OK", page(me.highlights, p));
            case "GET /api/me/bookmarks":
                return reply(200, "OK", page(me.bookmarks, p));
            case "GET /api/me/notes":
                return reply(200, "OK", page(me.notes, p));
            case "GET /api/me/notes/highlights":
                return reply(200, "OK", page(childNotes(me.highlights), p));
            case "GET /api/me/notes/bookmarks":
                return reply(200, "OK", page(childNotes(me.bookmarks), p));
            case "GET /api/plans/parent": {
                // Plans in the asked language, or the English ones when there are none.
                String lang = p.getOrDefault("language", "en");
                boolean known = false;
                for (JSONObject plan : plans) {
                    known |= plan.getString("language").equals(lang);
                }
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject plan : plans) {
                    if (plan.getString("language").equals(known ? lang : "en")) {
                        items.add(planJson(plan, me));
                    }
                }
                return reply(200, "OK", new JSONObject().put("items", new JSONArray(items)));
            }
            case "GET /api/me/join_plan": {
                List<JSONObject> items = new ArrayList<>();
                for (String id : me.joined.keySet()) {
                    items.add(planJson(plan(id), me));
                }
                return reply(200, "OK", page(items, p));
            }
            default:
                break;
        }
        String[] s = path.split("/");
        if (path.matches("/api/me/notes/(highlights|bookmarks)/[^/]+") && method.equals("POST")) {
            // A parent created offline may come as id 0 (it never got a server id); such a note
            // cannot be placed and is dropped, still answering 200 so the queue drains.
            boolean onHighlight = s[4].equals("highlights");
            JSONObject parent = byId(onHighlight ? me.highlights : me.bookmarks, s[5]);
            JSONObject note = new JSONObject().put("id", nextId++).put("title", p.getOrDefault("title", ""))
                    .put("content", p.getOrDefault("content", "")).put("created", created(p))
                    .put(onHighlight ? "highlight_id" : "bookmark_id", toInt(s[5]));
            if (parent == null) {
                return reply(200, "Not found; the note was dropped", note);
            }
            parent.getJSONArray("notes").put(note);
            return reply(200, "Saved", note);
        }
        if (path.matches("/api/me/join_plan/child/[^/]+/progress") && method.equals("PUT")) {
            for (JSONObject plan : plans) {
                if (me.joined.containsKey(plan.getString("id")) && childIds(plan).contains(s[5])) {
                    if (toInt(p.get("progress")) == 100) {
                        me.done.add(s[5]);
                    } else {
                        me.done.remove(s[5]);
                    }
                    return reply(200, "Saved", new JSONObject().put("progress", planJson(plan, me).getInt("progress")));
                }
            }
            return reply(404, "Reading not found in your plans", null);
        }
        if (path.matches("/api/me/join_plan/[^/]+(/plan|/progress)?")) {
            JSONObject plan = plan(s[4]);
            if (plan == null) {
                return reply(404, "Plan not found", null);
            }
            boolean joined = me.joined.containsKey(s[4]);
            if (method.equals("POST") && s.length == 5) {
                if (joined) {
                    return reply(400, "Cannot join this plan", null);
                }
                me.joined.put(s[4], now());
                return reply(200, "Joined", null);
            }
            if (!joined) {
                return reply(404, "You have not joined this plan", null);
            }
            if (method.equals("DELETE") && s.length == 5) {
                me.joined.remove(s[4]);
                me.done.removeAll(childIds(plan));
                return reply(200, "Left the plan", null);
            }
            if (method.equals("GET") && s.length == 6) {
                JSONObject json = planJson(plan, me);
                return reply(200, "OK", s[5].equals("plan") ? new JSONObject().put("plan", json)
                        : new JSONObject().put("progress", new JSONObject().put("progress", json.getInt("progress"))));
            }
        }
        return reply(404, "Unknown request: " + call, null);
    }

    private User newUser(String email, String fullname) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.email = email;
        u.fullname = fullname;
        usersByEmail.put(email, u);
        return u;
    }

    private JSONObject signedIn(User u, String message) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JSONObject user = new JSONObject().put("id", u.id).put("email", u.email).put("fullname", u.fullname)
                .put("location", "").put("photo", "");
        return reply(200, message, new JSONObject().put("user", user).put("token", new JSONObject().put("token", token)));
    }

    /** Finds the item at (book_name, chapter, verse), adding it when missing; created is always set. */
    private JSONObject upsert(User me, List<JSONObject> list, Map<String, String> p, boolean textVerse) throws JSONException {
        JSONObject item = find(list, p, textVerse);
        if (item == null) {
            item = new JSONObject().put("id", nextId++).put("user_id", me.id).put("book_name", p.getOrDefault("book_name", ""))
                    .put("chapter", toInt(p.get("chapter")));
            if (textVerse) {
                item.put("verse", p.getOrDefault("verse", "").trim());
            } else {
                item.put("verse", toInt(p.get("verse"))).put("notes", new JSONArray());
            }
            list.add(item);
        }
        return item.put("created", created(p));
    }

    private JSONObject delete(List<JSONObject> list, Map<String, String> p, boolean textVerse) throws JSONException {
        JSONObject item = find(list, p, textVerse);
        list.remove(item);
        return reply(200, item == null ? "Nothing to delete" : "Deleted", null);
    }

    private static JSONObject find(List<JSONObject> list, Map<String, String> p, boolean textVerse) {
        String verse = textVerse ? p.getOrDefault("verse", "").trim() : String.valueOf(toInt(p.get("verse")));
        for (JSONObject item : list) {
            if (item.optString("book_name").equals(p.getOrDefault("book_name", ""))
                    && item.optInt("chapter") == toInt(p.get("chapter")) && item.optString("verse").equals(verse)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject byId(List<JSONObject> list, String id) {
        for (JSONObject item : list) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> childNotes(List<JSONObject> parents) throws JSONException {
        List<JSONObject> notes = new ArrayList<>();
        for (JSONObject parent : parents) {
            JSONArray array = parent.getJSONArray("notes");
            for (int i = 0; i < array.length(); i++) {
                notes.add(array.getJSONObject(i));
            }
        }
        return notes;
    }

    /** data.items for one page plus data.page; limit 0 means all, pages count from 1. */
    private static JSONObject page(List<JSONObject> all, Map<String, String> p) throws JSONException {
        int limit = Math.max(0, toInt(p.get("limit"))), page = Math.max(1, toInt(p.get("page")));
        int from = limit == 0 ? 0 : Math.min(all.size(), (page - 1) * limit);
        int to = limit == 0 ? all.size() : Math.min(all.size(), from + limit);
        return new JSONObject().put("items", new JSONArray(all.subList(from, to)))
                .put("page", new JSONObject().put("total", all.size()).put("limit", limit).put("page", page));
    }

    private JSONObject plan(String id) throws JSONException {
        for (JSONObject plan : plans) {
            if (plan.getString("id").equals(id)) {
                return plan;
            }
        }
        return null;
    }

    private static Set<String> childIds(JSONObject plan) throws JSONException {
        Set<String> ids = new HashSet<>();
        JSONArray days = plan.getJSONArray("days");
        for (int d = 0; d < days.length(); d++) {
            for (int i = 0; i < days.getJSONArray(d).length(); i++) {
                ids.add(days.getJSONArray(d).getJSONObject(i).getString("id"));
            }
        }
        return ids;
    }

    /** A plan as the app reads it, with this user's start time, ticks and progress (0-100). */
    private static JSONObject planJson(JSONObject plan, User me) throws JSONException {
        JSONArray days = plan.getJSONArray("days"), day = new JSONArray();
        int total = 0, done = 0;
        for (int d = 0; d < days.length(); d++) {
            JSONArray children = new JSONArray();
            for (int i = 0; i < days.getJSONArray(d).length(); i++) {
                JSONObject child = new JSONObject(days.getJSONArray(d).getJSONObject(i).toString());
                boolean ticked = me.done.contains(child.getString("id"));
                children.put(child.put("created", plan.getString("created")).put("progress", ticked ? 100 : 0));
                total++;
                done += ticked ? 1 : 0;
            }
            day.put(new JSONObject().put(String.valueOf(d + 1), children));
        }
        JSONObject json = new JSONObject();
        for (Iterator<String> keys = plan.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("days")) {
                json.put(key, plan.get(key));
            }
        }
        return json.put("total_day", String.valueOf(days.length())).put("day", day)
                .put("progress", total == 0 ? 0 : done * 100 / total)
                .put("started", me.joined.getOrDefault(plan.getString("id"), ""));
    }

    /** The support page (the same for every ?lang=); the app turns a tap on its link into an e-mail. */
    private static final String SUPPORT_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Support</title></head>"
            + "<body><h1>Support</h1><p>Questions or problems? Write to "
            + "<a href=\"mailto:help@bible.example\">help@bible.example</a>.</p></body></html>";

    /** The terms of service (the same for every ?lang=), opened from the sign-up screen. */
    private static final String TERMS_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Terms of Service</title></head>"
            + "<body><h1>Terms of Service</h1><p>Use the app for your own reading and study.</p></body></html>";

    /**
     * A placeholder for a chapter's recording, made on the fly: one second of silence as MPEG-1
     * Layer III frames (128 kbit/s, 44.1 kHz, mono), each a header followed by zeroed side info and data.
     */
    private static byte[] silentMp3() {
        int frameSize = 144 * 128000 / 44100, frames = 39;
        byte[] mp3 = new byte[frameSize * frames];
        for (int f = 0; f < frames; f++) {
            int at = f * frameSize;
            mp3[at] = (byte) 0xFF;
            mp3[at + 1] = (byte) 0xFB;
            mp3[at + 2] = (byte) 0x90;
            mp3[at + 3] = (byte) 0xC4;
        }
        return mp3;
    }

    private static JSONObject reply(int code, String message, JSONObject data) {
        try {
            return new JSONObject().put("meta", new JSONObject().put("code", code).put("message", message))
                    .put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String created(Map<String, String> p) {
        String created = p.getOrDefault("created", "").trim();
        return created.isEmpty() ? now() : created;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static void parseForm(String form, Map<String, String> p) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
