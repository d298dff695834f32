/*
 * Stand-in for the app's own backend server (the one behind new_xiaoyu.net.ApiService), which can't
 * be had here: a small HTTP server on this machine's loopback (the JDK's HttpServer, Gson) that
 * answers every endpoint ApiService declares, computing each answer from the request and its
 * in-memory state (accounts and SMS codes, profiles, follows, remarks, questions, answers and
 * marks, orders, wallet, lives, gifts, voice calls, IM tokens, quick words, settings, uploads).
 * Success is HTTP 200 with the bean's JSON as the whole body; failure is 4xx/5xx with
 * {"code":<int>,"message":"<text>"}. The logged-in user comes from the LX-AUTH header.
 * Seed data: stubs/resources/backend/seed.json (class path backend/seed.json); the seed's own files
 * (plain solid-colour placeholder photos) are served from stubs/resources/backend/files.
 * Use: BackendServer.start() returns the base URL (ending in "/") of a free loopback port;
 * stop() ends it; main() runs it alone and prints the URL. For tests alone: lastCode(phone) is the last SMS code sent to a phone, and
 * setOrderPaid(orderId) marks an order paid (nothing in the app calls these).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class BackendServer {

    // ---------------------------------------------------------------- lifecycle and test hooks

    private static HttpServer server;
    private static BackendServer current;

    /** Starts the server on a free loopback port (once) and returns its base URL ending in "/". */
    public static synchronized String start() {
        if (server != null) return current.base;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement: no loopback port", e);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BackendServer s = new BackendServer(base, loadSeed(base));
        current = s;
        server.createContext("/", s::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts the server, so a
        // test that forgets stop() doesn't keep the JVM alive.
        Thread starter = new Thread(server::start, "backend-replacement-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return current.base;
    }

    /** Stops the server; its state is dropped, so the next start() begins from the seed again. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        current = null;
    }

    /** Runs the server alone until killed: prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return current == null ? null : current.base;
    }

    /** The last SMS code sent to this phone by account/send_verify_code (tests only). */
    public static String lastCode(String phone) {
        BackendServer s = running();
        synchronized (s) {
            return s.codes.get(phone);
        }
    }

    /** Marks an order paid and applies what it bought (tests only: billing here never completes). */
    public static void setOrderPaid(int orderId) {
        BackendServer s = running();
        synchronized (s) {
            Order o = s.orders.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            s.pay(o);
        }
    }

    private static synchronized BackendServer running() {
        if (current == null) throw new IllegalStateException("backend replacement not started");
        return current;
    }

    /** The seed, with its "/files/..." urls pointing at this server. */
    private static JsonObject loadSeed(String base) {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        try {
            if (in == null) in = new FileInputStream(new File("stubs/resources/backend/seed.json"));
            try (InputStream s = in) {
                String text = new String(readAll(s), StandardCharsets.UTF_8).replace("\"/files/", "\"" + base + "files/");
                return JsonParser.parseString(text).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement: seed.json not found", e);
        }
    }

    // ---------------------------------------------------------------- state

    static final class User {
        int uid, gender = -1, birthY, birthM, birthD, price, goodCnt, voice, phraseSeq;
        String phone, token, accid, imToken, nickname = "", avatar = "", intro = "";
        boolean talent;
        long balance;          // fen
        int freeMinutes;       // free call minutes (welfare and minutes given in lives)
        int giveMinutes;       // minutes an anchor may still give away
        List<String> labels = new ArrayList<>(), photos = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        JsonObject audio;
        Set<Integer> following = new LinkedHashSet<>(), black = new LinkedHashSet<>(), askAuth = new LinkedHashSet<>();
        Map<Integer, String> remarks = new LinkedHashMap<>();
        List<Phrase> phrases = new ArrayList<>();
        List<Tx> txs = new ArrayList<>();
    }

    static final class Phrase { int id; String content; }
    static final class Tx { String subject, time; long amount; }
    static final class Ask { int id, uid, price, showHistory; Integer taker; String title, icon, content, time; boolean paid, deleted; }
    static final class Answer { int id, askId, uid, mins, price, views; String url, time; }
    static final class Mark { int from, to, star; Integer answerId; String channel, content, reply, time; List<String> marks = new ArrayList<>(); }
    static final class Order { int id, uid; String kind, time; long amount; boolean paid; JsonObject info = new JsonObject(); }
    static final class Live { String channel, keyword, cover, time; int uid, type, code; boolean running = true; List<String> tags = new ArrayList<>(); Set<Integer> audience = new LinkedHashSet<>(); }
    static final class Call { String channel, live, time; int caller, callee, price; long start, end; boolean connected, over; }
    static final class Income { int uid; long amount; String title, time; }
    static final class GiftIn { int to, from, giftId, count; String time; }

    private final String base;
    private final JsonObject seed, app;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(), tickets = new HashMap<>();
    private final Map<Integer, Ask> asks = new LinkedHashMap<>();
    private final Map<Integer, Answer> answers = new LinkedHashMap<>();
    private final List<Mark> marks = new ArrayList<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, Live> lives = new LinkedHashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();
    private final List<Income> incomes = new ArrayList<>();
    private final List<GiftIn> giftsIn = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>(), devices = new ArrayList<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int nextUid = 1000, nextAsk = 1000, nextOrder = 5000, nextChannel = 1;

    private BackendServer(String base, JsonObject seed) {
        this.base = base;
        this.seed = seed;
        this.app = seed.getAsJsonObject("app");
        for (JsonElement e : seed.getAsJsonArray("talents")) register(gson.fromJson(e, User.class)).giveMinutes = app.get("anchor_give_time").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("asks")) {
            Ask k = gson.fromJson(e, Ask.class);
            k.paid = true;
            asks.put(k.id, k);
        }
        for (JsonElement e : seed.getAsJsonArray("answers")) {
            Answer n = gson.fromJson(e, Answer.class);
            answers.put(n.id, n);
        }
        for (JsonElement e : seed.getAsJsonArray("lives")) addLive(gson.fromJson(e, Live.class));
    }

    /** Gives a new account its IM identity, free minutes and starting quick words. */
    private User register(User u) {
        u.accid = "xy" + u.uid;
        u.imToken = digest("im:" + u.uid + ":0");
        com.netease.nimlib.sdk.NimServer.get().registerAccount(u.accid, u.imToken, u.nickname, u.avatar);
        u.freeMinutes = app.getAsJsonObject("welfare").get("time").getAsInt();
        for (JsonElement p : seed.getAsJsonArray("phrases")) addPhrase(u, p.getAsString());
        users.put(u.uid, u);
        nextUid = Math.max(nextUid, u.uid + 1);
        return u;
    }

    private Live addLive(Live v) {
        v.channel = "live_" + v.uid + "_" + nextChannel++;
        v.time = now();
        lives.put(v.channel, v);
        return v;
    }

    private void addPhrase(User u, String content) {
        Phrase p = new Phrase();
        p.id = ++u.phraseSeq;
        p.content = content;
        u.phrases.add(p);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static final class ApiError extends RuntimeException {
        final int http;
        ApiError(int http, String message) { super(message); this.http = http; }
    }

    static ApiError fail(int http, String message) { return new ApiError(http, message); }

    interface Handler { Object run(Req r) throws Exception; }

    static final class Route {
        final String verb; final String[] parts; final boolean auth; final Handler h;
        Route(String verb, String path, boolean auth, Handler h) { this.verb = verb; this.parts = path.split("/"); this.auth = auth; this.h = h; }
    }

    final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        JsonObject json;
        User me;

        String s(String k) {
            String v = p.get(k);
            if (v == null && json != null && json.has(k) && !json.get(k).isJsonNull()) {
                JsonElement e = json.get(k);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v;
        }
        String s(String k, String def) { String v = s(k); return v == null ? def : v; }
        String need(String k) { String v = s(k); if (v == null) throw fail(400, "缺少参数 " + k); return v; }
        int i(String k, int def) {
            String v = s(k);
            if (v == null || v.isEmpty()) return def;
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw fail(400, "参数 " + k + " 不是数字"); }
        }
        User user(String k) {
            String v = need(k);
            User u = v.matches("\\d+") ? users.get(Integer.parseInt(v)) : byAccid(v);
            if (u == null) throw fail(404, "用户不存在");
            return u;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    private void on(String verb, String path, Handler h) { routes.add(new Route(verb, path, true, h)); }
    private void open(String verb, String path, Handler h) { routes.add(new Route(verb, path, false, h)); }

    private void handle(HttpExchange ex) throws IOException {
        int http = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object result;
            synchronized (this) {
                result = dispatch(ex);
            }
            if (result instanceof byte[][]) {     // a stored file: {bytes, content type}
                byte[][] f = (byte[][]) result;
                out = f[0];
                type = new String(f[1], StandardCharsets.UTF_8);
            } else {
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            http = e.http;
            out = error(e.http, e.getMessage());
        } catch (Exception e) {
            http = 500;
            out = error(500, "服务器错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(http, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        if (routes.isEmpty()) routes();
        String verb = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
        String[] segs = path.split("/");
        Req r = new Req();
        Route found = null;
        boolean pathKnown = false;
        for (Route rt : routes) {
            Map<String, String> vars = match(rt.parts, segs);
            if (vars == null) continue;
            pathKnown = true;
            if (!rt.verb.equals(verb)) continue;
            found = rt;
            r.p.putAll(vars);
            break;
        }
        if (found == null) throw fail(pathKnown ? 405 : 404, (pathKnown ? "不支持的请求方法 " : "没有这个接口 ") + verb + " " + path);
        parseParams(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseParams(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (ct.startsWith("application/json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        } else if (ct.startsWith("multipart/form-data")) {
            parseMultipart(body, ct, r);
        }
        String token = ex.getRequestHeaders().getFirst("LX-AUTH");
        if (token != null && !token.isEmpty()) {
            for (User u : users.values()) if (token.equals(u.token)) r.me = u;
        }
        if (found.auth && r.me == null) throw fail(401, "请先登录");
        return found.h.run(r);
    }

    private static Map<String, String> match(String[] pattern, String[] segs) {
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("**")) {
                if (segs.length <= i) return null;
                StringBuilder rest = new StringBuilder();
                for (int j = i; j < segs.length; j++) rest.append(j > i ? "/" : "").append(dec(segs[j]));
                vars.put("**", rest.toString());
                return vars;
            }
            if (i >= segs.length) return null;
            if (pattern[i].startsWith("{")) vars.put(pattern[i].substring(1, pattern[i].length() - 1), dec(segs[i]));
            else if (!pattern[i].equals(segs[i])) return null;
        }
        return pattern.length == segs.length ? vars : null;
    }

    private static void parseParams(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            into.put(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
        }
    }

    /** multipart/form-data: text fields go to the params, file fields (with a filename) to parts. */
    private static void parseMultipart(byte[] body, String ct, Req r) {
        int b = ct.indexOf("boundary=");
        if (b < 0) throw fail(400, "multipart 没有 boundary");
        String boundary = ct.substring(b + 9).replaceAll("[\";].*$", "").replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;                                          // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;                              // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = headerParam(head, "name");
            if (name != null) {
                if (headerParam(head, "filename") != null) {
                    r.parts.put(name, data);
                    java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
                    if (t.find()) r.p.put(name + ":type", t.group(1).trim());
                } else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    // ---------------------------------------------------------------- helpers

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static String now() { return LocalDateTime.now().format(TIME); }

    /** "2026-12-01 10:00" -> "12-01 10:00". */
    private static String hm(String time) { return time != null && time.length() >= 16 ? time.substring(5) : time; }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(String msg) { return m("status", 0, "msg", msg); }

    private static Map<String, Object> no(int status, String msg) { return m("status", status, "msg", msg); }

    private static <T> List<T> page(List<T> all, int page, int limit) {
        if (limit <= 0) return new ArrayList<>(all);
        int from = Math.max(0, page) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static <T> List<T> filter(Iterable<T> all, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(t);
        return out;
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    private JsonElement seed(String k) { return seed.get(k).deepCopy(); }

    /** App routes: liaoyu://host?intent={"key":value}. */
    private static String uri(String host, String key, Object value) {
        return "liaoyu://" + host + "?intent=" + enc("{\"" + key + "\":" + new Gson().toJson(value) + "}");
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String digest(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User byAccid(String accid) {
        for (User u : users.values()) if (u.accid.equals(accid)) return u;
        return null;
    }

    private User userOr404(int uid) {
        User u = users.get(uid);
        if (u == null) throw fail(404, "用户不存在");
        return u;
    }

    private Live liveOr404(String channel) {
        Live v = lives.get(channel);
        if (v == null) throw fail(404, "直播间不存在");
        return v;
    }

    private Call callOr404(String channel) {
        Call c = calls.get(channel);
        if (c == null) throw fail(404, "通话不存在");
        return c;
    }

    private int followers(User u) {
        int n = 0;
        for (User x : users.values()) if (x.following.contains(u.uid)) n++;
        return n;
    }

    private Map<String, Object> brief(User u) { return m("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname); }

    private void tx(User u, String subject, long amount) {
        Tx t = new Tx();
        t.subject = subject;
        t.amount = amount;
        t.time = now();
        u.txs.add(0, t);
    }

    private void earn(int talentUid, long amount, String title) {
        Income i = new Income();
        i.uid = talentUid;
        i.amount = amount;
        i.title = title;
        i.time = now();
        incomes.add(0, i);
    }

    private Order newOrder(User u, String kind, long amount) {
        Order o = new Order();
        o.id = nextOrder++;
        o.uid = u.uid;
        o.kind = kind;
        o.amount = amount;
        o.time = now();
        orders.put(o.id, o);
        return o;
    }

    /** A paid order delivers what it bought. */
    private void pay(Order o) {
        if (o.paid) return;
        o.paid = true;
        User u = users.get(o.uid);
        switch (o.kind) {
            case "recharge":
                u.balance += o.amount;
                tx(u, "充值", o.amount);
                break;
            case "ask": {
                Ask a = asks.get(o.info.get("ask_id").getAsInt());
                a.paid = true;
                break;
            }
            case "gift": {
                GiftIn g = new GiftIn();
                g.from = u.uid;
                g.to = o.info.get("to_user_id").getAsInt();
                g.giftId = o.info.get("gift_id").getAsInt();
                g.count = o.info.get("gift_count").getAsInt();
                g.time = now();
                giftsIn.add(0, g);
                earn(g.to, o.amount, "礼物");
                if (!"live".equals(str(o.info, "position"))) giftCard(u, users.get(g.to), gift(g.giftId), g.count);
                break;
            }
            default:
                break;
        }
    }

    /** A gift given outside a live room reaches the chat as a "gift_card" IM message from the giver to the receiver. */
    private void giftCard(User from, User to, JsonObject gift, int count) {
        JsonObject card = new JsonObject();
        card.addProperty("content", "千言万语，不如送你" + str(gift, "name"));
        card.addProperty("background_img", "");
        card.addProperty("img", str(gift, "img"));
        card.addProperty("count", count);
        JsonObject json = new JsonObject();
        json.addProperty("type", "gift_card");
        json.add("data", card);
        String text = json.toString();
        com.netease.nimlib.sdk.NimServer.get().sendAs(from.accid, com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(
                to.accid, com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, "", send -> text));
    }

    private JsonObject gift(int id) {
        for (JsonElement e : seed.getAsJsonArray("gifts")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw fail(404, "礼物不存在");
    }

    private List<Map<String, Object>> rechargeConfig() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("voice_recharge")) {
            JsonObject o = e.getAsJsonObject();
            out.add(m("num", o.get("num").getAsInt(), "price", o.get("price").getAsInt(), "default", o.get("default").getAsInt()));
        }
        return out;
    }

    /** Seconds of calling the user can afford at this price (free minutes first). */
    private int affordable(User u, int price) {
        long paid = price <= 0 ? 0 : u.balance / price;
        return (int) ((u.freeMinutes + paid) * 60);
    }

    // ---------------------------------------------------------------- bean builders

    private Map<String, Object> askItem(Ask a, User me) {
        return m("ask_id", String.valueOf(a.id), "comment_times", answersOf(a).size(), "content", a.content,
                "created_at_hm", hm(a.time), "price", a.price, "title", a.title, "icon", a.icon,
                "can_delete", me != null && me.uid == a.uid ? 1 : 0);
    }

    private List<Answer> answersOf(Ask a) { return filter(answers.values(), n -> n.askId == a.id); }

    private List<Ask> publicAsks() {
        List<Ask> l = filter(asks.values(), a -> a.paid && !a.deleted);
        l.sort(Comparator.comparingInt((Ask a) -> a.id).reversed());
        return l;
    }

    private Mark markOf(int answerId, int from) {
        for (Mark k : marks) if (k.answerId != null && k.answerId == answerId && k.from == from) return k;
        return null;
    }

    private Map<String, Object> talentItem(User u) {
        return m("avatar", u.avatar, "uid", u.uid, "nickname", u.nickname, "labels", u.labels, "price", u.price,
                "good_cnt", u.goodCnt, "introduce", u.intro, "button", m("name", "私聊", "uri", uri("imchat", "contactId", u.accid)),
                "audio", u.audio, "uri", uri("talent", "uid", u.uid));
    }

    private List<User> talents() { return filter(users.values(), u -> u.talent); }

    private Map<String, Object> liveItem(Live v) {
        User a = users.get(v.uid);
        return m("channel", v.channel, "cover", v.cover, "is_chatting", 0, "keyword", v.keyword, "tag", v.tags,
                "type", v.type, "uri", uri("liveroom", "channel", v.channel),
                "user", m("avatar", a.avatar, "nickname", a.nickname, "uid", a.uid), "watch_number", v.audience.size());
    }

    /** The user's running live, or null. */
    private Live liveOf(User u) {
        Live live = null;
        for (Live v : lives.values()) if (v.running && v.uid == u.uid) live = v;
        return live;
    }

    /** Whether the user is in a connected, unfinished voice call (a call with a live's anchor is in that live). */
    private boolean inCall(User u) {
        for (Call c : calls.values()) if (c.live == null && c.connected && !c.over && (c.caller == u.uid || c.callee == u.uid)) return true;
        return false;
    }

    private Map<String, Object> userListItem(User u, User me) {
        Live live = liveOf(u);
        return m("avatar", u.avatar, "button", live != null ? m("icon", "live", "uri", uri("liveroom", "channel", live.channel))
                        : m("icon", "chat", "uri", uri("imchat", "contactId", u.accid)), "id", u.uid,
                "is_follow", me.following.contains(u.uid) ? 1 : 0, "nickname", u.nickname, "uri", uri("talent", "uid", u.uid));
    }

    private Map<String, Object> profile(User u, User me) {
        List<Map<String, Object>> buttons = new ArrayList<>();
        buttons.add(m("name", "私聊", "uri", uri("imchat", "contactId", u.accid)));
        Live live = liveOf(u);
        if (live != null) buttons.add(m("name", "看直播", "uri", uri("liveroom", "channel", live.channel)));
        else if (u.talent && u.voice == 1) buttons.add(m("name", "连麦 " + u.price / 100.0 + "元/分钟", "uri", uri("imchat", "contactId", u.accid)));
        List<Map<String, Object>> photos = new ArrayList<>();
        for (String p : u.photos) photos.add(m("url", p));
        List<Mark> got = filter(marks, k -> k.to == u.uid && k.star > 0);
        int good = (int) got.stream().filter(k -> k.star >= 4).count();
        long gifts = giftsIn.stream().filter(g -> g.to == u.uid).mapToLong(g -> g.count).sum();
        return m("button", buttons,
                "chat", u.talent ? m("audio", u.audio, "good_cnt", u.goodCnt + good, "gift_cnt", gifts,
                        "good_ratio", got.isEmpty() ? 1.0 : (double) good / got.size(), "introduce", u.intro,
                        "photos", photos, "labels", u.labels) : null,
                "follower_cnt", followers(u), "identities", u.talent ? Collections.singletonList("talent") : new ArrayList<>(),
                "is_follow", me != null && me.following.contains(u.uid) ? 1 : 0,
                "profile_edit_uri", me != null && me.uid == u.uid ? uri("perfectuser", "uid", u.uid) : null,
                "user", m("avatar", u.avatar, "nickname", u.nickname, "user_id", u.uid),
                "live_uri", live == null ? null : uri("liveroom", "channel", live.channel),
                "chat_uri", inCall(u) ? uri("imchat", "contactId", u.accid) : null);
    }

    private Map<String, Object> markRow(Mark k) {
        User f = users.get(k.from);
        return m("user", brief(f), "created_at", k.time, "star", k.star, "content", k.content, "reply_content", k.reply);
    }

    // ---------------------------------------------------------------- the endpoints of ApiService

    private void routes() {
        // accounts -------------------------------------------------------------------------
        open("POST", "account/send_verify_code", r -> {
            String phone = r.need("phone").trim();
            if (!phone.matches("1\\d{10}")) throw fail(400, "请输入正确的手机号");
            // No SMS leaves this server: the code is only kept in codes, where ease_login compares
            // it and lastCode reads it.
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            String ticket = token();
            tickets.put(ticket, phone);
            return m("ticket", ticket);
        });
        open("POST", "account/ease_login", r -> {
            String phone = r.need("phone").trim(), code = r.need("code").trim(), ticket = r.s("ticket", "");
            if (code.isEmpty() || !code.equals(codes.get(phone)) || (!ticket.isEmpty() && !phone.equals(tickets.get(ticket)))) {
                throw fail(400, "验证码错误");
            }
            codes.remove(phone);
            tickets.remove(ticket);
            User u = null;
            for (User x : users.values()) if (phone.equals(x.phone)) u = x;
            boolean fresh = u == null;
            if (fresh) {
                u = new User();
                u.uid = nextUid;
                u.phone = phone;
                u.nickname = "用户" + phone.substring(phone.length() - 4);
                register(u);
            }
            u.token = token();
            return m("token", u.token, "uid", u.uid, "is_register", fresh ? 1 : 0, "accid", u.accid,
                    "appid", app.get("um_appid").getAsInt(), "chnid", app.get("um_chnid").getAsInt());
        });
        on("GET", "account/me", r -> {
            User u = r.me;
            return m("avatar", u.avatar, "birth_d", u.birthD, "birth_m", u.birthM, "birth_y", u.birthY, "gender", u.gender,
                    "nickname", u.nickname, "phone", u.phone, "token", u.token, "uid", u.uid);
        });
        on("PUT", "account/me/update", r -> {
            String nickname = r.s("nickname", "").trim();
            int gender = r.i("gender", r.me.gender), y = r.i("birth_y", 0), mo = r.i("birth_m", 0), d = r.i("birth_d", 0);
            String problem = nickname.isEmpty() ? "昵称不能为空" : nickname.length() > 20 ? "昵称不能超过20个字"
                    : (gender != 0 && gender != 1) ? "请选择性别" : !validDate(y, mo, d) ? "生日不正确" : null;
            if (problem != null) {
                return m("status", 1, "msg", problem, "alert", m("title", "修改失败", "body", problem,
                        "actions", Collections.singletonList(m("label", "知道了", "uri", null))));
            }
            User u = r.me;
            u.nickname = nickname;
            u.gender = gender;
            u.avatar = r.s("avatar", u.avatar);
            u.birthY = y;
            u.birthM = mo;
            u.birthD = d;
            com.netease.nimlib.sdk.NimServer.get().updateUserInfo(u.accid, u.nickname, u.avatar);
            return ok("修改成功");
        });
        on("POST", "account/removeData", r -> {
            User u = r.me;
            u.following.clear();
            u.remarks.clear();
            u.black.clear();
            u.phrases.clear();
            u.askAuth.clear();
            for (Ask a : asks.values()) if (a.uid == u.uid) a.deleted = true;
            return ok("数据已清除");
        });
        open("POST", "device/report", r -> {
            if (r.json != null) devices.add(r.json);
            return "ok";
        });
        open("POST", "app/start", r -> {
            List<Map<String, Object>> starred = new ArrayList<>();
            for (User t : talents()) starred.add(m("accid", t.accid, "uid", t.uid));
            List<Map<String, Object>> officials = new ArrayList<>();
            for (JsonElement e : app.getAsJsonArray("official_account")) officials.add(m("accid", users.get(e.getAsInt()).accid, "uid", e.getAsInt()));
            String badge = str(app, "badge_icon");
            return m("audit", app.get("audit"), "last_update_nickname_time", 0,
                    "latest_version", m("status", 0, "use_voip", app.get("use_voip").getAsInt(), "live_status", app.get("live_status").getAsInt()),
                    "official_account", app.get("official_account"),
                    "operations", m("icon", badge, "users", officials), "recommend_chat", m("icon", badge, "users", starred),
                    "service_accid", officials.isEmpty() ? null : officials.get(0).get("accid"), "supervises", m("icon", badge, "users", new ArrayList<>()), "uri", null);
        });
        open("GET", "app/setting/list", r -> m("items", seed("settings")));
        open("GET", "banner/lists", r -> {
            String pos = r.s("position", "");
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : seed("banners").getAsJsonArray()) if (pos.equals(str(e.getAsJsonObject(), "position"))) out.add(e);
            return m("items", out);
        });

        // users, follows, remarks, reports ------------------------------------------------------
        on("GET", "user/info", r -> {
            User u = r.me;
            return m("chat", m("status", u.voice), "follow_cnt", u.following.size(),
                    "identities", u.talent ? Collections.singletonList("talent") : new ArrayList<>(),
                    "profile_edit_uri", uri("perfectuser", "uid", u.uid), "user", m("user_id", u.uid, "nickname", u.nickname, "avatar", u.avatar));
        });
        on("GET", "user/profile", r -> profile(r.s("user_id") == null ? r.me : userOr404(r.i("user_id", 0)), r.me));
        on("GET", "user/by_accid/{comment_id}", r -> {
            User u = byAccid(r.need("comment_id"));
            if (u == null) throw fail(404, "用户不存在");
            List<JsonElement> area = new ArrayList<>();
            for (JsonElement e : seed("im_more_area").getAsJsonArray()) area.add(e);
            return m("user", m("id", u.uid, "accid", u.accid, "nickname", u.nickname, "avatar", u.avatar), "area", area,
                    "is_black", r.me.black.contains(u.uid) ? 1 : 0, "is_follow", r.me.following.contains(u.uid) ? 1 : 0);
        });
        on("POST", "user/following/{uid}", r -> {
            User u = r.user("uid");
            if (u.uid == r.me.uid) return no(1, "不能关注自己");
            r.me.following.add(u.uid);
            return ok("关注成功");
        });
        on("DELETE", "user/following/{uid}", r -> {
            User u = r.user("uid");
            r.me.following.remove(u.uid);
            return ok("已取消关注");
        });
        on("GET", "user/following", r -> {
            User who = userOr404(r.i("uid", r.me.uid));
            List<Map<String, Object>> all = new ArrayList<>();
            for (int id : who.following) all.add(userListItem(users.get(id), r.me));
            Collections.reverse(all);
            return m("items", page(all, r.i("page", 0), r.i("limit", 20)));
        });
        on("GET", "user/follower", r -> {
            User who = userOr404(r.i("uid", r.me.uid));
            List<Map<String, Object>> all = new ArrayList<>();
            for (User x : users.values()) if (x.following.contains(who.uid)) all.add(userListItem(x, r.me));
            return m("items", page(all, r.i("page", 0), r.i("limit", 20)));
        });
        on("POST", "user/nickname/edit/{user_id}", r -> {
            User u = r.user("user_id");
            String remark = r.s("remark", "").trim();
            if (remark.length() > 10) return no(1, "备注不能超过10个字");
            if (remark.isEmpty()) r.me.remarks.remove(u.uid);
            else r.me.remarks.put(u.uid, remark);
            return ok("备注已保存");
        });
        on("GET", "user/remark_nickname/list", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map.Entry<Integer, String> e : r.me.remarks.entrySet()) {
                all.add(m("user_id", e.getKey(), "nickname", e.getValue(), "accid", users.get(e.getKey()).accid));
            }
            return m("items", page(all, r.i("page", 0), r.i("limit", 100)));
        });
        on("POST", "user/abuse/{user_id}", r -> {
            String content = r.s("content", "").trim();
            if (content.length() < 10) return no(1, "内容不能低于10个字");
            JsonObject o = new JsonObject();
            o.addProperty("from", r.me.uid);
            o.addProperty("target", r.need("user_id"));
            o.addProperty("content", content);
            o.addProperty("source", r.s("source", ""));
            reports.add(o);
            return ok("举报成功，我们会尽快处理");
        });

        // questions, answers, marks --------------------------------------------------------------
        on("GET", "ask/newestList", r -> {
            int max = r.i("max_ask_id", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Ask a : page(filter(publicAsks(), a -> a.id > max), 0, r.i("limit", 20))) out.add(askItem(a, r.me));
            return m("items", out, "period", app.get("period").getAsInt());
        });
        on("GET", "ask/latestList", r -> {
            int min = r.i("min_ask_id", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Ask a : page(filter(publicAsks(), a -> min == 0 || a.id < min), 0, r.i("limit", 20))) out.add(askItem(a, r.me));
            return m("items", out, "period", app.get("period").getAsInt());
        });
        on("GET", "ask/userQuestionList", r -> {
            int uid = r.i("user_id", r.me.uid);
            List<Ask> mine = filter(asks.values(), a -> a.uid == uid && !a.deleted && (a.paid || uid == r.me.uid));
            mine.sort(Comparator.comparingInt((Ask a) -> a.id).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Ask a : page(mine, r.i("page", 0), r.i("limit", 20))) out.add(askItem(a, r.me));
            return m("items", out, "period", 0);
        });
        on("GET", "ask/askInfo/{ask_id}", r -> {
            Ask a = asks.get(r.i("ask_id", -1));
            if (a == null || a.deleted) throw fail(404, "问题不存在");
            User owner = users.get(a.uid);
            List<Answer> ns = answersOf(a);
            boolean done = ns.stream().anyMatch(n -> markOf(n.id, a.uid) != null);
            return m("item", m("ask_id", String.valueOf(a.id), "comment_times", ns.size(), "content", a.content,
                    "created_at_hm", hm(a.time), "is_hide", 0, "owner", m("tags", owner.labels), "price", a.price,
                    "show_history", a.showHistory, "uid", a.uid, "is_ask_owner", a.uid == r.me.uid ? 1 : 0, "title", a.title,
                    "icon", a.icon, "ask_status", done ? 1 : 0, "is_show_new_ask", a.uid == r.me.uid ? 1 : 0));
        });
        on("GET", "ask/topicList", r -> seed("topics"));
        on("GET", "ask/price/list", r -> m("prices", seed("ask_prices")));
        on("GET", "ask/view/info", r -> {
            JsonObject v = seed("ask_view").getAsJsonObject();
            v.addProperty("first_ask", asks.values().stream().anyMatch(a -> a.uid == r.me.uid) ? 0 : 1);
            return v;
        });
        on("POST", "ask/order", r -> {
            int price = r.i("price", -1);
            String parent = r.s("parent_ask_id");
            String content = r.s("content", "").trim();
            if (parent != null) {
                Ask p = asks.get(r.i("parent_ask_id", -1));
                if (p == null || p.uid != r.me.uid) throw fail(404, "原问题不存在");
                content = p.content;
            }
            if (content.isEmpty()) return m("ask_id", "", "msg", "请输入问题内容", "order_id", null, "status", 1);
            if (price < 0) return m("ask_id", "", "msg", "请选择价格", "order_id", null, "status", 1);
            Ask a = new Ask();
            a.id = nextAsk++;
            a.uid = r.me.uid;
            a.content = content;
            a.price = price;
            a.showHistory = r.i("show_history", 0);
            a.title = "提问";
            a.icon = str(seed.getAsJsonArray("types").get(0).getAsJsonObject(), "icon");
            a.time = now();
            asks.put(a.id, a);
            Order o = newOrder(r.me, "ask", price);
            o.info.addProperty("ask_id", a.id);
            if (price == 0) pay(o);
            return m("ask_id", String.valueOf(a.id), "msg", "下单成功", "order_id", o.id, "status", 0);
        });
        on("POST", "ask/askInfo/delete", r -> {
            JsonArray ids = r.json == null || !r.json.has("ask_ids") ? new JsonArray() : r.json.getAsJsonArray("ask_ids");
            int n = 0;
            for (JsonElement e : ids) {
                Ask a = asks.get(Integer.parseInt(e.getAsString()));
                if (a != null && a.uid == r.me.uid && !a.deleted) { a.deleted = true; n++; }
            }
            return n == 0 ? no(1, "没有可删除的问题") : ok("已删除" + n + "个问题");
        });
        on("POST", "ask/rush", r -> {
            if (!r.me.talent) return m("status", 2, "msg", "仅咨询师可以抢题", "uri", "");
            for (Ask a : filter(asks.values(), a -> a.paid && !a.deleted && a.taker == null && a.uid != r.me.uid)) {
                a.taker = r.me.uid;
                return m("status", 0, "msg", "抢题成功", "uri", uri("askdetail", "ask_id", String.valueOf(a.id)));
            }
            return m("status", 1, "msg", "暂时没有可抢的问题", "uri", "");
        });
        on("GET", "ask/comment/list", r -> {
            Ask a = asks.get(r.i("ask_id", -1));
            if (a == null || a.deleted) throw fail(404, "问题不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Answer n : answersOf(a)) {
                User t = users.get(n.uid);
                Mark k = markOf(n.id, r.me.uid);
                List<Map<String, Object>> ms = new ArrayList<>();
                if (k != null) for (String s : k.marks) ms.add(m("mark", s));
                out.add(m("owner", m("id", t.uid, "avatar", t.avatar, "nickname", t.nickname, "intro", t.intro), "price", n.price,
                        "created_at_hm", hm(n.time), "is_marked", k == null ? 0 : 1, "is_follow", r.me.following.contains(t.uid) ? 1 : 0,
                        "marking", k == null ? null : m("star", k.star, "marks", ms),
                        "audio", m("audio_mins", n.mins, "cnt_view", n.views, "comment_id", String.valueOf(n.id), "created_at", n.time),
                        "actions", Collections.singletonList(m("title", "找TA私聊", "color", "#FF7551", "uri", uri("imchat", "contactId", t.accid)))));
            }
            return m("items", out);
        });
        on("GET", "ask/comment/{comment_id}/audio", r -> {
            Answer n = answers.get(r.i("comment_id", -1));
            if (n == null) throw fail(404, "回答不存在");
            n.views++;
            return m("data", m("audio_mins", n.mins, "audio_url", n.url), "status", 0, "msg", "");
        });
        on("POST", "ask/{comment_id}/mark", r -> {
            Answer n = answers.get(r.i("comment_id", -1));
            if (n == null) throw fail(404, "回答不存在");
            int star = r.json == null || !r.json.has("star") ? 0 : r.json.get("star").getAsInt();
            if (star < 1 || star > 5) return no(1, "请选择评分");
            if (markOf(n.id, r.me.uid) != null) return no(1, "已经评价过了");
            Mark k = new Mark();
            k.from = r.me.uid;
            k.to = n.uid;
            k.star = star;
            k.answerId = n.id;
            k.time = now();
            if (r.json.has("keywords")) for (JsonElement e : r.json.getAsJsonArray("keywords")) k.marks.add(keyword(e.getAsInt()));
            marks.add(0, k);
            return ok("评价成功");
        });
        on("POST", "ask/authorization", r -> {
            User u = r.user("user_id");
            if (r.i("status", 0) == 1) r.me.askAuth.add(u.uid);
            else r.me.askAuth.remove(u.uid);
            return ok(r.i("status", 0) == 1 ? "已授权查看提问记录" : "已取消授权");
        });
        on("GET", "ask/mark/keywords", r -> {
            User t = userOr404(r.i("user_id", 0));
            String channel = r.s("channel");
            String impression = null;
            for (Mark k : marks) {
                if (k.from == r.me.uid && k.to == t.uid && k.content != null && (channel == null || channel.equals(k.channel))) { impression = k.content; break; }
            }
            return m("items", seed("mark_keywords"), "impression", impression);
        });
        on("GET", "user/mark/impression", r -> {
            int uid = r.i("user_id", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Mark k : page(filter(marks, k -> k.to == uid && k.content != null && !k.content.isEmpty()), r.i("page", 0), r.i("limit", 20))) out.add(markRow(k));
            return m("items", out);
        });
        on("GET", "user/mark/marking", r -> {
            int uid = r.i("user_id", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Mark k : page(filter(marks, k -> k.to == uid && k.star > 0), r.i("page", 0), r.i("limit", 20))) out.add(markRow(k));
            return m("items", out);
        });

        // talents and their lists ----------------------------------------------------------------
        open("GET", "chat/filters", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement e : seed("types").getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                items.add(m("icon", str(t, "icon"), "name", str(t, "name"), "uri", uri("recommendlist", "type_id", t.get("id").getAsInt())));
            }
            return m("items", items, "order_items", seed("orders"));
        });
        open("GET", "chat/recommend", r -> {
            String order = r.s("order", "");
            List<User> l = talents();
            if (order.equals("good")) l.sort(Comparator.comparingInt((User u) -> u.goodCnt).reversed());
            else if (order.equals("new")) l.sort(Comparator.comparingInt((User u) -> u.uid).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : l) out.add(talentItem(u));
            return m("items", out, "type_name", null);
        });
        open("GET", "chat/user/filters", r -> {
            int type = r.i("type_id", 0);
            String name = null;
            for (JsonElement e : seed.getAsJsonArray("types")) if (e.getAsJsonObject().get("id").getAsInt() == type) name = str(e.getAsJsonObject(), "name");
            List<Map<String, Object>> out = new ArrayList<>();
            for (User u : page(filter(talents(), u -> type == 0 || u.types.contains(type)), r.i("page", 0), r.i("limit", 20))) out.add(talentItem(u));
            return m("items", out, "type_name", name);
        });
        on("GET", "settlement/payoff", r -> {
            String y = r.s("start_y", ""), mo = r.s("start_m", ""), d = r.s("start_d", ""), end = r.s("end_time", "");
            String from = (y.isEmpty() ? "" : y) + (mo.isEmpty() ? "" : "-" + pad(mo)) + (d.isEmpty() ? "" : "-" + pad(d));
            String to = end.replaceAll("[^0-9]+", "-").replaceAll("^-|-$", "");
            List<Income> mine = filter(incomes, i -> i.uid == r.me.uid && (to.isEmpty() ? i.time.startsWith(from)
                    : i.time.substring(0, 10).compareTo(from) >= 0 && i.time.substring(0, 10).compareTo(dateOf(to)) <= 0));
            long total = mine.stream().mapToLong(i -> i.amount).sum();
            Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
            for (Income i : page(mine, r.i("page", 0), r.i("limit", 10))) {
                days.computeIfAbsent(i.time.substring(0, 10), k -> new ArrayList<>())
                        .add(m("time", i.time.substring(0, 10), "amount", i.amount, "title", i.title, "created_at", i.time));
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) data.add(m("time", e.getKey(), "list", e.getValue()));
            return m("item", m("total_amount", total, "total_num", mine.size(), "total_pay_num", mine.size(), "data", data));
        });

        // voice calls -------------------------------------------------------------------------------
        on("POST", "chat/login", r -> m("appid", str(app, "rtc_appid"), "retry_count", 3, "retry_time_in_s", 10,
                "token", digest("rtm:" + r.me.uid + ":" + r.me.token), "uid", r.me.uid));
        on("PUT", "chat/set", r -> {
            if (!r.me.talent) return no(1, "仅咨询师可以设置连麦");
            int status = r.i("status", 0);
            r.me.voice = status == 1 ? 1 : 0;
            return ok(status == 1 ? "已开启连麦" : "已关闭连麦");
        });
        on("POST", "chat/connect", r -> {
            User callee = r.user("user_id");
            // accid: the caller's own IM account, which the app puts in the invitation for the callee to open the chat
            Map<String, Object> out = m("accid", r.me.accid, "recharge_config", rechargeConfig());
            if (callee.uid == r.me.uid) { out.putAll(no(1, "不能呼叫自己")); return out; }
            if (!callee.talent || callee.voice != 1) { out.putAll(no(2, "对方暂未开启连麦")); return out; }
            if ("0".equals(r.s("status"))) { out.putAll(no(2, "对方不在线，请稍后再试")); return out; }
            if (callee.black.contains(r.me.uid)) { out.putAll(no(2, "对方暂时无法接听")); return out; }
            if (affordable(r.me, callee.price) < 60) { out.putAll(no(3, "余额不足，请先充值")); return out; }
            Call c = new Call();
            c.channel = "chat_" + r.me.uid + "_" + callee.uid + "_" + nextChannel++;
            c.caller = r.me.uid;
            c.callee = callee.uid;
            c.price = callee.price;
            c.time = now();
            calls.put(c.channel, c);
            out.putAll(ok("呼叫中"));
            out.put("channel", c.channel);
            out.put("token", digest("rtc:" + c.channel + ":" + r.me.uid));
            out.put("to_token", digest("rtc:" + c.channel + ":" + callee.uid));
            out.put("tips", "通话按" + callee.price / 100.0 + "元/分钟计费");
            out.put("to_tips", "来自" + r.me.nickname + "的连麦");
            return out;
        });
        on("POST", "chat/{channel}/connected", r -> {
            Call c = callOr404(r.need("channel"));
            if (c.over) return m("status", 1, "msg", "通话已结束", "channel", c.channel, "time", 0);
            if (!c.connected) { c.connected = true; c.start = System.currentTimeMillis(); }
            User caller = users.get(c.caller);
            return m("status", 0, "msg", "已接通", "channel", c.channel, "time", affordable(caller, c.price), "recharge_config", rechargeConfig());
        });
        on("POST", "chat/{channel}/unconnected", r -> {
            Call c = callOr404(r.need("channel"));
            c.over = true;
            return m("status", 0, "msg", "已挂断", "recharge_config", rechargeConfig());
        });
        on("POST", "chat/{channel}/disconnect", r -> {
            Call c = callOr404(r.need("channel"));
            int seconds = 0;
            if (!c.over) {
                c.over = true;
                c.end = System.currentTimeMillis();
                if (c.connected) {
                    seconds = (int) ((c.end - c.start) / 1000);
                    int minutes = (seconds + 59) / 60;
                    User caller = users.get(c.caller);
                    int free = Math.min(minutes, caller.freeMinutes);
                    caller.freeMinutes -= free;
                    long cost = Math.min(caller.balance, (long) (minutes - free) * c.price);
                    if (cost > 0) {
                        caller.balance -= cost;
                        tx(caller, "连麦 " + users.get(c.callee).nickname, -cost);
                        earn(c.callee, cost, "连麦");
                    }
                }
            }
            return m("status", 0, "msg", "通话结束", "channel", c.channel, "time", seconds, "recharge_config", rechargeConfig());
        });
        on("GET", "chat/{channel}/balance/status", r -> {
            Call c = callOr404(r.need("channel"));
            User caller = users.get(c.caller);
            int left = affordable(caller, c.price);
            if (c.connected && !c.over) left -= (int) ((System.currentTimeMillis() - c.start) / 1000);
            return m("time", Math.max(0, left), "recharge_config", rechargeConfig());
        });
        on("POST", "chat/{channel}/mark", r -> {
            Call c = callOr404(r.need("channel"));
            int star = r.i("star", 0);
            if (star < 1 || star > 5) return no(1, "请选择评分");
            if (marks.stream().anyMatch(x -> c.channel.equals(x.channel) && x.from == r.me.uid)) return no(1, "已经评价过了");
            Mark k = new Mark();
            k.from = r.me.uid;
            k.to = c.caller == r.me.uid ? c.callee : c.caller;
            k.star = star;
            k.channel = c.channel;
            k.content = r.s("content", "").trim();
            k.time = now();
            for (String id : r.s("keywords", "").split(",")) if (id.trim().matches("\\d+")) k.marks.add(keyword(Integer.parseInt(id.trim())));
            marks.add(0, k);
            return ok("评价成功");
        });
        on("GET", "chat/chatme_history_list", r -> {
            List<Call> mine = filter(calls.values(), c -> c.over && c.connected && (c.caller == r.me.uid || c.callee == r.me.uid));
            Collections.reverse(mine);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Call c : page(mine, r.i("page", 0), r.i("limit", 20))) {
                User o = users.get(c.caller == r.me.uid ? c.callee : c.caller);
                out.add(m("user", brief(o), "button", c.live == null ? m("icon", "voice", "uri", uri("imchat", "contactId", o.accid))
                                : m("icon", "live", "uri", uri("liveroom", "channel", c.live)),
                        "time_length", (int) ((c.end - c.start) / 1000), "finished_at", c.time));
            }
            return m("items", out);
        });
        on("GET", "chat/reward", r -> {
            int give = 0;
            String ch = r.s("live_channel");
            if (ch != null) give = users.get(liveOr404(ch).uid).giveMinutes;
            Map<String, Object> welfare = m("time", r.me.freeMinutes, "give_time", give);
            return m("welfare", welfare, "isShow", r.me.freeMinutes > 0, "time", r.me.freeMinutes * 60, "give_time", give);
        });
        on("POST", "chat/black/{uid}", r -> {
            User u = r.user("uid");
            if (u.uid == r.me.uid) return no(1, "不能拉黑自己");
            r.me.black.add(u.uid);
            return ok("已加入黑名单");
        });
        on("DELETE", "chat/black/{uid}", r -> {
            User u = r.user("uid");
            return r.me.black.remove(u.uid) ? ok("已移出黑名单") : no(1, "对方不在黑名单中");
        });
        on("GET", "chat/blacklist", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (int id : r.me.black) {
                User u = users.get(id);
                all.add(m("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "uri", uri("imchat", "contactId", u.accid)));
            }
            return m("items", page(all, r.i("page", 0), r.i("limit", 30)));
        });

        // messages -------------------------------------------------------------------------------------
        on("GET", "message/token", r -> m("accid", r.me.accid, "token", r.me.imToken));
        on("GET", "message/token/update", r -> {
            r.me.imToken = digest("im:" + r.me.uid + ":" + token());
            com.netease.nimlib.sdk.NimServer.get().registerAccount(r.me.accid, r.me.imToken, null, null);
            return m("accid", r.me.accid, "token", r.me.imToken);
        });
        on("GET", "message/chat/number", r -> {
            User o = userOr404(r.i("user_id", 0));
            int n = o.talent && !r.me.talent ? app.get("free_message_number").getAsInt() : -1;
            return m("number", n, "msg", n < 0 ? "" : "还可免费发送" + n + "条消息");
        });
        on("GET", "message/phrase/lists", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Phrase p : r.me.phrases) all.add(m("id", p.id, "content", p.content));
            return m("items", page(all, r.i("page", 0), r.i("limit", 10)));
        });
        on("POST", "message/phrase", r -> {
            String content = r.s("content", "").trim();
            if (content.isEmpty()) return no(1, "请输入内容");
            if (content.length() > 100) return no(1, "常用语不能超过100个字");
            int id = r.i("id", 0);
            if (id == 0) {
                addPhrase(r.me, content);
                return ok("添加成功");
            }
            for (Phrase p : r.me.phrases) if (p.id == id) { p.content = content; return ok("修改成功"); }
            throw fail(404, "常用语不存在");
        });
        on("DELETE", "message/phrase/{id}", r -> {
            int id = r.i("id", 0);
            return r.me.phrases.removeIf(p -> p.id == id) ? ok("删除成功") : no(1, "常用语不存在");
        });

        // lives ------------------------------------------------------------------------------------------
        open("GET", "live/list", r -> {
            String type = r.s("type", "");
            List<Live> running = filter(lives.values(), v -> v.running);
            Collections.reverse(running);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Live v : type.equals("screen") ? page(running, 0, 1) : type.equals("home") ? page(running, 0, 4) : running) items.add(liveItem(v));
            return m("button", m("name", "更多直播", "uri", "liaoyu://livelist"), "items", items);
        });
        on("GET", "live/tag_and_type", r -> m("tags", seed("live_tags"), "can_video", r.me.talent ? 1 : 0));
        on("POST", "live/start", r -> {
            if (!r.me.talent) return no(1, "仅咨询师可以开播");
            String cover = r.s("cover", ""), keyword = r.s("keyword", "").trim();
            if (cover.isEmpty()) return no(1, "请选择一个直播背景");
            if (keyword.isEmpty() || keyword.length() > 20) return no(1, "请输入1到20个字的直播主题");
            for (Live v : lives.values()) if (v.running && v.uid == r.me.uid) v.running = false;
            Live v = new Live();
            v.uid = r.me.uid;
            v.type = r.i("type", 2);
            v.keyword = keyword;
            v.cover = cover;
            addLive(v);
            if (r.json != null && r.json.has("tags")) {
                for (JsonElement t : r.json.getAsJsonArray("tags")) {
                    for (JsonElement lt : seed.getAsJsonArray("live_tags")) {
                        if (lt.getAsJsonObject().get("id").getAsString().equals(t.getAsString())) v.tags.add(str(lt.getAsJsonObject(), "name"));
                    }
                }
            }
            Map<String, Object> out = ok("开播成功");
            out.put("item", m("channel", v.channel, "token", digest("rtc:" + v.channel + ":" + r.me.uid),
                    "notice", str(app, "live_notice"), "tips", str(app, "live_tips")));
            return out;
        });
        on("POST", "live/{channel}/live_in", r -> {
            Live v = liveOr404(r.need("channel"));
            if (!v.running) return no(1, "主播已关播");
            User a = users.get(v.uid);
            if (v.uid != r.me.uid) v.audience.add(r.me.uid);
            Map<String, Object> out = ok("进入直播间");
            out.put("item", m("accid", a.accid, "channel", v.channel, "count", v.audience.size(), "live_notice", str(app, "live_notice"),
                    "notice", v.keyword, "price", a.price, "recharge_config", rechargeConfig(), "tips", str(app, "live_tips"),
                    "token", digest("rtc:" + v.channel + ":" + r.me.uid), "video_profile", v.type == 1 ? 1 : 0,
                    "watch_number", v.audience.size(), "is_ban", 0));
            return out;
        });
        on("POST", "live/{channel}/live_out", r -> {
            Live v = liveOr404(r.need("channel"));
            v.audience.remove(r.me.uid);
            return ok("已离开直播间");
        });
        on("POST", "live/{channel}/end", r -> {
            Live v = liveOr404(r.need("channel"));
            if (v.uid != r.me.uid) return no(1, "只有主播可以关播");
            v.running = false;
            v.audience.clear();
            return ok("已关播");
        });
        on("POST", "live/{channel}/status", r -> {
            Live v = liveOr404(r.need("channel"));
            if (v.uid != r.me.uid) return no(1, "只有主播可以上报状态");
            v.code = r.i("code", 0);
            return ok("");
        });
        on("POST", "live/{channel}/connect", r -> {
            Live v = liveOr404(r.need("channel"));
            User a = users.get(v.uid);
            if (!v.running) return m("status", 1, "msg", "主播已关播", "channel", "", "time", 0);
            if (a.uid == r.me.uid) return m("status", 1, "msg", "不能和自己连麦", "channel", "", "time", 0);
            int time = affordable(r.me, a.price);
            if (time < 60) return m("status", 3, "msg", "余额不足，请先充值", "channel", "", "time", 0);
            Call c = new Call();
            c.channel = "chat_" + r.me.uid + "_" + a.uid + "_" + nextChannel++;
            c.caller = r.me.uid;
            c.callee = a.uid;
            c.price = a.price;
            c.live = v.channel;
            c.time = now();
            calls.put(c.channel, c);
            return m("status", 0, "msg", "已申请连麦", "channel", c.channel, "time", time);
        });
        on("GET", "live/user/profile", r -> {
            Live v = liveOr404(r.need("channel"));
            User u = r.s("uid") == null ? users.get(v.uid) : userOr404(r.i("uid", 0));
            List<String> types = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("types")) if (u.types.contains(e.getAsJsonObject().get("id").getAsInt())) types.add(str(e.getAsJsonObject(), "name"));
            return m("chat", m("introduce", u.intro, "types", types),
                    "user", m("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname, "is_follow", r.me.following.contains(u.uid) ? 1 : 0));
        });
        on("POST", "live/filter_message", r -> {
            liveOr404(r.need("live_channel"));
            String content = r.s("content", "").trim();
            for (JsonElement w : app.getAsJsonArray("banned_words")) {
                String word = w.getAsString();
                content = content.replaceAll("(?i)" + java.util.regex.Pattern.quote(word), "*".repeat(word.length()));
            }
            return m("filter_content", content);
        });
        on("POST", "live/give_time", r -> {
            Live v = liveOr404(r.need("live_channel"));
            if (v.uid != r.me.uid) return no(1, "只有主播可以赠送时长");
            User u = r.user("uid");
            int t = r.i("time", 0);
            if (t <= 0) return no(1, "请输入赠送时长");
            if (t > r.me.giveMinutes) return no(1, "免费时长不足");
            r.me.giveMinutes -= t;
            u.freeMinutes += t;
            return ok("赠送成功");
        });
        on("GET", "live/can_give_time/user_list", r -> {
            Live v = liveOr404(r.need("live_channel"));
            String name = r.s("nickname", "");
            List<Map<String, Object>> all = new ArrayList<>();
            for (int id : v.audience) {
                User u = users.get(id);
                if (u.nickname.contains(name)) all.add(m("avatar", u.avatar, "nickname", u.nickname, "user_id", u.uid));
            }
            return m("items", page(all, r.i("page", 0), r.i("limit", 10)), "surplus_give_time", users.get(v.uid).giveMinutes);
        });

        // gifts ------------------------------------------------------------------------------------------
        on("GET", "live/gift/lists", r -> m("items", seed("gifts")));
        on("POST", "live/gift/order", r -> {
            JsonObject g = gift(r.i("gift_id", 0));
            int count = r.i("gift_count", 0);
            User to = userOr404(r.i("to_user_id", 0));
            if (count <= 0) return m("status", 1, "msg", "请选择礼物数量", "item", null);
            if (to.uid == r.me.uid) return m("status", 1, "msg", "不能给自己送礼", "item", null);
            long total = (long) (g.get("cost").getAsDouble() * count);
            Order o = newOrder(r.me, "gift", total);
            o.info.addProperty("gift_id", g.get("id").getAsInt());
            o.info.addProperty("gift_count", count);
            o.info.addProperty("to_user_id", to.uid);
            o.info.addProperty("live_channel", r.s("live_channel", ""));
            o.info.addProperty("position", r.s("position", ""));
            return m("status", 0, "msg", "下单成功", "item", m("count", count, "gift_id", g.get("id").getAsInt(), "order_id", o.id,
                    "sku_id", "gift_" + g.get("id").getAsInt(), "total_price", total));
        });
        on("GET", "live/gift/receive_lists", r -> {
            int uid = r.i("user_id", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (GiftIn g : page(filter(giftsIn, g -> g.to == uid), r.i("page", 0), r.i("limit", 10))) {
                out.add(m("user", brief(users.get(g.from)), "created_at", g.time, "img", str(gift(g.giftId), "img"), "gift_count", g.count));
            }
            return m("items", out);
        });

        // orders, payment, wallet --------------------------------------------------------------------------
        on("GET", "order/status", r -> {
            Order o = orders.get(r.i("order_id", 0));
            if (o == null || o.uid != r.me.uid) throw fail(404, "订单不存在");
            return o.paid ? m("status", 1, "msg", "支付成功") : m("status", 0, "msg", "订单未支付");
        });
        on("POST", "order/pay", r -> {
            Order o = orders.get(r.i("order_id", 0));
            if (o == null || o.uid != r.me.uid) throw fail(404, "订单不存在");
            if (o.paid) throw fail(400, "订单已支付");
            String type = r.need("pay_type");
            String no = "XY" + o.id;
            if (type.equals("alipay_app")) {
                // Alipay's app-payment order string also carries version, sign_type and a sign
                // made with the merchant's key. This one has no signature at all.
                String params = "app_id=" + str(app, "im_appkey") + "&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                        + enc("{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + String.format("%.2f", o.amount / 100.0) + "\",\"subject\":\"" + o.kind + "\"}")
                        + "&timestamp=" + enc(now());
                return m("order_id", o.id, "params", params, "pay_type", type);
            }
            if (type.equals("wechat_app")) {
                String nonce = token();
                long ts = System.currentTimeMillis() / 1000;
                // The sign here is a lowercase MD5 of the order number, nonce and time. WeChat Pay
                // instead signs all the sorted parameters together with the merchant's key.
                return m("order_id", o.id, "pay_type", type, "params", m("appId", str(app, "im_appkey"), "nonceStr", nonce, "packageValue", "Sign=WXPay",
                        "partnerId", "local", "prepayId", "wx" + no, "sign", digest(no + nonce + ts), "timeStamp", ts));
            }
            throw fail(400, "不支持的支付方式 " + type);
        });
        open("GET", "pay/config", r -> m("payConfigs", seed("pay_configs")));
        on("GET", "wallet/recharge/config", r -> {
            JsonObject w = seed("wallet").getAsJsonObject();
            int def = w.get("default_diamond").getAsInt();
            List<Map<String, Object>> skus = new ArrayList<>();
            for (JsonElement e : w.getAsJsonArray("skus")) {
                JsonObject s = e.getAsJsonObject();
                skus.add(m("default", s.get("diamonds").getAsInt() == def, "diamonds", s.get("diamonds").getAsInt(), "price", s.get("price").getAsInt(), "iap_sku", str(s, "iap_sku")));
            }
            return m("notes", w.get("notes"), "skus", skus, "amount", r.me.balance, "default_diamond", def);
        });
        on("GET", "wallet/balance", r -> m("balance", (double) r.me.balance));
        on("GET", "wallet/transactions", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Tx t : page(r.me.txs, r.i("page", 0), r.i("limit", 20))) out.add(m("subject", t.subject, "time", t.time, "amount", t.amount));
            return m("transactions", out);
        });
        on("POST", "wallet/recharge", r -> {
            long amount;
            try {
                amount = (long) Double.parseDouble(r.need("amount").trim());
            } catch (NumberFormatException e) {
                throw fail(400, "充值金额不正确");
            }
            if (amount <= 0) throw fail(400, "充值金额不正确");
            return m("order_id", newOrder(r.me, "recharge", amount).id);
        });

        // uploads ------------------------------------------------------------------------------------------
        on("GET", "tools/upload/token", r -> {
            String t = token();
            long expires = System.currentTimeMillis() / 1000 + 3600;
            uploadTokens.put(t, expires);
            return m("upload_token", t, "expires", expires, "action", r.s("scope", ""), "uid", String.valueOf(r.me.uid));
        });
        open("POST", "qiniu/upload", r -> {
            Long exp = uploadTokens.get(r.s("token", ""));
            if (exp == null || exp < System.currentTimeMillis() / 1000) throw fail(401, "上传凭证无效");
            byte[] data = r.parts.get("file");
            if (data == null) throw fail(400, "没有文件");
            String key = r.s("key", "");
            if (key.isEmpty()) key = "upload/" + token();
            files.put(key, data);
            fileTypes.put(key, r.s("file:type", "application/octet-stream"));
            return m("key", key, "url", base + "files/" + key);
        });
        open("GET", "files/**", r -> {
            String key = r.p.get("**");
            byte[] data = files.get(key);
            if (data == null) {                  // the seed's own files (class path backend/files)
                InputStream in = BackendServer.class.getResourceAsStream("/backend/files/" + key);
                if (in == null) throw fail(404, "文件不存在");
                try (InputStream s = in) {
                    return new byte[][]{readAll(s), java.net.URLConnection.guessContentTypeFromName(key).getBytes(StandardCharsets.UTF_8)};
                }
            }
            return new byte[][]{data, fileTypes.get(key).getBytes(StandardCharsets.UTF_8)};
        });
    }

    private String keyword(int id) {
        for (JsonElement e : seed.getAsJsonArray("mark_keywords")) if (e.getAsJsonObject().get("id").getAsInt() == id) return str(e.getAsJsonObject(), "keyword");
        return String.valueOf(id);
    }

    private static boolean validDate(int y, int m, int d) {
        if (y == 0 && m == 0 && d == 0) return true;
        try {
            return !LocalDate.of(y, m, d).isAfter(LocalDate.now());
        } catch (Exception e) {
            return false;
        }
    }

    private static String pad(String n) { return n.length() == 1 ? "0" + n : n; }

    /** "2026-1-5" -> "2026-01-05". */
    private static String dateOf(String ymd) {
        String[] p = ymd.split("-");
        return p.length < 3 ? ymd : p[0] + "-" + pad(p[1]) + "-" + pad(p[2]);
    }
}
