// Stands in for the app's own backend server, which can't be had: an in-memory JDK HttpServer on 127.0.0.1, seeded from stubs/server/seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's "api/..." posts in its envelope {"code","success","message","data"}, data being text (JSON text
 * for entities). The "token" header names the user; an unknown or cancelled one gets code 850. "img/..." paths answer a
 * small PNG coloured by name, so the seed's image paths are real addresses. Users, tokens, coins, channels and call
 * records live in memory; a user is {"sub", "info": BaseUserInfo, coins, freeCoins, shareCoins, videoChatCoins,
 * coinsPerMin, online, previews}, a channel {"info": ChannelInfo, caller, answer, price, events, start, end}.
 */
public class Backend {
    /** Call statuses that end a call: caller cancelled, callee refused, caller closed, callee closed, time up, peer gone. */
    private static final Set<Integer> CALL_ENDS = Set.of(2, 3, 5, 6, 7, 10);

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> subs = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, JsonObject> channels = new HashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Set<String> purchaseTokens = new HashSet<>();
    private final Random random = new Random();
    private int lastUserId = 10000, lastChannel;

    private Backend(HttpServer http, JsonObject seed) {
        this.http = http;
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy(), info = info(u);
            info.addProperty("avatar", url() + str(info, "avatar"));
            JsonArray previews = new JsonArray();
            u.getAsJsonArray("previews").forEach(p -> previews.add(url() + p.getAsString()));
            u.add("previews", previews);
            users.put(str(info, "userId"), u);
            subs.put(str(u, "sub"), str(info, "userId"));
            lastUserId = Math.max(lastUserId, Integer.parseInt(str(info, "userId")));
        }
    }

    /** Binds 127.0.0.1 on a free port and loads the seed from the working directory. */
    public static Backend start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            Backend backend = new Backend(http, JsonParser.parseString(Files.readString(Path.of("stubs/server/seed.json"))).getAsJsonObject());
            http.createContext("/", backend::handle);
            http.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base address, ending in "/", to store as the app's "domainName" preference. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized int coins(String userId) {
        return num(users.get(userId), "coins");
    }

    /** The call statuses recorded for a channel ("channel-1", "channel-2", ... in order of creation). */
    public synchronized List<Integer> statuses(String channelId) {
        List<Integer> list = new ArrayList<>();
        JsonObject c = channels.get(channelId);
        if (c != null) {
            c.getAsJsonArray("events").forEach(e -> list.add(e.getAsInt()));
        }
        return list;
    }

    /** The stored profile (BaseUserInfo: name, avatar, gender, age, place, state, tags) as JSON text. */
    public synchronized String user(String userId) {
        return info(users.get(userId)).toString();
    }

    /** Each feedback as JSON text {"userId","content","url"}. */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The push token the user last uploaded, or null. */
    public synchronized String pushToken(String userId) {
        return str(info(users.get(userId)), "fcmToken");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out;
        if (path.startsWith("img/")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                image.setRGB(i % 64, i / 64, path.hashCode() | 0x404040);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            out = png.toByteArray();
        } else {
            JsonObject reply = new JsonObject();
            String data = "", message = "";
            int code = 200;
            try {
                JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8));
                data = answer(path, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), ex.getRequestHeaders().getFirst("token"));
            } catch (RuntimeException e) {
                code = e instanceof Refused ? ((Refused) e).code : 500;
                message = e instanceof Refused ? e.getMessage() : String.valueOf(e);
            }
            reply.addProperty("code", code);
            reply.addProperty("success", code == 200);
            reply.addProperty("message", message);
            reply.addProperty("data", data);
            out = reply.toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", path.startsWith("img/") ? "image/png" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(String path, JsonObject b, String token) {
        if (path.equals("api/auth/login")) {
            return login(b);
        } else if (path.equals("api/communication/real_time_message/token/get")) {
            JsonObject u = users.get(str(b, "userId"));
            if (u == null || !active(u)) {
                throw new Refused(404, "No such user");
            }
            return "rtm-" + userId(u) + "-" + UUID.randomUUID();
        }
        JsonObject me = users.get(tokens.get(token));
        if (me == null) {
            throw new Refused(850, "Please sign in again");
        }
        switch (path) {
            case "api/person/center/whole":
                return detail(me, token).toString();
            case "api/person/center/push/update":
                info(me).addProperty("fcmToken", str(b, "param"));
                return "";
            case "api/person/center/set/base_info":
                return baseInfo(me, b);
            case "api/person/center/location/update":
                place(info(me), b);
                return "";
            case "api/setting/cancellation_account":
                info(me).addProperty("state", 1);
                me.addProperty("online", false);
                subs.remove(str(me, "sub"));
                tokens.values().removeIf(userId(me)::equals);
                return "";
            case "api/setting/set/feed_back":
                if (!b.has("content") && !b.has("url")) {
                    throw new Refused(400, "Nothing to send");
                }
                b.addProperty("userId", userId(me));
                feedbacks.add(b.toString());
                return "";
            case "api/user/search/find_match_preview":
                JsonArray urls = new JsonArray();
                matching(me, b).forEach(u -> urls.addAll(u.getAsJsonArray("previews")));
                JsonObject preview = new JsonObject();
                preview.add("urlList", urls);
                return preview.toString();
            case "api/user/search/online_match":
                return match(me, b);
            case "api/user/search/paging/anchor":
                return page(me, b);
            case "api/user/search/single/user_card":
                JsonObject u = users.get(str(b, "param"));
                if (u == null || !active(u)) {
                    throw new Refused(404, "No such user");
                }
                return profile(u).toString();
            case "api/user/search/video_chat":
                return callStatus(me, b);
            case "api/communication/real_time_video/token/get":
                return rtcToken(me, b);
            case "api/product/find":
                JsonArray products = new JsonArray();
                for (JsonElement p : seed.getAsJsonArray("products")) {
                    if (!bool(p.getAsJsonObject(), "freeFlag") || !bool(me, "freeReceived")) {
                        products.add(p);
                    }
                }
                return products.toString();
            case "api/product/receive_free":
                JsonObject free = product(str(b, "productId"));
                if (free == null || !bool(free, "freeFlag") || bool(me, "freeReceived")) {
                    throw new Refused(400, "This free product can't be received");
                }
                me.addProperty("freeReceived", true);
                add(me, "coins", num(free, "coins"));
                return String.valueOf(num(free, "coins"));
            case "api/pay/coins/android":
                JsonObject bought = product(str(b, "productId"));
                boolean paid = bought != null && !bool(bought, "freeFlag") && b.has("purchaseState") && num(b, "purchaseState") == 0
                        && str(b, "purchaseToken") != null && purchaseTokens.add(str(b, "purchaseToken"));
                if (paid) {
                    add(me, "coins", num(bought, "coins"));
                }
                return String.valueOf(paid);
            case "api/product/share_app":
                int shareCoins = num(me, "shareCoins");
                add(me, "coins", shareCoins);
                me.addProperty("shareCoins", 0);
                return String.valueOf(shareCoins);
            case "api/product/video_filter":
                int price = num(seed.getAsJsonObject("filterCoins"), str(b, "type"));
                if (num(me, "coins") < price) {
                    throw new Refused(20001, "Not enough coins for this filter");
                }
                return String.valueOf(price);
            default:
                throw new Refused(404, "Unknown path " + path);
        }
    }

    /** Keys the user on the unsigned id token's "sub", creating it on first sign-in, and issues a fresh token. */
    private String login(JsonObject b) {
        String sub;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(str(b, "identity").split("\\.")[1]), UTF_8);
            sub = str(JsonParser.parseString(payload).getAsJsonObject(), "sub");
            if (sub == null) {
                throw new IllegalArgumentException();
            }
            if (!subs.containsKey(sub)) {
                JsonObject u = seed.getAsJsonObject("newUser").deepCopy();
                u.addProperty("sub", sub);
                info(u).addProperty("userId", String.valueOf(++lastUserId));
                String name = str(JsonParser.parseString(payload).getAsJsonObject(), "name");
                info(u).addProperty("nickName", name != null ? name : "User " + lastUserId);
                users.put(userId(u), u);
                subs.put(sub, userId(u));
            }
        } catch (RuntimeException e) {
            throw new Refused(401, "Invalid identity");
        }
        JsonObject u = users.get(subs.get(sub));
        u.addProperty("online", true);
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId(u));
        return detail(u, token).toString();
    }

    /** Stores the profile; the first complete one (avatar, gender, age, tags) turns the free coins into coins and answers them. */
    private String baseInfo(JsonObject me, JsonObject b) {
        JsonObject info = info(me);
        for (String k : new String[]{"nickName", "avatar", "gender", "age", "detailList"}) {
            if (b.has(k)) {
                info.add(k, b.get(k));
            }
        }
        place(info, b);
        int reward = num(me, "freeCoins");
        if (reward == 0 || str(info, "avatar") == null || num(info, "gender") == 0 || num(info, "age") == 0
                || info.getAsJsonArray("detailList").size() == 0) {
            return "0";
        }
        add(me, "coins", reward);
        me.addProperty("freeCoins", 0);
        return String.valueOf(reward);
    }

    private String match(JsonObject me, JsonObject b) {
        List<JsonObject> list = matching(me, b);
        list.removeIf(u -> status(u) != 0);
        if (list.isEmpty()) {
            throw new Refused(404, "No one is available now");
        }
        JsonObject r = new JsonObject();
        r.addProperty("coins", num(me, "coins"));
        r.addProperty("onlineStatus", true);
        r.add("userInfo", info(list.get(random.nextInt(list.size()))));
        return r.toString();
    }

    /** Other users as AnchorUserInfo rows, or with roomType those tagged with it as RoomUserInfo rows, one page of them. */
    private String page(JsonObject me, JsonObject b) {
        JsonObject page = b.getAsJsonObject("page");
        int no = Math.max(1, num(page, "pageNo")), size = Math.max(1, num(page, "pageSize"));
        JsonArray rows = new JsonArray();
        for (JsonObject u : others(me)) {
            JsonObject row = new JsonObject(), tag = null;
            if (b.has("roomType")) {
                for (JsonElement t : info(u).getAsJsonArray("detailList")) {
                    tag = num(t.getAsJsonObject(), "code") == num(b, "roomType") ? t.getAsJsonObject() : tag;
                }
                if (tag == null) {
                    continue;
                }
                row.addProperty("status", status(u));
                row.addProperty("coinsPerMin", num(u, "coinsPerMin"));
                row.addProperty("gameValue", str(tag, "value"));
            } else {
                row.addProperty("onlineStatus", status(u) == 0);
            }
            row.add("userInfo", info(u));
            rows.add(row);
        }
        JsonArray part = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) {
            part.add(rows.get(i));
        }
        JsonObject r = new JsonObject();
        r.add("dataList", part);
        r.addProperty("currentPage", no);
        r.addProperty("totalPage", Math.max(1, (rows.size() + size - 1) / size));
        r.addProperty("totalCount", rows.size());
        r.addProperty("pageSize", size);
        return r.toString();
    }

    /**
     * A new call (no channelId) gets a channel whose minutes are the caller's coins over the callee's price; the callee
     * accepting it asks again with the channelId and gets the same channel.
     */
    private String rtcToken(JsonObject me, JsonObject b) {
        String channelId = str(b, "channelId");
        if (channelId != null) {
            JsonObject c = channels.get(channelId);
            if (c == null || c.has("end") || !userId(me).equals(str(c, "answer")) || !str(c, "caller").equals(str(b, "caller"))) {
                throw new Refused(400, "No such call");
            }
            return c.get("info").toString();
        }
        JsonObject callee = users.get(str(b, "answer"));
        if (!userId(me).equals(str(b, "caller")) || callee == null || !active(callee) || callee == me) {
            throw new Refused(400, "This user can't be called");
        }
        int price = num(callee, "coinsPerMin"), minutes = price > 0 ? num(me, "coins") / price : 0, uid = 1 + random.nextInt(1 << 30);
        JsonObject info = new JsonObject(), c = new JsonObject();
        info.addProperty("chancelId", "channel-" + ++lastChannel);
        info.addProperty("callerToken", UUID.randomUUID().toString());
        info.addProperty("answerToken", UUID.randomUUID().toString());
        info.addProperty("maxMinutes", minutes);
        info.addProperty("callerMaxMinutes", minutes);
        info.addProperty("answerMaxMinutes", minutes);
        info.addProperty("callerUid", uid);
        info.addProperty("answerUid", uid + 1);
        c.add("info", info);
        c.addProperty("caller", userId(me));
        c.addProperty("answer", userId(callee));
        c.addProperty("price", price);
        c.add("events", new JsonArray());
        channels.put(str(info, "chancelId"), c);
        return info.toString();
    }

    /** Records a status; status 4 (callee joined) starts the call, the first ending status charges the caller by started minute. */
    private String callStatus(JsonObject me, JsonObject b) {
        JsonObject c = channels.get(str(b, "channelId"));
        if (c == null || !userId(me).equals(str(c, "caller")) && !userId(me).equals(str(c, "answer"))) {
            throw new Refused(400, "No such call");
        }
        int event = num(b, "event"), charged = 0;
        long now = System.currentTimeMillis();
        c.getAsJsonArray("events").add(event);
        if (event == 4 && !c.has("start")) {
            c.addProperty("start", now);
        } else if (CALL_ENDS.contains(event) && !c.has("end")) {
            c.addProperty("end", now);
            if (c.has("start")) {
                long minutes = Math.min(num(c.getAsJsonObject("info"), "maxMinutes"), Math.max(1, (now - c.get("start").getAsLong() + 59999) / 60000));
                JsonObject caller = users.get(str(c, "caller"));
                charged = (int) Math.min(num(caller, "coins"), minutes * num(c, "price"));
                add(caller, "coins", -charged);
                add(caller, "videoChatCoins", charged);
            }
        }
        return String.valueOf(charged);
    }

    /** UserDetailInfo of the signed-in user: token, profile, tags, price, status and coins. */
    private JsonObject detail(JsonObject u, String token) {
        JsonObject d = profile(u), attach = new JsonObject();
        d.addProperty("token", token);
        for (String k : new String[]{"freeCoins", "shareCoins", "coins", "videoChatCoins"}) {
            attach.addProperty(k, num(u, k));
        }
        attach.addProperty("breakPeriodTime", num(seed, "breakPeriodTime"));
        d.add("attachInfo", attach);
        return d;
    }

    /** UserDetailInfo as anyone may see it: no token, no coins. Status 0 available, 1 offline, 2 in a call. */
    private JsonObject profile(JsonObject u) {
        JsonObject d = new JsonObject();
        d.add("userInfo", info(u));
        d.add("detailList", info(u).get("detailList"));
        d.addProperty("coinsPerMin", num(u, "coinsPerMin"));
        d.addProperty("status", status(u));
        return d;
    }

    private int status(JsonObject u) {
        for (JsonObject c : channels.values()) {
            if (!c.has("end") && (userId(u).equals(str(c, "caller")) || userId(u).equals(str(c, "answer")))) {
                return 2;
            }
        }
        return bool(u, "online") ? 0 : 1;
    }

    /** Other users of the wanted gender (1 female, 2 male, absent both), with locationFlag only those of the user's country. */
    private List<JsonObject> matching(JsonObject me, JsonObject b) {
        List<JsonObject> list = others(me);
        list.removeIf(u -> b.has("gender") && num(b, "gender") != num(info(u), "gender")
                || bool(b, "locationFlag") && !Objects.equals(str(info(me), "countryName"), str(info(u), "countryName")));
        return list;
    }

    private List<JsonObject> others(JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (u != me && active(u)) {
                list.add(u);
            }
        }
        return list;
    }

    private static void place(JsonObject info, JsonObject b) {
        for (String k : new String[]{"countryName", "stateName", "cityName", "longitude", "latitude"}) {
            if (b.has(k)) {
                info.add(k, b.get(k));
            }
        }
    }

    private JsonObject product(String productId) {
        for (JsonElement p : seed.getAsJsonArray("products")) {
            if (str(p.getAsJsonObject(), "productId").equals(productId)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject info(JsonObject u) {
        return u.getAsJsonObject("info");
    }

    private static String userId(JsonObject u) {
        return str(info(u), "userId");
    }

    private static boolean active(JsonObject u) {
        return num(info(u), "state") == 0;
    }

    private static String str(JsonObject o, String k) {
        return o != null && k != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static int num(JsonObject o, String k) {
        return str(o, k) == null ? 0 : o.get(k).getAsInt();
    }

    private static boolean bool(JsonObject o, String k) {
        return str(o, k) != null && o.get(k).getAsBoolean();
    }

    private static void add(JsonObject o, String k, int n) {
        o.addProperty(k, num(o, k) + n);
    }

    /** A refusal answered in the envelope with its code and message. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
