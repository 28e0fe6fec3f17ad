/*
 * Answers the app's form posts from in-memory seed data: handle merges query and body fields (a
 * body field wins on a repeated name), takes the action after "/action/" and runs route under the
 * server's lock, so every read and change of riders, orders, tokens and codes is serialized with
 * load and the accessors. route serves login, code, password and version without a token; all
 * other actions need a token that login issued for a rider still loaded. Orders advance by grab (2
 * or 5 to 8) and step (13 to 8, 8 to 21, 21 to 7, then 7, 51 or 61 to 9).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stands in for the delivery platform's API server (ApiConstants.base_host), which can't be had
 * here. A small working server on 127.0.0.1: it loads riders, orders and the current app version
 * from a JSON seed file, keeps them in memory, and answers the app's form posts to ".../action/..."
 * with JSON computed from that state: {"status":1,...} or {"status":0,"error":"..."}.
 * Run: java -cp gson.jar:classes apiserver.ApiServer <port, 0 = any free> <seed.json>
 */
public class ApiServer {

    /** A rider account, as in the seed. */
    static class Rider {
        String username = "", password = "", name = "", sex = "", telPhone = "";
        int userType;
        String signature = "", signPhoto = "", province = "", city = "";
    }

    /** An order, as in the seed. changePostman offers it to the rider changeTo (kept internal). */
    static class Order {
        String orderNo = "";
        long createTime;
        double shopLat, shopLng, lat, lng;
        int isUrgent;
        long ziQuTime;
        int preDayNo;
        double totalPrice, deliveryPrice;
        String shopAddress = "", shopName = "", shopPhone = "", address = "", address2 = "", buyer = "", telephone = "";
        int orderStatus;
        String verifyCode = "", postman = "", changePostman = "", changeTo = "";
        long postmanSureTime;
    }

    /** The app version version/get answers with. */
    static class Version {
        String currVersionCode = "1";
        int isShow, isForce;
        String updateUrl = "";
    }

    static class Seed {
        List<Rider> riders = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        Version version = new Version();
    }

    /** OrderStatus's numbers, in the words of its comments. */
    private static final Map<Integer, String> STATUS_NAMES = Map.ofEntries(
            Map.entry(1, "提交申请"), Map.entry(2, "已付款"), Map.entry(3, "取消订单"), Map.entry(4, "已退款"),
            Map.entry(5, "店铺确认（接单）"), Map.entry(6, "店铺拒绝（接单）"), Map.entry(7, "出发去配送"),
            Map.entry(8, "骑手确认接单"), Map.entry(9, "订单完成(已送达)"), Map.entry(13, "骑手指定"),
            Map.entry(16, "骑手拒单"), Map.entry(19, "订单完成"), Map.entry(21, "骑手到店"), Map.entry(23, "商家备货"),
            Map.entry(29, "商家完成"), Map.entry(33, "无法送达"), Map.entry(51, "商家发货"), Map.entry(61, "骑手取货"));
    private static final Set<Integer> IN_PROGRESS = Set.of(13, 8, 21, 7, 51, 61);
    private static final List<String> USER_FIELDS =
            List.of("name", "sex", "telPhone", "signature", "signPhoto", "province", "city");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    private Map<String, Rider> riders;
    private Map<String, Order> orders;
    private Version version;
    private Map<String, String> tokens;       // token -> username
    private Map<String, String> codes;        // username -> code still valid
    private Map<String, String> lastCodes;    // username -> last code issued
    private List<Map<String, String>> feedback, positions, troubles;

    public static ApiServer start(int port, Path seed) throws IOException {
        ApiServer server = new ApiServer();
        server.load(seed);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Replaces all state with the seed's; tokens, codes and stored reports are dropped. */
    public synchronized void load(Path seed) throws IOException {
        Seed s;
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = gson.fromJson(in, Seed.class);
        }
        riders = new LinkedHashMap<>();
        for (Rider r : s.riders) {
            riders.put(r.username, r);
        }
        orders = new LinkedHashMap<>();
        for (Order o : s.orders) {
            orders.put(o.orderNo, o);
        }
        version = s.version != null ? s.version : new Version();
        tokens = new HashMap<>();
        codes = new HashMap<>();
        lastCodes = new HashMap<>();
        feedback = new ArrayList<>();
        positions = new ArrayList<>();
        troubles = new ArrayList<>();
    }

