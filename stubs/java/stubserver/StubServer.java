package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server, for running the app on this machine: a small HTTP server on
 * loopback written from the app's Retrofit interfaces (service/ApiService, ApiServiceTwo,
 * ApiServiceOdds, ApiServiceTV, ApiServiceIP) and the response classes they read. Paths:
 * /api/... (ApiService, ApiServiceTwo), /odds/get_odds, /tv/tv-stream, /?format=json (IP),
 * /casino/play, /teenpatti/play and / (the LG1 table page) (pages a web view opens), /news.
 * <p>
 * It keeps users, tokens, bets, transactions, requests, orders and favourites in memory and
 * computes every answer from that state and the request. Sports, events, markets, games and one
 * user come from stubs/data/stub-data.json (system property wuw.data overrides the path). Port:
 * system property wuw.port, default 8089. Errors come back as HTTP 200 with status 0 (or the
 * session-expired code 401 in "code"), as the screens read the body.
 */
public final class StubServer {

    static final int EXPIRED = 401;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String API_KEY = "wuw-exchange";

    private final HttpServer http;
    private final State st;
    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();

    private StubServer(HttpServer http, State st) {
        this.http = http;
        this.st = st;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.getInteger("wuw.port", 8089));
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/ (user demo / demo123)");
    }

    /** Starts the server on loopback; port 0 picks a free port. Stop it with stop(). */
    public static StubServer start(int port) throws IOException {
        Path data = Paths.get(System.getProperty("wuw.data", "stubs/data/stub-data.json"));
        State st = new State(JsonParser.parseString(Files.readString(data)).getAsJsonObject());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer s = new StubServer(http, st);
        http.createContext("/", ex -> {
            s.busy.incrementAndGet();
            try {
                s.handle(ex);
            } finally {
                s.busy.decrementAndGet();
            }
        });
        http.start();
        return s;
    }

    /** Requests being answered now (tests let the app's calls land before they end). */
    public int busy() {
        return busy.get();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request: path below its prefix, query, body (object or array) and form fields. */
    static final class Req {
        String method, path, host, remote, auth, hash;
        final Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonArray array;
        String user;

        JsonElement raw(String k) {
            JsonElement e = body.get(k);
            if (e != null && !e.isJsonNull()) return e;
            return q.containsKey(k) ? new JsonPrimitive(q.get(k)) : null;
        }

        /** The first key present, as text; callers send the same value under a few names. */
        String s(String... keys) {
            for (String k : keys) {
                JsonElement e = raw(k);
                if (e != null) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        String s0(String... keys) {
            String v = s(keys);
            return v == null ? "" : v;
        }

        double d(String... keys) {
            return num(s(keys));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String out;
        String type = "application/json";
        try {
            Req r = parse(ex);
            String p = r.path;
            if (p.startsWith("/api/")) {
                r.path = p.substring(5);
                out = GSON.toJson(st.api(r));
            } else if (p.startsWith("/odds/")) {
                r.path = p.substring(6);
                out = GSON.toJson(st.odds(r));
            } else if (p.startsWith("/tv/")) {
                r.path = p.substring(4);
                if (r.path.equals("tv-stream")) out = GSON.toJson(st.tvStream(r));
                else {
                    out = page("Live TV", "Channel " + esc(r.s0("channel")));
                    type = "text/html";
                }
            } else if (p.equals("/casino/play") || p.equals("/teenpatti/play")) {
                out = st.playPage(r, p.substring(1, p.indexOf("/play")));
                type = "text/html";
            } else if (p.startsWith("/pay/")) {
                out = st.payPage(p.substring(5), r.s0("result"));
                type = "text/html";
                if (out.startsWith("http")) {
                    ex.getResponseHeaders().set("Location", out);
                    ex.sendResponseHeaders(302, -1);
                    ex.close();
                    return;
                }
            } else if (p.equals("/") && r.q.containsKey("format")) {
                out = GSON.toJson(o("ip", r.remote));
            } else if (p.equals("/") || p.equals("/news")) { // AppConfig.webUrl (the LG1 table page) and siteUrl + "news"
                out = p.equals("/") ? st.tablePage() : st.newsPage();
                type = "text/html";
            } else if (p.equals("/stub/otp")) {
                out = GSON.toJson(o("otp", st.otps.get(r.s0("mobile"))));
            } else if (p.equals("/stub/settle")) {
                out = GSON.toJson(st.settle(r));
            } else {
                out = page("Stand-in server", "Nothing here: " + esc(p));
                type = "text/html";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = GSON.toJson(o("status", 0, "code", 500, "message", "Stand-in error: " + e));
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.host = ex.getRequestHeaders().getFirst("Host");
        r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        r.hash = ex.getRequestHeaders().getFirst("hash");
        parseForm(ex.getRequestURI().getRawQuery(), r.q);
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (raw.length == 0) return r;
        if (ct.startsWith("multipart/form-data")) {
            parseMultipart(raw, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r.body);
        } else if (ct.startsWith("application/x-www-form-urlencoded") && raw[0] != '{' && raw[0] != '[') {
            Map<String, String> f = new HashMap<>();
            parseForm(new String(raw, StandardCharsets.UTF_8), f);
            f.forEach(r.body::addProperty);
        } else {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.body = e.getAsJsonObject();
            else if (e.isJsonArray()) r.array = e.getAsJsonArray();
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become body fields; a file part is noted by its file name only. */
    private static void parseMultipart(byte[] raw, String boundary, JsonObject into) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep);
            String val = part.substring(sep + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (name == null) continue;
            if (file != null) into.addProperty(name, file);
            else into.addProperty(name, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String a) {
        int i = head.indexOf(" " + a + "=\"");
        if (i < 0) i = head.indexOf(";" + a + "=\"");
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1]));
        return r;
    }

    static double num(String s) {
        if (s == null) return 0;
        try {
            return Double.parseDouble(s.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Money and odds as text, without a trailing ".0". */
    static String m(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
    }

    /** Parses yyyy-MM-dd (or dd-MM-yyyy, with or without a time); -1 if not a date. */
    static long parseDate(String s, boolean endOfDay) {
        if (s == null || s.isEmpty()) return -1;
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "yyyy/MM/dd"}) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat(f, Locale.US);
                sf.setLenient(false);
                long t = sf.parse(s.trim()).getTime();
                return endOfDay && f.length() <= 10 ? t + 86_400_000L - 1 : t;
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    static String sign(String tnp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("wuw.apiKey", API_KEY).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(tnp.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- state

    static final class User {
        String username, password, name, mobile, dial, email, referral, joined;
        double cash, bonus, pendingWithdraw;
        boolean passwordUpdated = true; // false: the app shows its terms after login until the password is changed
        String depositStatus = "1", withdrawStatus = "1"; // user-data's onlinePaymentMethod: "1" the gateway screens, "0" the manual ones
        final Set<String> favs = new LinkedHashSet<>();
    }

    static final class Bet {
        String id, user, eventId, eventName, sportId, marketId, marketName, family, secId, runner, bType, result = "", winner = "";
        double price, rate, size, win, loss;
        boolean matched = true;
        String status = "OPEN"; // OPEN, SETTLED, DELETED
        long time;

        double pl() {
            return "WIN".equals(result) ? win : "LOSS".equals(result) ? -loss : 0;
        }
    }

    static final class Txn {
        String id, user, narration, marketId = "";
        double amount, balance;
        long time;
    }

    /** A deposit or withdraw request (deposit-amount, withdraw-amount). */
    static final class Request {
        String id, user, kind, accountName = "", accountNumber = "", ifsc = "", bankName = "", branchName = "", utr = "", sender = "", receiver = "", image = "", requestType = "0";
        double amount;
        int accepted; // 0 pending, 1 accepted, 2 rejected
        long time;
    }

    /** A gateway order (payment/action/orders, payment/indpay/orders, create-transaction). */
    static final class Order {
        String id, user, mode, type, account = "", ifsc = "", bank = "", returnUrl = "", status = "PENDING";
        double amount;
        long time;
    }

    static final String[] ODDS = {"match_odd", "super_over", "winner", "completed_match", "tied_match"};
    static final String[] BOOK = {"bookmaker", "bookmaker2", "goals", "set_market", "virtual_cricket"};
    /** The book families whose sheets price in percent; goals, set market and virtual cricket are priced in decimal odds. */
    static final String[] PERCENT = {"bookmaker", "bookmaker2"};
    static final String[] FANCY = {"fancy", "fancy2", "fancy3", "meter", "khado", "ballbyball", "line_market", "oddeven", "binary"};
    static final String[] MATKA = {"single", "jodi", "singlePatti", "doublePatti", "triplePatti"};
    /** Sports whose events open a screen of their own, not the match-detail screen (EventListActivity). */
    static final String[] OWN_SCREEN = {"jackpot", "election", "cricket_casino", "binary", "matka", "horse_racing"};

    static boolean in(String v, String... set) {
        for (String s : set) if (s.equals(v)) return true;
        return false;
    }

    static final class State {
        final JsonObject data;
        final Map<String, User> users = new LinkedHashMap<>();
        final Map<String, String> tokens = new HashMap<>();
        final Map<String, JsonObject> events = new LinkedHashMap<>();
        final Map<String, JsonObject> markets = new LinkedHashMap<>();
        final Map<String, JsonObject> marketEvent = new HashMap<>();
        final Map<String, String> sportSlug = new LinkedHashMap<>(), sportName = new LinkedHashMap<>();
        final List<Bet> bets = new ArrayList<>();
        final List<Txn> txns = new ArrayList<>();
        final List<Request> requests = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final Map<String, String> otps = new HashMap<>();
        final Random rnd = new Random();
        String captcha;
        int seq = 1000;
        // last change of bets or favourites: the "updatedOn" of market lists; each change moves it on by a second at least
        long changed = System.currentTimeMillis();

        State(JsonObject data) {
            this.data = data;
            long now = System.currentTimeMillis();
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                User x = newUser(str(u, "username"), str(u, "password"), str(u, "name"), str(u, "mobile"), str(u, "dial_code"), str(u, "email"));
                x.cash = u.get("balance").getAsDouble();
                x.bonus = u.has("bonus_amount") ? u.get("bonus_amount").getAsDouble() : 0;
                if (u.has("referral_code")) x.referral = str(u, "referral_code");
                if (u.has("joining_date")) x.joined = str(u, "joining_date");
                if (u.has("is_password_updated")) x.passwordUpdated = u.get("is_password_updated").getAsInt() == 1;
                if (u.has("online_deposit")) x.depositStatus = str(u, "online_deposit");
                if (u.has("online_withdraw")) x.withdrawStatus = str(u, "online_withdraw");
            }
            for (JsonElement e : data.getAsJsonArray("sports")) {
                JsonObject s = e.getAsJsonObject();
                sportSlug.put(str(s, "sport_id"), str(s, "sport_slug"));
                sportName.put(str(s, "sport_id"), str(s, "sport_name"));
            }
            // Casino "sports" of the profit-loss report; their ids select the casino bet lists.
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("report_sports").entrySet())
                sportName.put(e.getKey(), e.getValue().getAsString());
            for (JsonElement e : data.getAsJsonArray("events")) {
                JsonObject ev = e.getAsJsonObject();
                events.put(str(ev, "eventId"), ev);
                for (JsonElement me : ev.getAsJsonArray("markets")) {
                    markets.put(str(me.getAsJsonObject(), "marketId"), me.getAsJsonObject());
                    marketEvent.put(str(me.getAsJsonObject(), "marketId"), ev);
                }
            }
            // Seeded history: settled bets, each with its statement row, after an opening
            // deposit that makes the running balance end at the seeded cash balance.
            Map<String, Double> plSum = new HashMap<>();
            List<Bet> seeded = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("settled")) {
                JsonObject s = e.getAsJsonObject();
                Bet b = new Bet();
                b.id = "B" + (seq++);
                b.user = str(s, "username");
                b.eventId = str(s, "eventId");
                b.eventName = str(s, "eventName");
                b.sportId = str(s, "sportId");
                b.marketId = str(s, "marketId");
                b.marketName = str(s, "marketName");
                b.family = str(s, "mType");
                b.secId = str(s, "secId");
                b.runner = str(s, "runner");
                b.bType = str(s, "bType");
                b.price = s.get("price").getAsDouble();
                b.rate = s.has("rate") ? s.get("rate").getAsDouble() : b.price;
                b.size = s.get("size").getAsDouble();
                double[] wl = winLoss(b.family, b.bType, b.price, b.rate, b.size);
                b.win = wl[0];
                b.loss = wl[1];
                b.status = "SETTLED";
                b.result = str(s, "result");
                b.winner = str(s, "winner");
                b.time = now - s.get("daysAgo").getAsLong() * 86_400_000L;
                seeded.add(b);
                plSum.merge(b.user, b.pl(), Double::sum);
            }
            seeded.sort((a, b) -> Long.compare(a.time, b.time));
            for (User u : users.values()) {
                double opening = u.cash - plSum.getOrDefault(u.username, 0.0);
                addTxn(u.username, "Opening deposit", opening, opening, "", now - 10 * 86_400_000L);
            }
            Map<String, Double> running = new HashMap<>();
            for (User u : users.values()) running.put(u.username, u.cash - plSum.getOrDefault(u.username, 0.0));
            for (Bet b : seeded) {
                bets.add(b);
                double bal = running.merge(b.user, b.pl(), Double::sum);
                addTxn(b.user, b.eventName + " / " + b.marketName + " (" + b.result + ")", b.pl(), bal, b.marketId, b.time);
            }
        }

        User newUser(String username, String password, String name, String mobile, String dial, String email) {
            User x = new User();
            x.username = username;
            x.password = password;
            x.name = name == null || name.isEmpty() ? username : name;
            x.mobile = mobile == null ? "" : mobile;
            x.dial = dial == null ? "" : dial;
            x.email = email == null ? "" : email;
            x.referral = username.toUpperCase(Locale.ROOT) + "100";
            x.joined = date(System.currentTimeMillis());
            users.put(username.toLowerCase(Locale.ROOT), x);
            return x;
        }

        User user(String name) {
            return name == null ? null : users.get(name.toLowerCase(Locale.ROOT));
        }

        void addTxn(String user, String narration, double amount, double balance, String marketId, long time) {
            Txn t = new Txn();
            t.id = "T" + (seq++);
            t.user = user;
            t.narration = narration;
            t.amount = amount;
            t.balance = balance;
            t.marketId = marketId;
            t.time = time;
            txns.add(t);
        }

        /** Unmatched bets hold their whole liability; matched ones the worst outcome of their market. */
        double exposure(String user) {
            double x = 0;
            Map<String, List<Bet>> byMarket = new LinkedHashMap<>();
            for (Bet b : bets) {
                if (!b.user.equals(user) || !b.status.equals("OPEN")) continue;
                if (b.matched) byMarket.computeIfAbsent(b.marketId, k -> new ArrayList<>()).add(b);
                else x += b.loss;
            }
            for (List<Bet> l : byMarket.values()) x += Math.max(0, -worst(l));
            return x;
        }

        /** The lowest profit or loss over the outcomes of one market's bets. */
        double worst(List<Bet> l) {
            String fam = l.get(0).family;
            JsonObject mk = markets.get(l.get(0).marketId);
            double low = Double.MAX_VALUE;
            if (runLine(fam)) {
                for (Bet o : l) for (int run : new int[]{(int) o.price - 1, (int) o.price}) {
                    double pl = 0;
                    for (Bet b : l) pl += wins(b, String.valueOf(run)) ? b.win : -b.loss;
                    low = Math.min(low, pl);
                }
                return low;
            }
            Set<String> outcomes = new LinkedHashSet<>();
            if (mk != null && mk.has("runners")) for (JsonElement re : mk.getAsJsonArray("runners")) outcomes.add(str(re.getAsJsonObject(), "secId"));
            else outcomes.add("");
            for (Bet b : l) outcomes.add(b.secId);
            for (String o : outcomes) {
                double pl = 0;
                for (Bet b : l) pl += wins(b, o) ? b.win : -b.loss;
                low = Math.min(low, pl);
            }
            return low;
        }

        /** Whether a bet wins when its market ends with that outcome: a runner's id, or a fancy's final score. */
        static boolean wins(Bet b, String outcome) {
            if (runLine(b.family)) return isBack(b.bType) ? num(outcome) >= b.price : num(outcome) < b.price;
            return isBack(b.bType) == b.secId.equals(outcome);
        }

        double available(User u) {
            return u.cash - exposure(u.username) - u.pendingWithdraw;
        }

        JsonObject balance(User u) {
            return o("balance", m(available(u)), "expose", m(exposure(u.username)));
        }

        static JsonObject fail(String msg) {
            return o("status", 0, "code", 0, "message", msg, "error", o("message", msg));
        }

        static JsonObject expired() {
            return o("status", 0, "code", EXPIRED, "errorCode", EXPIRED, "message", "Session expired, please login again",
                    "error", o("message", "Session expired, please login again", "httpStatus", EXPIRED));
        }

        // ------------------------------------------------------------ routing

        synchronized JsonObject api(Req r) {
            // With -Dwuw.verifyHash=true a call whose hash header is not HMAC-SHA256(tnp) is refused.
            String tnp = r.s("tnp");
            if (Boolean.getBoolean("wuw.verifyHash") && r.hash != null && tnp != null && !sign(tnp).equals(r.hash))
                return fail("Bad request signature");
            String[] seg = r.path.split("/");
            String p = seg[0];
            switch (r.path) {
                case "get-captcha": return captcha();
                case "site-mode": return o("status", 1, "data", o("siteMode", "1", "message", "Stand-in server is up"));
                case "android-version": return o("status", 1, "data", o("version_code", System.getProperty("wuw.appVersion", "1"), "link", "http://" + r.host + "/"));
                case "isUserExistNew": return userExist(r);
                case "signup": return signup(r);
                case "forget-password": return forgetPassword(r);
                case "login": return login(r);
                default: break;
            }
            String bearer = r.auth == null ? "" : r.auth.replaceFirst("(?i)^bearer\\s*", "").trim();
            r.user = tokens.get(bearer);
            if (r.user == null) return expired();
            User u = user(r.user);
            String id = seg.length > 1 ? seg[1] : null;
            switch (p) {
                case "change-password": return changePassword(r, u);
                case "user-profile": return o("status", 1, "code", 200, "data", profile(u));
                case "user-data": return id == null ? userData(u) : betsOf(u, id, r.s("marketId"), true);
                case "user-match-unmatch-data": return betsOf(u, id, r.s("marketId"), true);
                case "bonus-transfer": return bonusTransfer(u);
                case "dashboard-list": return sportsList();
                case "event-app-list": return eventAppList(u);
                case "event-inplay-today-tomorrow": return inplayList();
                case "favourite-market-list": return myMarkets(u, true);
                case "market-list": return myMarkets(u, false);
                case "favourite": return favourite(r, u);
                case "dashboard-detail": return detail(u, id, r.s("marketId"));
                case "event-binary": return eventWith(u, id, "binary");
                case "event-election": return election(u, id);
                case "event-jackpot-list": return jackpotList(r.s0("event_id", "eventId"));
                case "event-jackpot-dynamic-list": return jackpotDash(id);
                case "event-jackpot-fancy": return jackpotFancy(u, id, false);
                case "event-jackpot-khado": return jackpotFancy(u, id, true);
                case "event-jackpot-detail": return jackpotDetail(r, u);
                case "event-lottery": return lottery(u, id);
                case "event-matka": return matka(id);
                case "player-game": return playerGame(id, seg.length > 2 ? seg[2] : null);
                case "bet-place": case "bet-place-matka": return placeBet(r, u);
                case "v2": return r.path.endsWith("app-bet-place") ? placeBet(r, u) : getOdds(r);
                case "delete": return deleteBet(r, u);
                case "cash-out": return cashOut(r, u);
                case "current-bets": return currentBets(u);
                case "get-betlist": return betList(r, u);
                case "profit-loss-matchodd-bookmaker": return bookMatchOdds(r, u);
                case "profit-loss-fancy": case "profit-loss-lottery-book": return fancyBook(r, u);
                case "rules": return o("status", 1, "code", 200, "data", data.get("rules"));
                case "market-result": return results(r);
                case "transaction-account-statement": return statement(r, u);
                case "account-bet-list": return accountBets(r, u);
                case "bet-history": return betHistory(r, u, null);
                case "teenpatti-bet-history": return betHistory(r, u, "teenpatti");
                case "casino-bet-history": return casinoHistory(r, u, "casino");
                case "livegame3-bet-history": return casinoHistory(r, u, "livegame3");
                case "market-sports-list": return plSports(r, u);
                case "market-get-event-list": return plEvents(r, u);
                case "market-profit-loss": return plMarkets(r, u);
                case "market-bet-list": return plBets(r, u);
                case "get-bank-details": return bankDetails(r, u);
                case "deposit-amount": return newRequest(r, u, "Deposit");
                case "withdraw-amount": return newRequest(r, u, "Withdraw");
                case "activities": return activities(r, u);
                case "payment": return "transaction".equals(id) ? payouts(r, u) : newOrder(r, u, id);
                case "create-transaction": return createTransaction(r, u);
                case "casino": return "game-url".equals(id) ? gameUrl(r, u, "casino") : "game-list-new".equals(id) ? gameTabs(r, u) : gameList(r);
                case "vking-casino": return gameUrl(r, u, "livegame3");
                default: return fail("Unknown call: " + r.path);
            }
        }

        synchronized JsonObject odds(Req r) {
            return r.path.equals("get_odds") ? getOdds(r) : fail("Unknown call: " + r.path);
        }

        synchronized JsonObject tvStream(Req r) {
            String bearer = r.auth == null ? "" : r.auth.replaceFirst("(?i)^bearer\\s*", "").trim();
            if (!tokens.containsKey(bearer)) return expired();
            String ch = r.s0("channel", "channelId");
            String src = "http://" + r.host + "/tv/live?channel=" + ch + "&ip=" + r.s0("ipv4");
            // One answer for every reader: HTML that plays the stream, whose iframe src is the stream's address.
            return o("status", 1, "data", "<iframe src=\"" + esc(src) + "\" width=\"100%\" height=\"100%\" frameborder=\"0\" allowfullscreen></iframe>");
        }

        /** The LG1 table page: its script reads the table from the address (#/splash-screen/{token}/{account}?opentable={game}). */
        synchronized String tablePage() {
            JsonObject names = new JsonObject();
            for (JsonElement e : data.getAsJsonArray("games")) names.addProperty(str(e.getAsJsonObject(), "game_id"), str(e.getAsJsonObject(), "name"));
            return page("Live table", "<span id=\"t\">No table chosen</span><script>var n=" + GSON.toJson(names)
                    + ",m=/opentable=([^&]*)/.exec(location.hash);if(m){var id=decodeURIComponent(m[1]);"
                    + "document.getElementById('t').textContent=(n[id]||id)+' table';}</script>");
        }

        /** The drawer's news: the events of the day and their scores. */
        synchronized String newsPage() {
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonObject ev : events.values())
                b.append("<li>").append(esc(str(ev, "title"))).append(" (").append(esc(sportName.getOrDefault(str(ev, "sportId"), ""))).append(", ")
                        .append(str(ev, "day")).append(")").append(ev.has("score") ? ": " + esc(str(ev, "score")) : "").append("</li>");
            return page("News", b + "</ul>");
        }

        synchronized String playPage(Req r, String product) {
            User u = user(tokens.get(r.s0("token")));
            if (u == null) return page("Session expired", "Please log in again.");
            return page(product.equals("teenpatti") ? "Teen Patti" : "Casino",
                    "Player " + esc(u.username) + ", game " + esc(r.s0("game")) + ", balance " + m(available(u)));
        }

        /**
         * The page a gateway order is paid on. Its links come back with result=success|failed, which
         * settles a pending order (a paid deposit credits the user, a settled withdrawal leaves the
         * pending sum) and then sends the browser to the order's return_url with ?status=.
         */
        synchronized String payPage(String orderId, String result) {
            for (Order od : orders) {
                if (!od.id.equals(orderId)) continue;
                if (!result.isEmpty() && od.status.equals("PENDING")) {
                    boolean ok = result.equals("success");
                    od.status = ok ? "APPROVED" : "FAILED";
                    User u = user(od.user);
                    if (od.type.equals("withdraw")) {
                        u.pendingWithdraw -= od.amount;
                        if (ok) u.cash -= od.amount;
                    } else if (ok) {
                        u.cash += od.amount;
                    }
                    if (ok) addTxn(u.username, "Online " + od.type + " " + od.id, od.type.equals("withdraw") ? -od.amount : od.amount, u.cash, "", System.currentTimeMillis());
                }
                if (!result.isEmpty() && od.returnUrl.startsWith("http"))
                    return od.returnUrl + (od.returnUrl.contains("?") ? "&" : "?") + "status=" + (od.status.equals("APPROVED") ? "success" : "failed")
                            + "&order_id=" + od.id;
                return page("Payment " + od.id, esc(od.type) + " of " + m(od.amount) + " for " + esc(od.user) + ": " + od.status
                        + (od.status.equals("PENDING") ? " <a href=\"?result=success\">Pay</a> <a href=\"?result=failed\">Cancel</a>" : ""));
            }
            return page("Payment", "No such order");
        }

        // ------------------------------------------------------------ users

        JsonObject captcha() {
            captcha = String.valueOf(1000 + rnd.nextInt(9000));
            return o("status", 1, "data", o("captcha", captcha));
        }

        JsonObject userExist(Req r) {
            String name = r.s0("username", "userName", "user_name");
            String mobile = r.s0("mobile", "phone", "mobile_number");
            String dial = r.s0("dial_code", "dialCode", "country_code");
            String type = r.s0("type");
            User u = user(name);
            if (type.startsWith("forgot") || type.equals("forget")) {
                if (u == null) return fail("User not found");
                if (!u.mobile.isEmpty() && !u.mobile.equals(mobile)) return fail("Mobile number does not match this user");
            } else if (u != null) {
                return fail("Username already exists");
            } else if (name.length() < 3) {
                return fail("Username must have at least 3 characters");
            }
            String ind = dial.equals("+91") ? "1" : "0";
            if (ind.equals("1")) otps.put(mobile, String.format("%06d", rnd.nextInt(1_000_000)));
            return o("status", 1, "code", 200, "message", ind.equals("1") ? "OTP sent to " + dial + " " + mobile : "OK",
                    "indOtpVerify", ind, "mobileOtpVerify", ind.equals("1") ? "0" : "1");
        }

        JsonObject signup(Req r) {
            String name = r.s0("username", "userName", "user_name");
            String mobile = r.s0("mobile", "phone", "mobile_number");
            String dial = r.s0("dial_code", "dialCode", "country_code");
            if (user(name) != null) return fail("Username already exists");
            if (name.length() < 3) return fail("Username must have at least 3 characters");
            String pw = r.s0("password");
            if (pw.length() < 6) return fail("Password must have at least 6 characters");
            String otp = r.s0("otp");
            if (dial.equals("+91") && !otp.equals(otps.get(mobile))) return fail("Invalid OTP");
            otps.remove(mobile);
            newUser(name, pw, r.s("name"), mobile, dial, r.s("email"));
            return o("status", 1, "code", 200, "message", "Registered successfully, please log in");
        }

        JsonObject forgetPassword(Req r) {
            User u = user(r.s0("username", "userName", "user_name"));
            if (u == null) return fail("User not found");
            String mobile = r.s0("mobile", "phone", "mobile_number");
            if (!u.mobile.isEmpty() && !u.mobile.equals(mobile)) return fail("Mobile number does not match this user");
            String pw = r.s0("password", "new_password");
            if (pw.length() < 6) return fail("Password must have at least 6 characters");
            u.password = pw;
            u.passwordUpdated = true;
            return o("status", 1, "code", 200, "message", "Password changed, please log in");
        }

        JsonObject login(Req r) {
            // Every captcha field sent (typed and shown) must match the last captcha issued.
            boolean seen = false, ok = captcha != null;
            for (String k : new String[]{"captcha", "recaptcha", "g_captcha", "gcaptcha", "captcha_val"}) {
                String v = r.s(k);
                if (v == null || v.isEmpty()) continue;
                seen = true;
                ok &= v.equals(captcha);
            }
            if (!seen || !ok) {
                captcha();
                return o("status", 0, "code", 0, "message", "Invalid captcha");
            }
            User u = user(r.s0("username", "userName", "user_name"));
            if (u == null || !u.password.equals(r.s0("password"))) {
                captcha();
                return o("status", 0, "code", 0, "message", "Invalid username or password");
            }
            captcha = null;
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.username);
            JsonObject d = o("username", u.username, "name", u.name, "token", token, "role", "user", "operator_id", "1",
                    "operator_name", "Stand-in", "logo", "", "theme_id", "1", "is_password_updated", u.passwordUpdated ? 1 : 0,
                    "banner", o("value", ""), "balance", m(available(u)));
            return o("status", 1, "code", 200, "message", "Login successful", "data", d);
        }

        JsonObject changePassword(Req r, User u) {
            String old = r.s0("old_password", "oldPassword", "current_password");
            String pw = r.s0("new_password", "newPassword", "password");
            String conf = r.s("confirm_password", "confirmPassword");
            if (!u.password.equals(old)) return fail("Old password is wrong");
            if (pw.length() < 6) return fail("Password must have at least 6 characters");
            if (conf != null && !conf.equals(pw)) return fail("Passwords do not match");
            u.password = pw;
            u.passwordUpdated = true;
            return o("status", 1, "code", 200, "message", "Password changed");
        }

        JsonObject profile(User u) {
            double betExpose = exposure(u.username);
            return o("name", u.name, "username", u.username, "balance", m(available(u)), "expose", m(betExpose + u.pendingWithdraw),
                    "joining_date", u.joined, "email", u.email, "mobile", u.mobile, "dial_code", u.dial,
                    "referral_code", u.referral, "referral_terms", "<p>Share " + u.referral + " with a friend.</p>",
                    "pendingWithdrawAmount", m(u.pendingWithdraw), "request_expose", m(u.pendingWithdraw), "bet_expose", m(betExpose));
        }

        JsonObject userData(User u) {
            JsonObject timing = o("app", 5000);
            JsonObject d = o("balance", balance(u), "globalCommentary", "Welcome " + u.name,
                    "eventListTiming", timing, "eventDetailTiming", timing, "oddsTiming", o("app", 3000), "balanceRefreshTiming", o("app", 10000),
                    "teenpatti_operatorId", "1", "teenpatti2_operatorId", "2", "globalCommentaryList", new ArrayList<>(),
                    "userInactiveTime", 1_800_000L, "casino_rules", "Casino rules", "casino_rules_inr", "Casino rules (INR)", "casino_rules_dlr", "Casino rules (USD)",
                    "onlinePaymentMethod", o("deposit", o("status", u.depositStatus), "withdraw", o("status", u.withdrawStatus)),
                    "userBonusInfo", o("is_bonus_transfer", u.bonus > 0 ? 1 : 0, "msg", u.bonus > 0 ? "Bonus " + m(u.bonus) + " can be transferred" : "No bonus",
                            "bonus_amount", (int) u.bonus, "sports_rolling", 0, "casino_rolling", 0,
                            "bonus_expire_on", date(System.currentTimeMillis() + 30 * 86_400_000L), "is_both", 0));
            return o("status", 1, "code", 200, "data", d);
        }

        JsonObject bonusTransfer(User u) {
            if (u.bonus <= 0) return o("status", 0, "code", 0, "message", "No bonus to transfer");
            double b = u.bonus;
            u.bonus = 0;
            u.cash += b;
            addTxn(u.username, "Bonus transfer", b, u.cash, "", System.currentTimeMillis());
            return o("status", 1, "code", 200, "message", "Bonus " + m(b) + " transferred to the balance", "data", balance(u));
        }

        // ------------------------------------------------------------ events and markets

        String slug(JsonObject ev) {
            String s = str(ev, "slug");
            return s != null ? s : sportSlug.getOrDefault(str(ev, "sportId"), "cricket");
        }

        long time(JsonObject ev) {
            Calendar c = Calendar.getInstance();
            String day = str(ev, "day");
            if ("inplay".equals(day)) return System.currentTimeMillis() - 3_600_000L;
            c.set(Calendar.HOUR_OF_DAY, ev.get("hour").getAsInt());
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            if ("tomorrow".equals(day)) c.add(Calendar.DAY_OF_MONTH, 1);
            else if (c.getTimeInMillis() < System.currentTimeMillis()) return System.currentTimeMillis() + 7_200_000L;
            return c.getTimeInMillis();
        }

        List<JsonObject> marketsOf(JsonObject ev, String... families) {
            List<JsonObject> r = new ArrayList<>();
            if (ev == null) return r;
            for (JsonElement e : ev.getAsJsonArray("markets")) {
                JsonObject mk = e.getAsJsonObject();
                if (families.length == 0 || in(str(mk, "type"), families)) r.add(mk);
            }
            return r;
        }

        boolean has(JsonObject ev, String... families) {
            return !marketsOf(ev, families).isEmpty();
        }

        List<String> ids(JsonObject ev) {
            List<String> r = new ArrayList<>();
            for (JsonObject mk : marketsOf(ev)) r.add(str(mk, "marketId"));
            return r;
        }

        static String min(JsonObject mk) {
            return mk.has("min") ? m(mk.get("min").getAsDouble()) : "100";
        }

        static String max(JsonObject mk) {
            return mk.has("max") ? m(mk.get("max").getAsDouble()) : "50000";
        }

        static String f(JsonObject o, String k) {
            return o.has(k) ? m(o.get(k).getAsDouble()) : "";
        }

        /** A market's seeded state flag (suspended, ballrunning): 1 or 0. */
        static int flag(JsonObject mk, String k) {
            return mk.has(k) ? mk.get(k).getAsInt() : 0;
        }

        int fav(User u, String marketId) {
            return u != null && u.favs.contains(marketId) ? 1 : 0;
        }

        /** The user's profit or loss on a runner if it wins, over the open matched bets. */
        double runnerPl(User u, String marketId, String secId) {
            double pl = 0;
            if (u == null) return 0;
            for (Bet b : bets) {
                if (!b.user.equals(u.username) || !b.status.equals("OPEN") || !b.matched || !b.marketId.equals(marketId)) continue;
                boolean back = isBack(b.bType);
                if (b.secId.equals(secId)) pl += back ? b.win : -b.loss;
                else pl += back ? -b.loss : b.win;
            }
            return pl;
        }

        boolean hasBets(User u, String marketId) {
            for (Bet b : bets) if (u != null && b.user.equals(u.username) && b.marketId.equals(marketId) && b.status.equals("OPEN")) return true;
            return false;
        }

        JsonObject sportEvent(JsonObject ev) {
            String eid = str(ev, "eventId");
            JsonArray odds = new JsonArray();
            JsonArray mlist = new JsonArray();
            List<JsonObject> mo = marketsOf(ev, "match_odd");
            if (!mo.isEmpty()) for (JsonElement re : mo.get(0).getAsJsonArray("runners"))
                odds.add(o("backPrice1", f(re.getAsJsonObject(), "back"), "layPrice1", f(re.getAsJsonObject(), "lay")));
            for (JsonObject mk : mo) mlist.add(o("marketId", str(mk, "marketId"), "eventId", eid, "marketName", str(mk, "title"), "marketTime", String.valueOf(time(ev) / 1000)));
            boolean live = "inplay".equals(str(ev, "day"));
            return o("slug", slug(ev), "type", live ? "IN_PLAY" : "UPCOMING", "eventId", eid, "title", str(ev, "title"),
                    "time", String.valueOf(time(ev)), "closeTime", date(time(ev) + 6 * 3_600_000L),
                    "is_fancy", has(ev, FANCY) ? "1" : "0", "isJackpot", has(ev, "jackpot") ? "1" : "0", "isGhoda", has(ev, "player_race") ? "1" : "0",
                    "is_tv", ev.has("is_tv") ? ev.get("is_tv").getAsInt() : 0, "marketList", mlist,
                    "is_bookmaker", has(ev, BOOK) ? "1" : "0", "is_goal", has(ev, "goals") ? "1" : "0", "odds", odds);
        }

        JsonObject sportsList() {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("sports")) {
                JsonObject s = e.getAsJsonObject();
                list.add(o("sport_id", str(s, "sport_id"), "sport_name", str(s, "sport_name"), "sport_slug", str(s, "sport_slug"),
                        "img", "", "icon", "", "is_new", 0));
            }
            return o("status", 1, "code", 200, "data", list, "slider", List.of(o("image", "")));
        }

        JsonObject eventAppList(User u) {
            JsonObject items = new JsonObject();
            for (String sl : new String[]{"cricket", "jackpot", "football", "election", "tennis", "cricket_casino", "binary", "kabaddi", "matka", "horse_racing"})
                items.add(sl, new JsonArray());
            for (JsonObject ev : events.values()) {
                String sl = slug(ev);
                if (!items.has(sl)) items.add(sl, new JsonArray());
                items.getAsJsonArray(sl).add(sportEvent(ev));
            }
            return o("status", 1, "code", 200, "data", o("items", items));
        }

        JsonObject inplayList() {
            JsonObject d = new JsonObject();
            for (String day : new String[]{"inplay", "today", "tomorrow"}) {
                Map<String, JsonArray> bySport = new LinkedHashMap<>();
                for (JsonObject ev : events.values()) {
                    String evDay = str(ev, "day");
                    if (!day.equals(evDay) || in(slug(ev), OWN_SCREEN)) continue; // its rows open the match-detail screen
                    bySport.computeIfAbsent(sportName.getOrDefault(str(ev, "sportId"), "Other"), k -> new JsonArray()).add(sportEvent(ev));
                }
                JsonArray groups = new JsonArray();
                bySport.forEach((k, v) -> groups.add(o("title", k, "list", v)));
                d.add(day, groups);
            }
            return o("status", 1, "code", 200, "data", d);
        }

        JsonObject matchMarket(User u, JsonObject ev, JsonObject mk) {
            String eid = str(ev, "eventId"), mid = str(mk, "marketId"), type = str(mk, "type");
            JsonArray runners = new JsonArray();
            for (JsonElement re : mk.getAsJsonArray("runners")) {
                JsonObject x = re.getAsJsonObject();
                runners.add(o("sportId", str(ev, "sportId"), "marketId", mid, "eventId", eid, "suspended", flag(mk, "suspended"),
                        "selectionId", str(x, "secId"), "runnerName", str(x, "name"), "minStack", min(mk), "maxStack", max(mk),
                        "maxProfitLimit", "1000000", "profit_loss", m(Math.round(runnerPl(u, mid, str(x, "secId")))), "mType", type,
                        "backprice", f(x, "back"), "backsize", "500", "layprice", f(x, "lay"), "laysize", "500", "status_api", 0,
                        "metaData", o("COLOURS_FILENAME", "")));
            }
            return o("mType", type, "marketId", mid, "eventId", eid, "time", String.valueOf(time(ev) / 1000), "marketName", str(mk, "title"),
                    "runners", runners, "info", "Min " + min(mk) + " / Max " + max(mk), "favourite", fav(u, mid));
        }

        JsonObject bookMarket(User u, JsonObject ev, JsonObject mk) {
            String eid = str(ev, "eventId"), mid = str(mk, "marketId"), type = str(mk, "type");
            JsonArray runners = new JsonArray();
            for (JsonElement re : mk.getAsJsonArray("runners")) {
                JsonObject x = re.getAsJsonObject();
                runners.add(o("sportId", str(ev, "sportId"), "marketId", mid, "eventId", eid, "sec_id", str(x, "secId"), "secId", str(x, "secId"),
                        "runner", str(x, "name"), "mType", type, "profitloss", m(Math.round(runnerPl(u, mid, str(x, "secId")))), "suspended", flag(mk, "suspended"), "ballrunning", flag(mk, "ballrunning"),
                        "minStack", min(mk), "maxStack", max(mk), "maxProfitLimit", "1000000",
                        "backprice", f(x, "back"), "backsize", "100", "layprice", f(x, "lay"), "laysize", "100", "status_api", 0));
            }
            return o("marketName", str(mk, "title"), "market_id", mid, "marketId", mid, "event_id", eid, "info", "Min " + min(mk) + " / Max " + max(mk),
                    "favourite", fav(u, mid), "runners", runners);
        }

        JsonObject fancyMarket(User u, JsonObject ev, JsonObject mk) {
            String mid = str(mk, "marketId");
            return o("marketId", mid, "market_id", mid, "eventId", str(ev, "eventId"), "event_id", str(ev, "eventId"), "title", str(mk, "title"),
                    "info", "Min " + min(mk) + " / Max " + max(mk), "suspended", flag(mk, "suspended"), "ballrunning", flag(mk, "ballrunning"), "mType", str(mk, "type"),
                    "sportId", str(ev, "sportId"), "is_book", hasBets(u, mid) ? "1" : "0", "minStack", min(mk), "maxStack", max(mk),
                    "maxProfitLimit", "1000000", "no", f(mk, "no"), "no_rate", f(mk, "no_rate"), "yes", f(mk, "yes"), "yes_rate", f(mk, "yes_rate"),
                    "difference", f(mk, "difference"), "ball", mk.has("ball") ? str(mk, "ball") : "",
                    "back", mk.has("odd") ? f(mk, "odd") : f(mk, "yes"), "lay", mk.has("even") ? f(mk, "even") : f(mk, "no"),
                    "odd", f(mk, "odd"), "even", f(mk, "even"), "favourite", fav(u, mid), "status_api", 0);
        }

        JsonArray list(User u, JsonObject ev, String family) {
            JsonArray a = new JsonArray();
            for (JsonObject mk : marketsOf(ev, family)) {
                if (in(family, ODDS)) a.add(matchMarket(u, ev, mk));
                else if (in(family, BOOK)) a.add(bookMarket(u, ev, mk));
                else a.add(fancyMarket(u, ev, mk));
            }
            return a;
        }

        JsonObject detail(User u, String eventId, String marketId) {
            JsonObject ev = events.get(eventId);
            if (ev == null) ev = marketEvent.get(eventId);
            if (ev == null) return fail("Event not found");
            JsonObject it = o("title", str(ev, "title"), "sport_id", str(ev, "sportId"));
            for (String fam : ODDS) {
                List<JsonObject> l = marketsOf(ev, fam);
                JsonObject pick = null;
                for (JsonObject mk : l) if (marketId == null || marketId.equals(str(mk, "marketId"))) { pick = mk; break; }
                if (pick == null && !l.isEmpty()) pick = l.get(0);
                if (pick != null) it.add(fam, matchMarket(u, ev, pick));
            }
            for (String fam : FANCY) if (!fam.equals("binary")) it.add(fam, list(u, ev, fam));
            for (String fam : BOOK) it.add(fam, list(u, ev, fam));
            JsonArray race = new JsonArray();
            for (JsonObject mk : marketsOf(ev, "player_race"))
                race.add(o("marketName", str(mk, "title"), "player_game_id", str(mk, "marketId"), "event_id", eventId,
                        "suspended", "0", "ballrunning", "0", "favourite", fav(u, str(mk, "marketId"))));
            it.add("player_race", race);
            it.add("is_tv", j(ev.has("is_tv") ? ev.get("is_tv").getAsInt() : 0));
            it.add("isScore", j(ev.has("score") ? 1 : 0));
            it.add("scoreData", j(ev.has("score") ? str(ev, "score") : ""));
            it.add("channelId", j(ev.has("channelId") ? str(ev, "channelId") : ""));
            it.add("streamType", j(1)); // tv-stream answers an iframe
            it.add("is_virtual", j(has(ev, "virtual_cricket") ? 1 : 0));
            return o("status", 1, "code", 200, "msg", "", "updatedOn", date(changed),
                    "data", o("items", it, "marketIdsArr", ids(ev)));
        }

        JsonObject eventWith(User u, String eventId, String family) {
            JsonObject ev = events.get(eventId);
            if (ev == null) return fail("Event not found");
            return o("status", 1, "code", 200, "message", "", "updatedOn", date(changed),
                    "data", o("items", o("title", str(ev, "title"), family, list(u, ev, family)), "marketIdsArr", ids(ev)));
        }

        JsonObject election(User u, String eventId) {
            JsonObject ev = events.get(eventId);
            if (ev == null) return fail("Event not found");
            JsonObject it = o("title", str(ev, "title"), "sport", slug(ev), "bookmaker", list(u, ev, "bookmaker"),
                    "fancy2", list(u, ev, "fancy2"), "fancy3", list(u, ev, "fancy3"),
                    "is_tv", ev.has("is_tv") ? ev.get("is_tv").getAsInt() : 0, "channelId", ev.has("channelId") ? str(ev, "channelId") : "");
            return o("status", 1, "code", 200, "message", "", "updatedOn", date(changed), "data", o("items", it, "marketIdsArr", ids(ev)));
        }

        JsonObject jackpotList(String eventId) {
            JsonObject ev = events.get(eventId);
            if (ev == null) return fail("Event not found");
            JsonArray items = new JsonArray();
            for (JsonObject mk : marketsOf(ev, "jackpot"))
                items.add(o("title", str(mk, "title"), "market_id", str(mk, "marketId"), "event_id", eventId, "gameid", str(mk, "gameid")));
            return o("status", 1, "code", 200, "data", o("title", str(ev, "title"), "game_title", "Jackpot", "items", items));
        }

        JsonObject jackpotDash(String eventId) {
            JsonObject ev = events.get(eventId);
            if (ev == null) return fail("Event not found");
            int fancy = marketsOf(ev, "fancy2", "fancy3").size(), khado = marketsOf(ev, "khado").size(), jp = marketsOf(ev, "jackpot").size();
            JsonArray items = new JsonArray();
            items.add(o("title", str(ev, "title"), "slug", slug(ev), "totalcount", String.valueOf(jp),
                    "is_jackpot", jp > 0 ? "1" : "0", "is_fancy", fancy + khado > 0 ? "1" : "0"));
            return o("status", 1, "code", 200, "data", o("title", str(ev, "title"), "items", items,
                    "fancycount", String.valueOf(fancy), "khadocount", String.valueOf(khado)));
        }

        JsonObject jackpotFancy(User u, String eventId, boolean khado) {
            JsonObject ev = events.get(eventId);
            if (ev == null) return fail("Event not found");
            JsonObject items = khado ? o("khado", list(u, ev, "khado")) : o("fancy2", list(u, ev, "fancy2"), "fancy3", list(u, ev, "fancy3"));
            return o("status", 1, "code", 200, "message", "", "updatedOn", date(changed),
                    "data", o("title", str(ev, "title"), "items", items, "marketIdsArr", ids(ev)));
        }

        JsonObject jackpotDetail(Req r, User u) {
            String mid = r.s0("market_id", "marketId");
            JsonObject mk = markets.get(mid);
            JsonObject ev = marketEvent.get(mid);
            if (mk == null || !"jackpot".equals(str(mk, "type"))) return fail("Jackpot not found");
            JsonArray jp = new JsonArray();
            for (JsonElement re : mk.getAsJsonArray("runners")) {
                JsonObject x = re.getAsJsonObject();
                String[] pair = str(x, "name").split(" / ");
                jp.add(o("sportId", str(ev, "sportId"), "event_id", str(ev, "eventId"), "market_id", mid, "sec_id", str(x, "secId"),
                        "team_a", "Team A", "team_a_player", pair[0], "team_b", "Team B", "team_b_player", pair.length > 1 ? pair[1] : "",
                        "slug", "jackpot", "rate", f(x, "back"), "suspended", 0, "profitloss", m(runnerPl(u, mid, str(x, "secId")))));
            }
            JsonArray betList = new JsonArray();
            for (Bet b : bets)
                if (b.user.equals(u.username) && b.marketId.equals(mid) && b.status.equals("OPEN"))
                    betList.add(o("price", m(b.price), "size", m(b.size), "win", m(b.win), "description", b.runner));
            String[] teams = str(ev, "title").replace(" Jackpot", "").split(" v ");
            JsonObject items = o("title", str(ev, "title"), "sub_title", str(mk, "title"), "game_title", "Jackpot", "sport", slug(ev),
                    "runner1", teams[0], "runner2", teams.length > 1 ? teams[1] : "", "jackpot", jp,
                    "setting", o("min", min(mk), "max", max(mk), "win", "x" + f(mk, "rate")), "commentary", o("commentry", ""));
            return o("status", 1, "code", 200, "updatedOn", date(changed), "data", o("items", items, "betList", betList));
        }

        JsonObject lottery(User u, String eventId) {
            JsonObject ev = events.get(eventId);
            if (ev == null) return fail("Event not found");
            JsonArray l = new JsonArray();
            for (JsonObject mk : marketsOf(ev, "lottery"))
                for (int n = 0; n < 10; n++)
                    l.add(o("sportId", str(ev, "sportId"), "event_id", eventId, "market_id", str(mk, "marketId"), "title", str(mk, "title"),
                            "minStack", min(mk), "maxStack", max(mk), "maxProfitLimit", "1000000", "is_book", hasBets(u, str(mk, "marketId")) ? "1" : "0",
                            "number", n, "rate", f(mk, "rate"), "mType", "lottery"));
            return o("status", 1, "code", 200, "message", "", "updatedOn", date(changed),
                    "data", o("items", o("title", str(ev, "title"), "lottery", l)));
        }

        JsonObject matka(String eventId) {
            JsonObject ev = events.get(eventId);
            if (ev == null) return fail("Event not found");
            JsonObject items = o("title", str(ev, "title"));
            for (JsonObject mk : marketsOf(ev, MATKA)) {
                String fam = str(mk, "type");
                Map<String, JsonArray> rows = new LinkedHashMap<>();
                if (fam.equals("single")) for (int d = 0; d < 10; d++) rows.computeIfAbsent("0-9", k -> new JsonArray()).add(sub(String.valueOf(d)));
                else if (fam.equals("jodi")) for (int d = 0; d < 100; d++) rows.computeIfAbsent((d / 10) + "x", k -> new JsonArray()).add(sub(String.format("%02d", d)));
                else for (int a = 0; a < 10; a++) for (int b = a; b < 10; b++) for (int c = b; c < 10; c++) {
                    int kind = (a == b && b == c) ? 3 : (a == b || b == c) ? 2 : 1;
                    if (kind == (fam.equals("singlePatti") ? 1 : fam.equals("doublePatti") ? 2 : 3))
                        rows.computeIfAbsent(String.valueOf((a + b + c) % 10), k -> new JsonArray()).add(sub("" + a + b + c));
                }
                JsonArray runners = new JsonArray();
                rows.forEach((row, subs) -> runners.add(o("sportId", str(ev, "sportId"), "marketId", str(mk, "marketId"), "eventId", eventId,
                        "sec_id", row, "selection_row", row, "sub_runners", subs, "minStack", min(mk), "maxStack", max(mk),
                        "maxProfitLimit", "1000000", "mType", fam, "backprice", f(mk, "rate"))));
                items.add(fam, o("marketName", str(mk, "title"), "info", "Pays x" + f(mk, "rate"), "runners", runners));
            }
            return o("status", 1, "code", 200, "message", "", "data", o("items", items));
        }

        static JsonObject sub(String n) {
            return o("secId", n, "runner", n);
        }

        JsonObject playerGame(String eventId, String gameId) {
            JsonObject ev = events.get(eventId);
            if (ev == null) return fail("Event not found");
            JsonArray ml = new JsonArray();
            for (JsonObject mk : marketsOf(ev, "player_race")) {
                if (gameId != null && !gameId.equals(str(mk, "marketId"))) continue;
                JsonArray runners = new JsonArray();
                for (JsonElement re : mk.getAsJsonArray("runners"))
                    runners.add(o("sportId", str(ev, "sportId"), "marketId", str(mk, "marketId"), "eventId", eventId,
                            "secId", str(re.getAsJsonObject(), "secId"), "runner", str(re.getAsJsonObject(), "name"), "mType", "player_race",
                            "back", f(re.getAsJsonObject(), "back"), "lay", f(re.getAsJsonObject(), "lay")));
                ml.add(o("marketId", str(mk, "marketId"), "title", str(mk, "title"), "runners", runners,
                        "minStack", min(mk), "maxStack", max(mk), "minRunDiff", "1", "maxRunDiff", "50"));
            }
            return o("status", 1, "code", 200, "message", "", "data", o("items", o("title", str(ev, "title"), "market_list", ml)));
        }

        /** get_odds: the live prices of the markets (or events) whose ids are posted. */
        JsonObject getOdds(Req r) {
            Set<String> want = new LinkedHashSet<>();
            JsonArray a = r.array != null ? r.array : new JsonArray();
            for (JsonElement e : a) want.add(e.getAsString());
            JsonObject items = new JsonObject();
            for (String k : new String[]{"match_odd", "bookmaker", "bookmaker2", "virtual_cricket", "fancy", "fancy2", "fancy3", "oddeven",
                    "meter", "ballbyball", "khado", "binary", "line_market", "goals", "set_market"})
                items.add(k, new JsonArray());
            for (JsonObject ev : events.values()) {
                for (JsonObject mk : marketsOf(ev)) {
                    String mid = str(mk, "marketId"), fam = str(mk, "type");
                    if (!want.contains(mid) && !want.contains(str(ev, "eventId"))) continue;
                    // Goals and set markets are read, like match odds, from the match-odds list.
                    if (in(fam, ODDS) || in(fam, "goals", "set_market")) {
                        JsonArray odds = new JsonArray();
                        for (JsonElement re : mk.getAsJsonArray("runners")) {
                            JsonObject x = re.getAsJsonObject();
                            odds.add(o("selectionId", str(x, "secId"), "backPrice1", f(x, "back"), "backSize1", "500",
                                    "layPrice1", f(x, "lay"), "laySize1", "500", "isStatus", flag(mk, "suspended")));
                        }
                        items.getAsJsonArray("match_odd").add(o("market_id", mid, "marketId", mid, "inplay", "inplay".equals(str(ev, "day")) ? "1" : "0",
                                "status", "OPEN", "odds", odds));
                    } else if (in(fam, BOOK)) {
                        JsonArray runners = new JsonArray();
                        for (JsonElement re : mk.getAsJsonArray("runners")) {
                            JsonObject x = re.getAsJsonObject();
                            runners.add(o("secId", str(x, "secId"), "back", f(x, "back"), "lay", f(x, "lay"), "suspended", flag(mk, "suspended"), "ballrunning", flag(mk, "ballrunning")));
                        }
                        items.getAsJsonArray(in(fam, "bookmaker2", "virtual_cricket", "goals", "set_market") ? fam : "bookmaker")
                                .add(o("market_id", mid, "marketId", mid, "runners", runners));
                    } else if (in(fam, FANCY)) {
                        JsonObject rates = o("no", f(mk, "no"), "no_rate", f(mk, "no_rate"), "yes", f(mk, "yes"), "yes_rate", f(mk, "yes_rate"));
                        int ball = flag(mk, "ballrunning");
                        JsonObject x = o("market_id", mid, "marketId", mid, "suspended", flag(mk, "suspended"), "ball_running", ball, "ballRunning", ball, "ballrunning", ball,
                                "difference", f(mk, "difference"), "back", mk.has("odd") ? f(mk, "odd") : f(mk, "yes"),
                                "lay", mk.has("even") ? f(mk, "even") : f(mk, "no"), "odd", f(mk, "odd"), "even", f(mk, "even"), "data", rates);
                        for (Map.Entry<String, JsonElement> e : rates.entrySet()) x.add(e.getKey(), e.getValue());
                        items.getAsJsonArray(fam).add(x);
                        // The line-market rows read their live prices from the match-odds list: one runner.
                        if (fam.equals("line_market"))
                            items.getAsJsonArray("match_odd").add(o("market_id", mid, "marketId", mid, "status", "OPEN", "odds", List.of(o("selectionId", mid,
                                    "backPrice1", f(mk, "yes"), "backSize1", f(mk, "yes_rate"), "layPrice1", f(mk, "no"), "laySize1", f(mk, "no_rate"), "isStatus", flag(mk, "suspended")))));
                    }
                }
            }
            return o("status", 1, "code", 200, "data", o("items", items));
        }

        // ------------------------------------------------------------ favourites and my markets

        JsonObject favourite(Req r, User u) {
            String id = r.s("marketId", "market_id");
            if (id == null || id.isEmpty()) id = r.s0("eventId", "event_id");
            if (id.isEmpty()) return o("status", 0, "code", 0, "message", "Nothing to mark");
            String want = r.s0("favourite");
            boolean on = want.isEmpty() ? !u.favs.contains(id) : !want.equals("0");
            if (on) u.favs.add(id);
            else u.favs.remove(id);
            changed = Math.max(System.currentTimeMillis(), changed + 1000);
            return o("status", 1, "code", 200, "message", on ? "Added to favourites" : "Removed from favourites", "favourite", on ? 1 : 0);
        }

        JsonObject myMarkets(User u, boolean favourites) {
            JsonArray items = new JsonArray();
            List<String> idsAll = new ArrayList<>();
            for (JsonObject ev : events.values()) {
                String eid = str(ev, "eventId");
                JsonObject me = o("title", str(ev, "title"), "event_id", eid, "sport_id", str(ev, "sportId"), "slug", slug(ev));
                boolean any = false;
                for (String fam : new String[]{"match_odd", "completed_match", "tied_match", "fancy", "fancy2", "line_market", "khado", "fancy3",
                        "bookmaker", "bookmaker2", "goals", "set_market", "virtual_cricket", "oddeven", "meter"}) {
                    JsonArray l = new JsonArray();
                    for (JsonObject mk : marketsOf(ev, fam)) {
                        String mid = str(mk, "marketId");
                        if (favourites ? !(u.favs.contains(mid) || u.favs.contains(eid)) : !hasBets(u, mid)) continue;
                        l.add(in(fam, ODDS) ? matchMarket(u, ev, mk) : in(fam, BOOK) ? bookMarket(u, ev, mk) : fancyMarket(u, ev, mk));
                        idsAll.add(mid);
                        any = true;
                    }
                    me.add(fam.equals("match_odd") ? "matchodd" : fam.equals("oddeven") ? "odd_even" : fam, l);
                }
                if (any) items.add(me);
            }
            return o("status", 1, "code", 200, "updatedOn", date(changed), "data", o("items", items, "marketIdsArr", idsAll));
        }

        // ------------------------------------------------------------ bets

        /** A fancy priced on a run line (yes/no at a score); odd/even and other-market (fancy3) are two-outcome markets. */
        static boolean runLine(String fam) {
            return in(fam, FANCY) && !in(fam, "oddeven", "fancy3");
        }

        static boolean isBack(String bType) {
            String t = bType == null ? "" : bType.toLowerCase(Locale.ROOT);
            return !(t.equals("lay") || t.equals("no") || t.equals("l"));
        }

        /** {win, loss} of a stake: odds markets (and fancy3, odd/even) in decimal odds, bookmaker in percent, fancy with its rate. */
        static double[] winLoss(String fam, String bType, double price, double rate, double size) {
            boolean back = isBack(bType);
            double odds;
            if (runLine(fam)) {
                double r = (rate > 0 ? rate : 100) / 100.0;
                return back ? new double[]{size * r, size} : new double[]{size, size * r};
            }
            if (fam.equals("player_race")) return new double[]{price * size, price * size};
            if (in(fam, PERCENT)) odds = 1 + price / 100.0;
            else if (in(fam, MATKA) || in(fam, "lottery", "jackpot")) return new double[]{size * Math.max(price - 1, 0), size};
            else odds = price;
            return back ? new double[]{size * (odds - 1), size} : new double[]{size, size * (odds - 1)};
        }

        JsonObject betReply(int status, String msg, User u) {
            return o("status", status, "code", status == 1 ? 200 : 0, "message", msg, "data", o("balance", balance(u)));
        }

        JsonObject placeBet(Req r, User u) {
            String mid = r.s0("marketId", "market_id", "mid");
            JsonObject mk = markets.get(mid);
            JsonObject ev = marketEvent.get(mid);
            if (mk == null) return betReply(0, "Market not found", u);
            String fam = str(mk, "type");
            double size = r.d("size", "stake", "amount");
            double price = r.d("price", "odds");
            double rate = r.d("rate");
            String bType = r.s0("bType", "bet_type", "betType", "type");
            String secId = r.s0("selectionId", "secId", "sec_id", "selection_id");
            if (in(fam, MATKA) || in(fam, "lottery", "jackpot")) {
                double mr = mk.has("rate") ? mk.get("rate").getAsDouble() : 0;
                if (fam.equals("jackpot")) for (JsonElement re : mk.getAsJsonArray("runners"))
                    if (str(re.getAsJsonObject(), "secId").equals(secId)) mr = re.getAsJsonObject().get("back").getAsDouble();
                price = mr;
                rate = mr;
                bType = "back";
            }
            if (size <= 0) return betReply(0, "Please enter a stake", u);
            double minS = num(min(mk)), maxS = num(max(mk));
            // A cash-out (cashOutData) hedges the book, whatever its size.
            // A player race bet is a run value (price, within the stake limits) times a run difference (size, 1 - 50).
            double stake = fam.equals("player_race") ? price : size;
            if (stake < minS && !r.body.has("cashOutData")) return betReply(0, "Minimum stake is " + m(minS), u);
            if (stake > maxS) return betReply(0, "Maximum stake is " + m(maxS), u);
            if (fam.equals("player_race") && size > 50) return betReply(0, "Maximum run difference is 50", u);
            if ((in(fam, ODDS) || in(fam, BOOK) || fam.equals("player_race")) && price <= (in(fam, PERCENT) ? 0 : 1))
                return betReply(0, "Odds changed, please try again", u);
            String runner = r.s("runner", "runnerName");
            boolean matched = true;
            if (in(fam, ODDS) || in(fam, BOOK) || fam.equals("jackpot") || fam.equals("player_race")) {
                JsonObject rn = null;
                for (JsonElement re : mk.getAsJsonArray("runners")) if (str(re.getAsJsonObject(), "secId").equals(secId)) rn = re.getAsJsonObject();
                if (rn == null) return betReply(0, "Selection not found", u);
                if (runner == null || runner.isEmpty()) runner = str(rn, "name");
                if (in(fam, ODDS)) {
                    double cur = isBack(bType) ? num(f(rn, "back")) : num(f(rn, "lay"));
                    matched = isBack(bType) ? price <= cur : price >= cur;
                } else if (in(fam, BOOK)) {
                    price = isBack(bType) ? num(f(rn, "back")) : num(f(rn, "lay"));
                }
            } else if (runLine(fam)) {
                double line = isBack(bType) ? num(f(mk, "yes")) : num(f(mk, "no"));
                double lineRate = isBack(bType) ? num(f(mk, "yes_rate")) : num(f(mk, "no_rate"));
                if (price != 0 && price != line && !fam.equals("khado")) return betReply(0, "Run changed, please try again", u);
                if (price == 0) price = line;
                rate = lineRate > 0 ? lineRate : 100;
                secId = mid;
            }
            double[] wl = winLoss(fam, bType, price, rate, size);
            Bet b = new Bet();
            b.id = "B" + (seq++);
            b.user = u.username;
            b.eventId = str(ev, "eventId");
            b.eventName = str(ev, "title");
            b.sportId = str(ev, "sportId");
            b.marketId = mid;
            b.marketName = str(mk, "title");
            b.family = fam;
            b.secId = secId.isEmpty() ? r.s0("secRaw", "number") : secId;
            b.runner = runner != null && !runner.isEmpty() ? runner : in(fam, FANCY) ? str(mk, "title") : str(mk, "title") + " " + b.secId;
            boolean yesNo = runLine(fam); // odd/even and other-market bets keep their back/lay
            b.bType = isBack(bType) ? (yesNo ? "yes" : "back") : (yesNo ? "no" : "lay");
            b.price = price;
            b.rate = rate > 0 ? rate : price;
            b.size = size;
            b.win = wl[0];
            b.loss = wl[1];
            b.matched = matched;
            b.time = System.currentTimeMillis();
            bets.add(b);
            if (available(u) < -1e-9) {
                bets.remove(b);
                return betReply(0, "Insufficient balance", u);
            }
            changed = Math.max(System.currentTimeMillis(), changed + 1000);
            return betReply(1, matched ? "Bet placed successfully" : "Bet placed as unmatched", u);
        }

        JsonObject deleteBet(Req r, User u) {
            String id = r.s0("id", "bet_id", "betId", "_id");
            for (Bet b : bets) {
                if (b.id.equals(id) && b.user.equals(u.username)) {
                    if (!b.status.equals("OPEN") || b.matched)
                        return o("status", 0, "error", o("message", "Only an unmatched bet can be deleted", "httpStatus", 400));
                    b.status = "DELETED";
                    changed = Math.max(System.currentTimeMillis(), changed + 1000);
                    return o("status", 1, "success", o("message", "Bet deleted"));
                }
            }
            return o("status", 0, "error", o("message", "Bet not found", "httpStatus", 404));
        }

        /**
         * /stub/settle (the operator's side, outside the app's API): ends a market with its winner (a
         * runner's id or name) or final score. Its open matched bets win or lose by the stand-in's own
         * rules, each moving its profit or loss into the cash with a statement row; unmatched ones lapse.
         */
        synchronized JsonObject settle(Req r) {
            String mid = r.s0("marketId", "market_id"), outcome = r.s0("winner", "score"), winner = outcome;
            JsonObject mk = markets.get(mid);
            if (mk == null || outcome.isEmpty()) return fail("A market id and its winner or score are needed");
            if (mk.has("runners")) for (JsonElement re : mk.getAsJsonArray("runners")) {
                JsonObject x = re.getAsJsonObject();
                if (outcome.equals(str(x, "secId")) || outcome.equalsIgnoreCase(str(x, "name"))) {
                    outcome = str(x, "secId");
                    winner = str(x, "name");
                }
            }
            JsonArray l = new JsonArray();
            for (Bet b : bets) {
                if (!b.marketId.equals(mid) || !b.status.equals("OPEN")) continue;
                if (!b.matched) {
                    b.status = "DELETED";
                    continue;
                }
                b.status = "SETTLED";
                b.result = wins(b, outcome) ? "WIN" : "LOSS";
                b.winner = winner;
                User u = user(b.user);
                u.cash += b.pl();
                addTxn(u.username, b.eventName + " / " + b.marketName + " (" + b.result + ")", b.pl(), u.cash, b.marketId, System.currentTimeMillis());
                l.add(accountBet(b));
            }
            changed = Math.max(System.currentTimeMillis(), changed + 1000);
            return o("status", 1, "marketId", mid, "winner", winner, "settled", l);
        }

        /** A khado bet wins from its price up to its price plus the market's difference, which the book reads as "diff". */
        String diff(Bet b) {
            JsonObject mk = markets.get(b.marketId);
            return "khado".equals(b.family) && mk != null && mk.has("difference") ? m(b.price + mk.get("difference").getAsDouble()) : "0";
        }

        JsonObject runnerBet(Bet b) {
            return o("_id", o("$oid", b.id), "id", b.id, "price", m(b.price), "rate", m(b.rate), "size", m(b.size), "win", m(b.win), "loss", m(b.loss),
                    "bType", b.bType, "status", b.status.equals("OPEN") ? 1 : 0, "mType", b.family, "runner", b.runner, "is_match", b.matched ? 1 : 0,
                    "diff", diff(b), "market", b.marketName, "mid", b.marketId, "marketId", b.marketId, "secId", b.secId,
                    "description", b.eventName + " / " + b.marketName + " / " + b.runner, "created_on", date(b.time));
        }

        /** The title of a bet's group, as the event screens pick their groups; odds markets by market name. */
        static String group(Bet b) {
            switch (b.family) {
                case "fancy3": return "Other Market";
                case "khado": return "Khado";
                case "player_race": return "Player Race";
                default: return in(b.family, MATKA) ? "Matka" : in(b.family, FANCY) ? "Session" : b.marketName;
            }
        }

        /** user-data/{event} and user-match-unmatch-data/{event}: the open bets grouped as the screens read them. */
        JsonObject betsOf(User u, String eventId, String marketId, boolean grouped) {
            Map<String, JsonArray> matched = new LinkedHashMap<>(), unmatched = new LinkedHashMap<>();
            for (Bet b : bets) {
                if (!b.user.equals(u.username) || !b.status.equals("OPEN")) continue;
                if (eventId != null && !eventId.equals(b.eventId)) continue;
                if (marketId != null && !marketId.isEmpty() && !marketId.equals(b.marketId)) continue;
                (b.matched ? matched : unmatched).computeIfAbsent(group(b), k -> new JsonArray()).add(runnerBet(b));
            }
            JsonArray m1 = new JsonArray(), m2 = new JsonArray();
            matched.forEach((k, v) -> m1.add(o("title", k, "dataList", v)));
            unmatched.forEach((k, v) -> m2.add(o("title", k, "dataList", v)));
            return o("status", 1, "code", 200, "message", "", "data", o("matched", m1, "unmatched", m2, "balance", balance(u)));
        }

        JsonObject currentBets(User u) {
            JsonArray l = new JsonArray();
            for (int i = bets.size() - 1; i >= 0; i--) {
                Bet b = bets.get(i);
                if (!b.user.equals(u.username) || !b.status.equals("OPEN") && !b.status.equals("DELETED")) continue;
                JsonObject x = runnerBet(b);
                x.addProperty("side", b.bType);
                x.addProperty("is_deleted", b.status.equals("DELETED") ? "1" : "0");
                x.addProperty("date", b.time);
                l.add(x);
            }
            return o("status", 1, "code", 200, "data", l);
        }

        JsonObject betList(Req r, User u) {
            String mid = r.s0("market_id", "marketId");
            String eid = r.s0("event_id", "eventId");
            JsonArray l = new JsonArray();
            for (Bet b : bets)
                if (b.user.equals(u.username) && b.status.equals("OPEN") && (mid.isEmpty() ? b.eventId.equals(eid) : b.marketId.equals(mid)))
                    l.add(o("runner", b.runner, "rate", m(b.rate), "price", m(b.price), "size", m(b.size), "win", m(b.win), "loss", m(b.loss),
                            "bType", b.bType, "diff", diff(b), "secId", b.secId));
            return o("status", 1, "code", 200, "message", "", "data", o("betList", l));
        }

        JsonObject plItem(User u, JsonObject mk, JsonObject rn) {
            String mid = str(mk, "marketId");
            return o("marketId", mid, "runner", str(rn, "name"), "secId", str(rn, "secId"), "profit_loss", m(Math.round(runnerPl(u, mid, str(rn, "secId")))));
        }

        /** With event_id: the book per market family; with match_odd/bookmaker id lists: one flat list. */
        JsonObject bookMatchOdds(Req r, User u) {
            String eid = r.s("event_id", "eventId");
            if (eid != null && events.containsKey(eid)) {
                JsonObject d = new JsonObject();
                for (String fam : new String[]{"bookmaker", "match_odd", "completed_match", "tied_match", "virtual_cricket", "winner", "goals", "set_market", "bookmaker2", "super_over"}) {
                    JsonArray l = new JsonArray();
                    for (JsonObject mk : marketsOf(events.get(eid), fam))
                        for (JsonElement re : mk.getAsJsonArray("runners")) l.add(plItem(u, mk, re.getAsJsonObject()));
                    d.add(fam, l);
                }
                return o("status", 1, "code", 200, "data", d);
            }
            JsonArray l = new JsonArray();
            for (String k : new String[]{"match_odd", "bookmaker"}) {
                JsonElement ids = r.body.get(k);
                if (ids == null || !ids.isJsonArray()) continue;
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject mk = markets.get(id.getAsString());
                    if (mk != null && mk.has("runners")) for (JsonElement re : mk.getAsJsonArray("runners")) l.add(plItem(u, mk, re.getAsJsonObject()));
                }
            }
            return o("status", 1, "code", 200, "data", l);
        }

        /** A fancy or lottery book: the profit or loss at each outcome around the bets' lines. */
        JsonObject fancyBook(Req r, User u) {
            String mid = r.s0("market_id", "marketId");
            List<Bet> l = new ArrayList<>();
            for (Bet b : bets) if (b.user.equals(u.username) && b.status.equals("OPEN") && b.marketId.equals(mid)) l.add(b);
            JsonArray book = new JsonArray();
            boolean lottery = r.path.contains("lottery");
            int lo = lottery ? 0 : Integer.MAX_VALUE, hi = lottery ? 9 : Integer.MIN_VALUE;
            if (!lottery) for (Bet b : l) { lo = Math.min(lo, (int) b.price - 5); hi = Math.max(hi, (int) b.price + 5); }
            for (int run = Math.max(lo, 0); run <= hi; run++) {
                double pl = 0;
                for (Bet b : l) {
                    boolean hit = lottery ? b.secId.equals(String.valueOf(run)) : wins(b, String.valueOf(run));
                    pl += hit ? b.win : -b.loss;
                }
                book.add(o("price", String.valueOf(run), "run", String.valueOf(run), "profitLoss", m(pl), "profit_loss", m(pl)));
            }
            return o("status", 1, "code", 200, "data", book);
        }

        /** cash-out: the hedge bet that evens a two-runner book (side, stake and odds). */
        JsonObject cashOut(Req r, User u) {
            JsonElement d = r.body.get("data");
            if (d == null && r.body.has("cashOutData")) d = r.body.get("cashOutData");
            if (d == null || !d.isJsonArray() || d.getAsJsonArray().size() != 2) return o("status", 0, "code", 0, "message", "Cashout not applicable for now!");
            JsonObject a = d.getAsJsonArray().get(0).getAsJsonObject(), b = d.getAsJsonArray().get(1).getAsJsonObject();
            String mid = str(a, "marketId");
            double pa = runnerPl(u, mid, str(a, "selectionId")), pb = runnerPl(u, mid, str(b, "selectionId"));
            if (!hasBets(u, mid) || Math.abs(pa - pb) < 1) return o("status", 0, "code", 0, "message", "Book not available!");
            JsonObject mk = markets.get(mid);
            boolean pct = mk != null && in(str(mk, "type"), PERCENT);
            double back = num(str(a, "backprice")), lay = num(str(a, "layprice"));
            double oBack = pct ? 1 + back / 100 : back, oLay = pct ? 1 + lay / 100 : lay;
            boolean layIt = pa > pb;
            double odds = layIt ? oLay : oBack;
            if (odds <= 1) return o("status", 0, "code", 0, "message", "Cashout not applicable for now!");
            double stake = Math.round(Math.abs(pa - pb) / odds);
            String side = layIt ? "LAY" : "BACK";
            return o("status", 1, "code", 200, "data", o("marketId", mid, "selectionId", str(a, "selectionId"), "side", side, "type", side,
                    "amount", m(stake), "price", m(stake), "rate", m(layIt ? lay : back)));
        }

        // ------------------------------------------------------------ reports

        /** The [from, to] range of a report body (start_date/end_date); all time if absent. */
        static long[] range(Req r) {
            long from = parseDate(r.s("start_date", "from_date", "startDate"), false);
            long to = parseDate(r.s("end_date", "to_date", "endDate"), true);
            return new long[]{from < 0 ? Long.MIN_VALUE : from, to < 0 ? Long.MAX_VALUE : to};
        }

        static boolean within(long t, long[] rg) {
            return t >= rg[0] && t <= rg[1];
        }

        static boolean casinoBet(Bet b) {
            return in(b.family, "teenpatti", "casino", "livegame3", "livegame1", "livegame2");
        }

        JsonObject statement(Req r, User u) {
            long[] rg = range(r);
            String type = r.s0("type").toLowerCase(Locale.ROOT);
            JsonArray l = new JsonArray();
            for (int i = txns.size() - 1; i >= 0; i--) {
                Txn t = txns.get(i);
                if (!t.user.equals(u.username) || !within(t.time, rg)) continue;
                boolean betRow = !t.marketId.isEmpty();
                if ((type.contains("deposit") || type.contains("withdraw") || type.equals("2")) && betRow) continue;
                if ((type.contains("game") || type.contains("bet") || type.equals("1")) && !betRow) continue;
                l.add(o("voucherId", t.id, "voucher_id", t.id, "narration", t.narration, "description", t.narration, "amount", m(t.amount),
                        "balance", m(t.balance), "runningBalance", m(t.balance), "type", t.amount < 0 ? "DEBIT" : "CREDIT", "status", 1,
                        "settled_date", date(t.time), "created_on", date(t.time), "marketId", betRow ? t.marketId : null, "accountSid", betRow ? t.marketId : null));
            }
            int page = (int) r.d("page"), per = 20; // the statement screen asks page by page while it scrolls
            if (page < 1) return o("status", 1, "code", 200, "data", l);
            JsonArray part = new JsonArray();
            for (int i = (page - 1) * per; i < Math.min(l.size(), page * per); i++) part.add(l.get(i));
            return o("status", 1, "code", 200, "data", part);
        }

        JsonObject accountBet(Bet b) {
            JsonObject x = runnerBet(b);
            x.addProperty("profitLoss", m(b.pl()));
            x.addProperty("result", b.result);
            x.addProperty("status", b.result);
            x.addProperty("side", b.bType);
            x.addProperty("date", b.time);
            x.addProperty("updated_on", date(b.time));
            return x;
        }

        JsonObject accountBets(Req r, User u) {
            String mid = r.s0("marketId", "market_id", "accountSid");
            JsonArray l = new JsonArray();
            for (Bet b : bets) if (b.user.equals(u.username) && b.status.equals("SETTLED") && b.marketId.equals(mid)) l.add(accountBet(b));
            return o("status", 1, "code", 200, "data", l);
        }

        /** Settled bets; with cancel 1 the deleted (cancelled) ones. */
        JsonObject betHistory(Req r, User u, String family) {
            long[] rg = range(r);
            boolean cancelled = in(r.s0("cancel"), "1", "true");
            JsonArray l = new JsonArray();
            for (int i = bets.size() - 1; i >= 0; i--) {
                Bet b = bets.get(i);
                if (!b.user.equals(u.username) || !within(b.time, rg)) continue;
                if (family == null ? casinoBet(b) : !b.family.equals(family)) continue;
                if (!b.status.equals(cancelled ? "DELETED" : "SETTLED")) continue;
                l.add(accountBet(b));
            }
            return o("status", 1, "code", 200, "data", o("items", l));
        }

        JsonObject casinoHistory(Req r, User u, String family) {
            long[] rg = range(r);
            boolean cancelled = in(r.s0("cancel"), "1", "true");
            JsonArray l = new JsonArray();
            for (int i = bets.size() - 1; i >= 0; i--) {
                Bet b = bets.get(i);
                if (!b.user.equals(u.username) || !b.family.equals(family) || !within(b.time, rg)) continue;
                if (b.status.equals("DELETED") != cancelled) continue;
                JsonObject x = accountBet(b);
                x.addProperty("amount", m(b.pl()));
                x.addProperty("type", b.pl() >= 0 ? "CREDIT" : "DEBIT");
                x.addProperty("betType", b.bType);
                x.addProperty("stake", m(b.size));
                x.addProperty("price", m(b.size)); // the Live Game 3 rows read the stake here and the odds from "rate"
                x.addProperty("created_date", date(b.time));
                l.add(x);
            }
            return o("status", 1, "code", 200, "errorCode", 200, "data", o("items", l, "bets", l));
        }

        List<Bet> settled(User u, long[] rg) {
            List<Bet> l = new ArrayList<>();
            for (Bet b : bets) if (b.user.equals(u.username) && b.status.equals("SETTLED") && within(b.time, rg)) l.add(b);
            return l;
        }

        JsonObject plSports(Req r, User u) {
            Map<String, Double> pl = new LinkedHashMap<>();
            double total = 0;
            for (Bet b : settled(u, range(r))) {
                pl.merge(b.sportId, (double) Math.round(b.pl()), Double::sum);
                total += Math.round(b.pl());
            }
            JsonArray l = new JsonArray();
            pl.forEach((k, v) -> l.add(o("sportId", k, "sportName", sportName.getOrDefault(k, k), "profitLoss", Math.round(v))));
            return o("status", 1, "code", 200, "message", "", "data", o("item", l, "totalAmount", m(total)));
        }

        JsonObject plEvents(Req r, User u) {
            String sid = r.s0("sid", "sportId", "sport_id");
            Map<String, Bet> first = new LinkedHashMap<>();
            Map<String, Double> pl = new LinkedHashMap<>();
            double total = 0;
            for (Bet b : settled(u, range(r))) {
                if (!sid.isEmpty() && !sid.equals(b.sportId)) continue;
                first.putIfAbsent(b.eventId + "|" + b.eventName, b);
                pl.merge(b.eventId + "|" + b.eventName, (double) Math.round(b.pl()), Double::sum);
                total += Math.round(b.pl());
            }
            JsonArray l = new JsonArray();
            pl.forEach((k, v) -> l.add(o("mType", first.get(k).family, "eventId", first.get(k).eventId, "eventName", first.get(k).eventName,
                    "profitLoss", Math.round(v), "settled_date", date(first.get(k).time))));
            return o("status", 1, "code", 200, "data", o("item", l, "totalAmount", m(total)));
        }

        JsonObject plMarkets(Req r, User u) {
            String eid = r.s0("eid", "eventId", "event_id");
            Map<String, Bet> first = new LinkedHashMap<>();
            Map<String, Double> pl = new LinkedHashMap<>();
            double total = 0;
            for (Bet b : settled(u, range(r))) {
                if (!eid.isEmpty() && !eid.equals(b.eventId)) continue;
                first.putIfAbsent(b.marketId, b);
                pl.merge(b.marketId, (double) Math.round(b.pl()), Double::sum);
                total += Math.round(b.pl());
            }
            JsonArray l = new JsonArray();
            pl.forEach((k, v) -> l.add(o("marketId", k, "mType", first.get(k).family, "description", first.get(k).eventName + " / " + first.get(k).marketName,
                    "settled_time", date(first.get(k).time), "profitLoss", Math.round(v))));
            return o("status", 1, "code", 200, "data", o("items", l, "totalAmount", m(total)));
        }

        /** market-bet-list: the settled bets of a market, of an event, or of a casino type (livegame1/2/3, casino). */
        JsonObject plBets(Req r, User u) {
            String mid = r.s0("market_id", "marketId"), eid = r.s0("event_id", "eventId");
            String sport = Map.of("livegame1", "99", "livegame2", "999", "casino", "9999", "livegame3", "9991").get(r.s0("type"));
            JsonArray l = new JsonArray();
            for (Bet b : settled(u, range(r))) {
                if (!mid.isEmpty() ? !b.marketId.equals(mid) && !b.eventId.equals(mid) : !eid.isEmpty() && !b.eventId.equals(eid)) continue;
                if (sport != null && !sport.equals(b.sportId)) continue; // the casino games share one event
                JsonObject x = accountBet(b);
                // Casino rows read "price" as the amount won or lost, Live Game 3 rows as the stake (the odds from "rate").
                if (b.family.equals("casino")) x.addProperty("price", m(b.pl()));
                else if (b.family.equals("livegame3")) x.addProperty("price", m(b.size));
                l.add(x);
            }
            return o("status", 1, "code", 200, "data", l);
        }

        JsonObject results(Req r) {
            long[] rg = range(r);
            String type = r.s0("type"); // "" all, or jackpot / teenpatti
            Map<String, Bet> byMarket = new LinkedHashMap<>();
            for (Bet b : bets)
                if (b.status.equals("SETTLED") && (type.isEmpty() ? !casinoBet(b) : b.family.equals(type)) && within(b.time, rg)) byMarket.putIfAbsent(b.marketId, b);
            JsonArray l = new JsonArray();
            for (Bet b : byMarket.values())
                l.add(o("eventId", b.eventId, "marketId", b.marketId, "description", b.eventName + " / " + b.marketName,
                        "winner", "<b>" + esc(b.winner) + "</b>", "date", b.time));
            return o("status", 1, "code", 200, "data", l);
        }

        // ------------------------------------------------------------ payments

        JsonObject bankDetails(Req r, User u) {
            String kind = r.s0("type").startsWith("withd") ? "withdraw" : "deposit"; // the withdraw screen asks type=withdaw
            JsonArray methods = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("payment_methods")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("for") && !str(p, "for").equals(kind)) continue;
                JsonObject acc = o("account_name", str(p, "account_name"), "account_number", str(p, "account_number"), "ifsc_code", str(p, "ifsc_code"),
                        "bank_name", str(p, "bank_name"), "qr_code", "", "branch_name", str(p, "branch_name"), "payu_url", "", "payu_status", 0,
                        "users", List.of(o("id", 1, "name", u.name)));
                methods.add(o("default_account_id", p.get("id").getAsInt(), "id", p.get("id").getAsInt(), "name", str(p, "name"),
                        "slug", str(p, "slug"), "image", "", "bank_accounts", List.of(acc)));
            }
            JsonObject lim = data.getAsJsonObject("limits");
            Request last = null;
            for (Request q : requests) if (q.user.equals(u.username) && q.kind.equals("Withdraw")) last = q;
            return o("status", 1, "data", methods, "message", "",
                    "transaction_limit", o("Withdraw", o("Min_amount", lim.get("withdraw_min"), "Max_amount", lim.get("withdraw_max")),
                            "Deposit", o("Min_amount", lim.get("deposit_min"), "Max_amount", lim.get("deposit_max")), "FastWithdraw", "0"),
                    "impMsg", "Requests are checked by the stand-in operator", "qr_path", "",
                    "lastWithdrawRequestData", last == null ? null : o("account_number", last.accountNumber, "ifsc_code", last.ifsc,
                            "account_name", last.accountName, "bank_name", last.bankName, "branch_name", last.branchName, "isRequestType", last.requestType));
        }

        /** Why a deposit or withdrawal of this amount is refused (the seed's limits, the balance); null if it is not. */
        String refused(User u, String kind, double amount) {
            JsonObject lim = data.getAsJsonObject("limits");
            String k = kind.equals("Deposit") ? "deposit" : "withdraw";
            double lo = lim.get(k + "_min").getAsDouble(), hi = lim.get(k + "_max").getAsDouble();
            if (amount < lo || amount > hi) return kind + " amount must be between " + m(lo) + " and " + m(hi);
            return kind.equals("Withdraw") && amount > available(u) ? "Insufficient balance" : null;
        }

        JsonObject newRequest(Req r, User u, String kind) {
            double amount = r.d("amount");
            String refused = refused(u, kind, amount);
            if (refused != null) return fail(refused);
            Request q = new Request();
            q.id = "R" + (seq++);
            q.user = u.username;
            q.kind = kind;
            q.amount = amount;
            q.accountName = r.s0("account_name");
            q.accountNumber = r.s0("account_number");
            q.ifsc = r.s0("ifsc_code", "ifsc");
            q.bankName = r.s0("bank_name", "bankName");
            q.branchName = r.s0("branch_name");
            q.utr = r.s0("utr_number");
            q.requestType = r.s("request_type") == null ? "0" : r.s("request_type"); // 0 Normal, 1 Fast
            q.sender = r.s0("sender_name");
            q.receiver = r.s0("receiver_name");
            q.image = r.s0("input_img", "image", "file", "attachment", "screenshot");
            q.time = System.currentTimeMillis();
            requests.add(q);
            if (kind.equals("Withdraw")) u.pendingWithdraw += amount;
            return o("status", 1, "code", 200, "message", kind + " request of " + m(amount) + " submitted", "data", o("id", q.id));
        }

        static int statusCode(String s) {
            String v = s.toLowerCase(Locale.ROOT);
            if (v.isEmpty() || v.equals("all")) return -1;
            if (v.startsWith("pend") || v.equals("0")) return 0;
            if (v.startsWith("acc") || v.startsWith("appr") || v.startsWith("succ") || v.equals("1")) return 1;
            if (v.startsWith("rej") || v.startsWith("fail") || v.equals("2")) return 2;
            return -1;
        }

        JsonObject activities(Req r, User u) {
            long[] rg = range(r);
            String type = r.s0("type").toLowerCase(Locale.ROOT);
            int status = statusCode(r.s0("status"));
            if (statusCode(type) >= 0) { // the manual tab sends its status filter (pending|accepted|rejected) as type
                status = statusCode(type);
                type = "";
            }
            JsonArray l = new JsonArray();
            for (int i = requests.size() - 1; i >= 0; i--) {
                Request q = requests.get(i);
                if (!q.user.equals(u.username) || !within(q.time, rg)) continue;
                if (!type.isEmpty() && !q.kind.toLowerCase(Locale.ROOT).startsWith(type.substring(0, Math.min(3, type.length())))) continue;
                if (status >= 0 && q.accepted != status) continue;
                l.add(o("account_name", q.accountName, "account_number", q.accountNumber, "amount", q.amount, "created_on", date(q.time),
                        "description", q.kind + " request", "ifsc_code", q.ifsc, "is_accepted", q.accepted, "receiver_name", q.receiver,
                        "request_type", q.kind, "request_type_id", q.kind.equals("Deposit") ? 1 : 2, "sender_name", q.sender,
                        "to_user_account", q.accountNumber, "updated_on", date(q.time), "utr_number", q.utr, "remark", "",
                        "bank_name", q.bankName, "branch_name", q.branchName, "is_utr", q.utr.isEmpty() ? 0 : 1, "image_name", q.image,
                        "isRequestType", q.requestType));
            }
            return o("status", 1, "code", 200, "message", "", "data", l);
        }

        Order order(Req r, User u, String type) {
            Order od = new Order();
            od.id = "O" + (seq++);
            od.user = u.username;
            od.amount = r.d("amount", "transaction_amount");
            od.mode = r.s0("mode");
            od.type = type;
            od.account = r.s0("account_number", "acc_no");
            od.ifsc = r.s0("ifsc", "ifsc_code");
            od.bank = r.s0("bankName", "bank_name");
            od.returnUrl = r.s0("return_url");
            od.time = System.currentTimeMillis();
            return od;
        }

        /** payment/action/orders and payment/indpay/orders: a gateway order with a page to pay on. */
        JsonObject newOrder(Req r, User u, String gateway) {
            String t = r.s0("type").toLowerCase(Locale.ROOT), type = t.contains("with") || t.equals("payout") ? "withdraw" : "deposit";
            Order od = order(r, u, type);
            if (od.amount <= 0) return fail("Please enter an amount");
            String refused = type.equals("withdraw") ? refused(u, "Withdraw", od.amount) : null;
            if (refused != null) return fail(refused);
            orders.add(od);
            if (type.equals("withdraw")) u.pendingWithdraw += od.amount;
            String url = "http://" + r.host + "/pay/" + od.id;
            return o("status", 1, "code", 200, "message", "Order " + od.id + " created (" + gateway + ")",
                    "data", o("redirectURL", url, "payment_link", url, "order_id", od.id), "redirectURL", url);
        }

        JsonObject createTransaction(Req r, User u) {
            Order od = order(r, u, "deposit");
            if (od.amount <= 0) return o("status", false, "message", "Please enter an amount");
            orders.add(od);
            return o("status", true, "message", "Transaction created", "checkout_url", "http://" + r.host + "/pay/" + od.id, "transaction_id", od.id);
        }

        JsonObject payouts(Req r, User u) {
            long[] rg = range(r);
            int status = statusCode(r.s0("status"));
            JsonArray l = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order od = orders.get(i);
                if (!od.user.equals(u.username) || !within(od.time, rg) || status >= 0 && statusCode(od.status) != status) continue;
                l.add(o("amount", m(od.amount), "mode", od.mode, "type", od.type, "account_number", od.account, "ifsc", od.ifsc,
                        "bank_name", od.bank, "ref_id", od.id, "order_status", od.status, "created_on", date(od.time), "updated_on", date(od.time)));
            }
            return o("status", 1, "code", 200, "message", "", "data", l);
        }

        // ------------------------------------------------------------ casino

        JsonObject gameList(Req r) {
            String product = r.s0("product");
            JsonArray l = new JsonArray();
            // Without a product: the lobby, where a product of several games stands as one group (no game_id).
            Map<String, Integer> count = new HashMap<>();
            Set<String> grouped = new HashSet<>();
            for (JsonElement e : data.getAsJsonArray("games")) count.merge(str(e.getAsJsonObject(), "product"), 1, Integer::sum);
            for (JsonElement e : data.getAsJsonArray("games")) {
                JsonObject g = e.getAsJsonObject();
                if (!product.isEmpty() && !product.equalsIgnoreCase(str(g, "product"))) continue;
                if (product.isEmpty() && count.get(str(g, "product")) > 1) {
                    if (grouped.add(str(g, "product"))) l.add(o("name", str(g, "product"), "product", str(g, "product"), "thumb", "", "inr", 1));
                    continue;
                }
                l.add(o("game_id", str(g, "game_id"), "name", str(g, "name"), "product", str(g, "product"), "thumb", "", "inr", 1));
            }
            return o("status", 1, "code", 200, "data", l);
        }

        JsonObject gameTabs(Req r, User u) {
            String tab = r.s0("tab"), product = r.s0("product"), slug = r.s0("slug");
            int page = (int) r.d("page");
            Set<String> tabs = new LinkedHashSet<>(), products = new LinkedHashSet<>();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("games")) {
                JsonObject g = e.getAsJsonObject();
                if (!slug.isEmpty() && !slug.equalsIgnoreCase(str(g, "slug"))) continue; // live-casino-1 or indian-games
                tabs.add(str(g, "tab"));
                products.add(str(g, "product"));
                if (!tab.isEmpty() && !tab.equalsIgnoreCase(str(g, "tab")) && !tab.equalsIgnoreCase("all")) continue;
                if (!product.isEmpty() && !product.equalsIgnoreCase("all") && !product.equalsIgnoreCase(str(g, "product"))) continue;
                if (tab.equalsIgnoreCase("favourite") && !u.favs.contains(str(g, "game_id"))) continue;
                all.add(o("id", str(g, "game_id"), "title", str(g, "name"), "image", "", "gameId", str(g, "game_id"), "gameCode", str(g, "game_id"),
                        "provider", str(g, "product"), "gameType", str(g, "type"), "favourite", u.favs.contains(str(g, "game_id")) ? 1 : 0));
            }
            int per = 20, from = Math.max(page - 1, 0) * per;
            List<JsonObject> pageList = from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + per));
            return o("status", 1, "code", 200, "message", "", "loadMore", from + per < all.size() ? 1 : 0,
                    "tabs", new ArrayList<>(tabs), "productArr", new ArrayList<>(products), "data", new ArrayList<>(pageList));
        }

        JsonObject gameUrl(Req r, User u, String product) {
            String game = r.s0("gameid", "game_id", "gameId", "gameCode");
            String token = r.auth == null ? null : r.auth.replaceFirst("(?i)^bearer\\s*", "").trim();
            String base = "http://" + r.host + "/" + (product.equals("livegame3") || game.startsWith("TP") ? "teenpatti" : "casino");
            return o("status", 1, "code", 200, "gameUrl", base + "/play?token=" + token + "&game=" + game);
        }
    }
}