    public synchronized List<Map<String, String>> feedback() {
        return copy(feedback);
    }

    public synchronized List<Map<String, String>> positions() {
        return copy(positions);
    }

    public synchronized List<Map<String, String>> troubles() {
        return copy(troubles);
    }

    public synchronized String lastCode(String username) {
        return lastCodes.get(username);
    }

    /** A copy of the order as stored (postman, changePostman, changeTo included), or null. */
    public synchronized Map<String, Object> order(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        try {
            for (Field f : Order.class.getDeclaredFields()) {
                m.put(f.getName(), f.get(o));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: ApiServer <port, 0 = any free> <seed.json>");
            System.exit(2);
        }
        ApiServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("API server ready; base_host: http://127.0.0.1:" + server.getPort() + "/ezw/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            int at = path.indexOf("/action/");
            JsonObject answer;
            synchronized (this) {
                try {
                    answer = at < 0 ? null : route(path.substring(at + "/action/".length()), form);
                } catch (RuntimeException e) {
                    answer = error("请求无法处理：" + e.getMessage());
                }
            }
            int code = 200;
            if (answer == null) {
                code = 404;
                answer = error("未知接口：" + path);
            }
            byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** One request; null for an unknown action. Called with this server's lock held. */
    private JsonObject route(String action, Map<String, String> f) {
        switch (action) {
            case "postman/login/byPassword":
                return login(f);
            case "user/password/getTelCode":
                return telCode(f);
            case "user/password/modify":
                return modifyPassword(f);
            case "version/get": { // 登录页在登录前检查新版本
                JsonObject ok = ok();
                ok.add("info", gson.toJsonTree(version));
                return ok;
            }
            default:
                break;
        }
        String me = tokens.get(f.getOrDefault("token", ""));
        if (me == null || !riders.containsKey(me)) {
            return error("登录已失效，请重新登录");
        }
        Rider rider = riders.get(me);
        long now = System.currentTimeMillis();
        switch (action) {
            case "postman/order/new/list":
                return list(f, o -> (o.postman.isEmpty() && (o.orderStatus == 2 || o.orderStatus == 5))
                        || (me.equals(o.postman) && o.orderStatus == 13)
                        || (!o.changePostman.isEmpty() && me.equals(o.changeTo)));
            case "postman/order/grab/list":
                return list(f, o -> me.equals(o.postman) && IN_PROGRESS.contains(o.orderStatus));
            case "postman/order/finish/list":
                return list(f, o -> me.equals(o.postman) && o.orderStatus == 9);
            case "order/info": {
                Order o = orders.get(f.get("orderNo"));
                if (o == null) {
                    return error("订单不存在");
                }
                JsonObject ok = ok();
                ok.add("info", out(o));
                return ok;
            }
            case "postman/order/grab": {
                Order o = orders.get(f.get("orderNo"));
                if (o == null) {
                    return error("订单不存在");
                }
                if (!o.postman.isEmpty()) {
                    return error(me.equals(o.postman) ? "您已接了这个订单" : "订单已被其他骑手抢走");
                }
                if (o.orderStatus != 2 && o.orderStatus != 5) {
                    return statusError(o);
                }
                o.postman = me;
                o.orderStatus = 8;
                o.postmanSureTime = now;
                return ok();
            }
            case "postman/order/sure":
                return step(f, me, Set.of(13), 8, now);
            case "order/postman/arrive/shop":
                return step(f, me, Set.of(8), 21, 0);
            case "order/postman/pull":
                return step(f, me, Set.of(21), 7, 0);
            case "postman/order/finish":
                return step(f, me, Set.of(7, 51, 61), 9, 0);
            case "postman/order/change": {
                Order o = orders.get(f.get("orderNo"));
                String to = f.getOrDefault("toUsername", "");
                if (o == null || !me.equals(o.postman)) {
                    return error("订单不存在或不是您的订单");
                }
                if (!IN_PROGRESS.contains(o.orderStatus)) {
                    return statusError(o);
                }
                if (!riders.containsKey(to) || to.equals(me)) {
                    return error("改派对象“" + to + "”不是其他骑手");
                }
                o.changePostman = me;
                o.changeTo = to;
                return ok();
            }
            case "postman/order/change/sure":
            case "postman/order/change/refuse": {
                Order o = orders.get(f.get("orderNo"));
                if (o == null || o.changePostman.isEmpty() || !me.equals(o.changeTo)) {
                    return error("没有改派给您的这个订单");
                }
                if (action.endsWith("sure")) {
                    o.postman = me;
                }
                o.changePostman = "";
                o.changeTo = "";
                return ok();
            }
            case "order/shop/sure":
            case "order/shop/refuse": {
                Order o = orders.get(f.get("orderNo"));
                if (o == null) {
                    return error("订单不存在");
                }
                if (o.orderStatus != 2) {
                    return statusError(o);
                }
                o.orderStatus = action.endsWith("sure") ? 5 : 6;
                return ok();
            }
            case "user/info/modify":
                for (String field : USER_FIELDS) {
                    if (f.containsKey(field)) {
                        try {
                            Rider.class.getDeclaredField(field).set(rider, f.get(field));
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                return userInfo(rider, f.get("token"));
            case "user/info/get":
                return userInfo(rider, f.get("token"));
            case "suggest/add": {
                String content = f.getOrDefault("content", "").trim();
                if (content.isEmpty()) {
                    return error("反馈内容不能为空");
                }
                feedback.add(record(me, f, "content"));
                return ok();
            }
            case "postman/position/report":
                positions.add(record(me, f, "province", "city", "county", "lat", "lng", "address"));
                return ok();
            case "postman/order/trouble":
                if (!orders.containsKey(f.get("orderNo"))) {
                    return error("订单不存在");
                }
                troubles.add(record(me, f, "orderNo", "lat", "lng", "reason"));
                return ok();
            case "postman/history/statistics": {
                long start = number(f.get("startTime"), Long.MIN_VALUE);
                long end = number(f.get("endTime"), Long.MAX_VALUE);
                int page = (int) Math.max(1, number(f.get("page"), 1));
                int size = (int) Math.max(1, number(f.get("size"), 20));
                List<Order> done = newestFirst(o -> me.equals(o.postman) && o.orderStatus == 9
                        && o.createTime >= start && o.createTime <= end);
                JsonObject ok = rows(done.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList()));
                ok.addProperty("count", done.size());
                return ok;
            }
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> f) {
        Rider r = riders.get(f.getOrDefault("username", ""));
        if (r == null || r.password.isEmpty() || !r.password.equals(f.get("password"))) {
            return error("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, r.username);
        return userInfo(r, token);
    }

    private JsonObject telCode(Map<String, String> f) {
        Rider r = riders.get(f.getOrDefault("username", ""));
        if (r == null) {
            return error("用户不存在");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(r.username, code);
        lastCodes.put(r.username, code);
        // stands in for the text message
        System.out.println("[ApiServer] 验证码 " + code + " -> " + r.username + " (" + r.telPhone + ")");
        return ok();
    }

    private JsonObject modifyPassword(Map<String, String> f) {
        String username = f.getOrDefault("username", "");
        String code = codes.get(username);
        if (code == null || !code.equals(f.get("telCode"))) {
            return error("验证码错误");
        }
        String password = f.getOrDefault("password", "");
        if (password.isEmpty()) {
            return error("新密码不能为空");
        }
        riders.get(username).password = password;
        codes.remove(username);
        return ok();
    }

    /** Moves his order from one of the statuses in {@code from} to {@code to}; sureTime 0 keeps it. */
    private JsonObject step(Map<String, String> f, String me, Set<Integer> from, int to, long sureTime) {
        Order o = orders.get(f.get("orderNo"));
        if (o == null || !me.equals(o.postman)) {
            return error("订单不存在或不是您的订单");
        }
        if (!from.contains(o.orderStatus)) {
            return statusError(o);
        }
        o.orderStatus = to;
        if (sureTime != 0) {
            o.postmanSureTime = sureTime;
        }
        return ok();
    }

    /**
     * A createTime-paged list: newest first, {@code size} rows, isLoadMore=1 only older ones;
     * isLoadMore=0 with a createTime above 0 (the timed poll) only newer ones.
     */
    private JsonObject list(Map<String, String> f, Predicate<Order> filter) {
        int size = (int) Math.max(1, number(f.get("size"), 20));
        Predicate<Order> which = filter;
        if ("1".equals(f.get("isLoadMore"))) {
            long before = number(f.get("createTime"), Long.MAX_VALUE);
            which = filter.and(o -> o.createTime < before);
        } else if (number(f.get("createTime"), 0) > 0) {
            long after = number(f.get("createTime"), 0);
            which = filter.and(o -> o.createTime > after);
        }
        return rows(newestFirst(which).stream().limit(size).collect(Collectors.toList()));
    }

    private List<Order> newestFirst(Predicate<Order> filter) {
        return orders.values().stream().filter(filter)
                .sorted(Comparator.comparingLong((Order o) -> o.createTime).reversed())
                .collect(Collectors.toList());
    }

    private JsonObject rows(List<Order> list) {
        JsonArray data = new JsonArray();
        for (Order o : list) {
            data.add(out(o));
        }
        JsonObject ok = ok();
        ok.add("data", data);
        return ok;
    }

    /** The order as the app sees it: with orderStatusName, without the internal changeTo. */
    private JsonObject out(Order o) {
        JsonObject j = gson.toJsonTree(o).getAsJsonObject();
        j.remove("changeTo");
        String name = statusName(o.orderStatus);
        if (!o.changePostman.isEmpty()) {
            Rider from = riders.get(o.changePostman);
            name += "（" + (from != null && !from.name.isEmpty() ? from.name : o.changePostman) + "改派）";
        }
        j.addProperty("orderStatusName", name);
        return j;
    }

    private JsonObject userInfo(Rider r, String token) {
        JsonObject ok = ok();
        ok.add("info", info(r, token));
        return ok;
    }

    private JsonObject info(Rider r, String token) {
        JsonObject j = gson.toJsonTree(r).getAsJsonObject();
        j.remove("password");
        j.addProperty("token", token);
        return j;
    }

    private static String statusName(int status) {
        return STATUS_NAMES.getOrDefault(status, "状态" + status);
    }

    private static JsonObject statusError(Order o) {
        return error("订单当前状态为“" + statusName(o.orderStatus) + "”（" + o.orderStatus + "），不能进行此操作");
    }

    private static Map<String, String> record(String username, Map<String, String> f, String... fields) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("username", username);
        for (String field : fields) {
            m.put(field, f.getOrDefault(field, ""));
        }
        return m;
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        return list.stream().map(LinkedHashMap::new).collect(Collectors.toList());
    }

    /** A decimal number sent as text (e.g. "20", "1767225600000"); empty gives the default. */
    private static long number(String text, long empty) {
        return text == null || text.trim().isEmpty() ? empty : (long) Double.parseDouble(text.trim());
    }

    private static JsonObject ok() {
        JsonObject j = new JsonObject();
        j.addProperty("status", 1);
        return j;
    }

    private static JsonObject error(String message) {
        JsonObject j = new JsonObject();
        j.addProperty("status", 0);
        j.addProperty("error", message);
        return j;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
