// Stand-in for the shopper app's back end (the REST API under Constants.BASE_URL, the CS server's
// syncOrders and Google's geocode/json), which cannot be had here: a small HTTP server over in-memory
// data seeded from stubs/backend/data.json. Each endpoint does its work on that data; every request is
// recorded so a test can check what the app sent. SocketServer and Broker play the back end's part on
// Socket.IO and RabbitMQ.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Backend {
    /** One request as the back end received it. */
    public static class Request {
        public final String method, path, body;
        public final Map<String, List<String>> params;

        Request(String method, String path, Map<String, List<String>> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        public JsonObject json() {
            return new JsonParser().parse(body).getAsJsonObject();
        }
    }

    private static final int[] FINAL_STATES = {7, 11, 18, 21};
    private static final int PAGE = 10;

    private final HttpServer server;
    private final String baseUrl;
    public final SocketServer socket;
    public final JsonObject data;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private int nextLine = 1000;

    /** Starts on 127.0.0.1: HTTP on httpPort, Socket.IO on socketPort (0 picks a free port). */
    public static Backend start(int httpPort, int socketPort) throws IOException {
        return new Backend(httpPort, socketPort);
    }

    private Backend(int httpPort, int socketPort) throws IOException {
        // the seed's dates are relative: {today}, and {in_two_hours} for delivery slots that are still ahead
        String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8)
                .replace("{today}", LocalDate.now().toString())
                .replace("{in_two_hours}", LocalTime.now().plusHours(2).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")));
        data = new JsonParser().parse(seed).getAsJsonObject();
        socket = new SocketServer(socketPort);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String url(String root) {
        return baseUrl + root + "/";
    }

    public void stop() {
        server.stop(0);
        socket.stop();
    }

    /** The requests received on a path (relative to its root, e.g. "login"), oldest first. */
    public List<Request> received(String path) {
        List<Request> out = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    public Request last(String path) {
        List<Request> all = received(path);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public synchronized JsonObject order(String orderId) {
        for (JsonElement o : data.getAsJsonArray("orders"))
            if (o.getAsJsonObject().get("order_id").getAsString().equals(orderId)) return o.getAsJsonObject();
        return null;
    }

    public synchronized JsonObject shopper(String userId) {
        for (JsonElement s : data.getAsJsonArray("shoppers"))
            if (s.getAsJsonObject().get("user_id").getAsString().equals(userId)) return s.getAsJsonObject();
        return null;
    }

    // --- HTTP plumbing
    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/", 2);
        String path = parts.length > 1 ? parts[1] : "";
        Map<String, List<String>> params = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) params.putAll(parse(body));
        Request request = new Request(exchange.getRequestMethod(), path, params, body);
        received.add(request);
        JsonElement reply;
        int status = 200;
        try {
            synchronized (this) {
                reply = route(parts[0], request);
            }
            if (reply == null) {
                status = 404;
                reply = reply(true, "not found: " + path);
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = reply(true, String.valueOf(e));
        }
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, List<String>> parse(String query) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static JsonObject reply(boolean error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        return o;
    }

    private JsonElement route(String root, Request r) {
        switch (root) {
            case "cs":
                return r.path.equals("syncOrders") ? reply(false, "synced") : null;
            case "google":
                return r.path.equals("geocode/json") ? geocode(r.param("address")) : null;
            case "api":
                return api(r);
            default:
                return null;
        }
    }

    // --- the REST API
    private JsonElement api(Request r) {
        String p = r.path;
        if (p.startsWith("orders/updatelocation/")) {
            String[] v = p.split("/");
            JsonObject o = requireOrder(v[2]);
            o.addProperty("lat", Double.parseDouble(v[3]));
            o.addProperty("longitude", Double.parseDouble(v[4]));
            return new JsonPrimitive("location saved");
        }
        switch (p) {
            case "login":
                return login(r.param("username"), r.param("password"));
            case "updateandroidkey":
                return set(r.param("user_id"), "token", r.param("firebaseUserToken"));
            case "updateactive":
                return set(r.param("user_id"), "active", r.param("active_status"));
            case "logout":
                return set(r.param("user_id"), "logged_in", "0");
            case "updateLocation":
                return set(r.param("user_id"), "location", r.param("lat") + "," + r.param("long"));
            case "getshopperinfo":
                return shopperInfo(r.param("shopper_id"));
            case "getMyShoppers":
                return myShoppers(r.param("user_id"));
            case "user/shopper-orders":
                return statistics(r.param("user_id"));
            case "orders/get-call-center-numbers":
                return data.get("call_center");
            case "orders/get-reasons":
                return list("reasons");
            case "orders/get_question":
                return list("questions");
            case "orders/GetStoreInfoByUserid":
                return stores(r.param("user_id"));
            case "orders/CheckShoppersOrders":
                return shopperOrders(r.param("shopper_id"));
            case "orders/CheckSuperVisorOrders":
                return supervisorOrders(r.param("order_id"));
            case "orders/ShopperAcceptOrder":
                return accept(r.param("order_id"), r.param("user_id"));
            case "orders/PushOrderToshopper":
                return transfer(r.json());
            case "orders/AssignOrderToDriver":
                return assignToDriver(r.param("order_id"));
            case "orders/CollectorComment":
                return update(r.param("order_id"), "collector_comment", r.param("collector_comment"), "comment saved");
            case "orders/updatetocollected":
                return status(r.param("order_id"), 15);
            case "orders/updatetomissing":
                return status(r.param("order_id"), 17);
            case "orders/updatetopayedfor":
                update(r.param("order_id"), "collector_total", r.param("collector_total"), "");
                return status(r.param("order_id"), 25);
            case "orders/updateToStartDelivery":
                return update(r.param("order_id"), "in_delivery", "true", "delivery started");
            case "orders/changeorderstatus":
                return changeStatus(r);
            case "orders/invalidOrder":
                return update(r.param("order_id"), "valid", "false", "order marked invalid");
            case "orders/returned":
                return returned(r);
            case "orders/setProductToCollected":
                return productField(r.param("order_id"), r.param("order_product_id"), "collection_status", r.param("product_state"));
            case "orders/deleteProduct":
                return deleteProduct(r);
            case "orders/addNewProduct":
                return addProduct(r);
            case "orders/UpdatePriceNew":
                return updatePrice(r.json());
            case "orders/UpdateItemName":
                return rename(r.json());
            case "orders/getproductbybarcode":
                return byBarcode(r.param("store_id"), r.param("barcode"));
            case "orders/GetOrderReport":
                return report(r.param("user_id"), Integer.parseInt(r.param("offset")));
            case "orders/GetQRCode":
                return reply(false, "bill saved for order " + r.json().get("order_id").getAsString());
            case "orders/addCredit":
                return addCredit(r.json());
            case "orders/addNewPatient":
            case "orders/insertWayakCardByShopper":
                JsonArray ids = new JsonArray();
                ids.add(String.valueOf(++nextLine));
                return ids;
            default:
                return null;
        }
    }

    private JsonObject requireOrder(String orderId) {
        JsonObject o = order(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        return o;
    }

    private JsonObject login(String username, String password) {
        for (JsonElement e : data.getAsJsonArray("shoppers")) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("username").getAsString().equals(username)) continue;
            if (!s.get("password").getAsString().equals(password)) break;
            s.addProperty("logged_in", 1);
            JsonObject shopper = s.deepCopy();
            shopper.remove("password");
            shopper.addProperty("shopper_api", url("api"));
            shopper.addProperty("socket_api", socket.url());
            JsonObject o = reply(false, "welcome " + s.get("name").getAsString());
            o.add("shopper", shopper);
            return o;
        }
        return reply(true, "wrong user name or password");
    }

    private JsonObject set(String userId, String field, String value) {
        JsonObject s = shopper(userId);
        if (s == null) return reply(true, "no shopper " + userId);
        s.addProperty(field, value);
        return reply(false, field + " updated");
    }

    private JsonObject shopperInfo(String userId) {
        JsonObject info = new JsonObject();
        info.addProperty("order_count", ordersOf(userId, true).size());
        info.addProperty("performance", "100%");
        info.addProperty("global_rate", shopper(userId).get("global_rate").getAsFloat());
        info.addProperty("wallet", 0);
        JsonObject o = new JsonObject();
        o.add("shopperinfo", info);
        o.add("coin_balances", new JsonArray());
        return o;
    }

    private JsonArray myShoppers(String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("shoppers")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("user_id").getAsString().equals(userId) || s.get("role").getAsInt() == 8) continue;
            JsonObject t = new JsonObject();
            t.add("user_id", s.get("user_id"));
            t.add("name", s.get("name"));
            t.add("role", s.get("role"));
            out.add(t);
        }
        return out;
    }

    private JsonObject list(String key) {
        JsonObject o = reply(false, "");
        o.add("data", data.get(key));
        return o;
    }

    private JsonArray stores(String userId) {
        JsonArray out = new JsonArray();
        JsonArray queues = shopper(userId).getAsJsonArray("store_queue");
        for (JsonElement e : data.getAsJsonArray("stores"))
            if (queues.contains(e.getAsJsonObject().get("queue"))) out.add(e);
        return out;
    }

    private static boolean isFinal(JsonObject order) {
        int status = order.get("order_status_id").getAsInt();
        for (int s : FINAL_STATES) if (s == status) return true;
        return false;
    }

    private List<JsonObject> ordersOf(String userId, boolean done) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("collector_id").getAsString().equals(userId) && isFinal(o) == done) out.add(o);
        }
        return out;
    }

    private JsonArray shopperOrders(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject o : ordersOf(userId, false)) {
            JsonObject id = new JsonObject();
            id.add("order_id", o.get("order_id"));
            out.add(id);
        }
        return out;
    }

    private JsonArray supervisorOrders(String orderId) {
        JsonArray out = new JsonArray();
        JsonObject o = order(orderId);
        if (o != null) out.add(o);
        return out;
    }

    private JsonObject accept(String orderId, String userId) {
        JsonObject o = order(orderId);
        JsonObject reply = new JsonObject();
        boolean free = o != null && !isFinal(o)
                && (o.get("collector_id").getAsInt() == 0 || o.get("collector_id").getAsString().equals(userId));
        reply.addProperty("validorder", free);
        if (free) {
            o.addProperty("collector_id", Integer.parseInt(userId));
            o.addProperty("collector_name", shopper(userId).get("name").getAsString());
            reply.add("order", o);
        }
        return reply;
    }

    private JsonElement transfer(JsonObject body) {
        String orderId = body.get("order_id").getAsString(), to = body.get("user_id").getAsString();
        JsonObject o = requireOrder(orderId);
        String from = o.get("collector_id").getAsString();
        if (shopper(to) == null) return reply(true, "no shopper " + to);
        o.addProperty("collector_id", Integer.parseInt(to));
        // the order leaves the former shopper's list as a cancelled one
        JsonObject gone = new JsonObject();
        gone.addProperty("order_id", orderId);
        gone.addProperty("order_status_id", 7);
        socket.notifyOrders(from, new JsonArray(), array(gone));
        socket.assignOrder(to, orderId);
        return reply(false, "order " + orderId + " moved to " + to);
    }

    private JsonObject assignToDriver(String orderId) {
        JsonObject o = requireOrder(orderId);
        for (JsonElement e : data.getAsJsonArray("shoppers")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("role").getAsInt() == 6 && s.get("active").getAsInt() == 1) {
                o.addProperty("driver_id", s.get("user_id").getAsString());
                socket.assignOrder(s.get("user_id").getAsString(), orderId);
                return reply(false, "order " + orderId + " assigned to " + s.get("name").getAsString());
            }
        }
        return reply(true, "no driver on duty");
    }

    private static JsonArray array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private JsonObject update(String orderId, String field, String value, String message) {
        JsonObject o = order(orderId);
        if (o == null) return reply(true, "no order " + orderId);
        o.addProperty(field, value);
        return reply(false, message);
    }

    private JsonObject status(String orderId, int status) {
        JsonObject o = order(orderId);
        if (o == null) return reply(true, "no order " + orderId);
        o.addProperty("order_status_id", status);
        JsonObject reply = reply(false, "order " + orderId + " updated");
        reply.addProperty("order_id", orderId);
        reply.addProperty("status_id", status);
        return reply;
    }

    private JsonObject changeStatus(Request r) {
        JsonObject o = order(r.param("order_id"));
        if (o == null) return reply(true, "no order " + r.param("order_id"));
        o.addProperty("cs_question", r.param("question"));
        o.addProperty("shopper_comment", r.param("comment"));
        return status(r.param("order_id"), Integer.parseInt(r.param("status_type")));
    }

    private JsonObject product(JsonObject order, String orderProductId) {
        for (JsonElement e : order.getAsJsonArray("products"))
            if (e.getAsJsonObject().get("order_product_id").getAsString().equals(orderProductId)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject productField(String orderId, String orderProductId, String field, String value) {
        JsonObject o = order(orderId);
        JsonObject p = o == null ? null : product(o, orderProductId);
        if (p == null) return reply(true, "no product " + orderProductId + " in order " + orderId);
        p.addProperty(field, value);
        return reply(false, "product updated");
    }

    private JsonObject returned(Request r) {
        JsonObject o = requireOrder(r.param("order_id"));
        List<String> products = r.params.getOrDefault("products[]", List.of());
        List<String> quantities = r.params.getOrDefault("quantity[]", List.of());
        for (int i = 0; i < products.size(); i++) {
            JsonObject p = product(o, products.get(i));
            if (p == null) return reply(true, "no product " + products.get(i));
            p.addProperty("returned", quantities.get(i));
        }
        o.addProperty("order_status_id", 21);
        return reply(false, products.size() + " products returned");
    }

    private JsonObject deleteProduct(Request r) {
        JsonObject result = productField(r.param("order_id"), r.param("order_product_id"), "deleted", "1");
        result.addProperty("order_product_id", r.param("order_product_id"));
        result.addProperty("status", Integer.parseInt(r.param("status")));
        return result;
    }

    private JsonObject addProduct(Request r) {
        JsonObject o = requireOrder(r.param("order_id"));
        JsonObject p;
        if ("1".equals(r.param("undo"))) {
            p = product(o, r.param("order_line"));
            if (p == null) return reply(true, "no product " + r.param("order_line"));
            p.addProperty("deleted", 0);
        } else {
            JsonObject added = new JsonParser().parse(r.param("new_product")).getAsJsonObject();
            p = new JsonObject();
            p.addProperty("order_product_id", String.valueOf(++nextLine));
            p.addProperty("order_id", o.get("order_id").getAsString());
            p.add("product_id", added.get("product_id"));
            p.add("product_name", added.get("name"));
            p.add("price", added.get("price"));
            // the app sends the count as both quantity and weight: an added line is counted
            p.addProperty("quantity", r.param("product_quantity"));
            p.addProperty("weight", "0");
            p.add("product_image_url", added.get("image"));
            p.addProperty("deleted", 0);
            p.addProperty("collection_status", 0);
            o.getAsJsonArray("products").add(p);
        }
        double weight = Double.parseDouble(p.get("weight").getAsString());
        double amount = weight > 0 ? weight / 1000 : Double.parseDouble(p.get("quantity").getAsString());
        p.addProperty("total", String.valueOf(amount * Double.parseDouble(p.get("price").getAsString())));
        JsonObject reply = reply(false, "product added");
        reply.add("product", p);
        return reply;
    }

    private JsonObject updatePrice(JsonObject body) {
        JsonObject o = requireOrder(body.get("order_id").getAsString());
        JsonObject p = product(o, body.get("order_product_id").getAsString());
        if (p == null) return reply(true, "no product " + body.get("order_product_id").getAsString());
        p.add("price", body.get("product_price"));
        p.add("quantity", body.get("product_quantity"));
        p.add("weight", body.get("product_weight"));
        return reply(false, "price updated");
    }

    private JsonObject rename(JsonObject body) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject p = product(e.getAsJsonObject(), body.get("order_product_id").getAsString());
            if (p != null) {
                p.add("product_name", body.get("name_ar"));
                return reply(false, "name updated");
            }
        }
        return reply(true, "no product " + body.get("order_product_id").getAsString());
    }

    private JsonObject byBarcode(String storeId, String barcode) {
        for (JsonElement e : data.getAsJsonArray("catalog")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("store_id").getAsString().equals(storeId) && p.get("barcode").getAsString().equals(barcode)) {
                JsonObject reply = reply(false, "product found");
                reply.add("product", p);
                return reply;
            }
        }
        return reply(true, "no product with barcode " + barcode + " in store " + storeId);
    }

    private JsonArray report(String userId, int offset) {
        JsonArray out = new JsonArray();
        List<JsonObject> done = ordersOf(userId, true);
        for (int i = offset; i < Math.min(done.size(), offset + PAGE); i++) {
            JsonObject o = done.get(i), row = new JsonObject();
            for (String k : new String[]{"order_id", "store_name", "order_status_name", "firstname", "lastname", "telephone",
                    "cs_comment", "customer_comment", "delivery_date", "collector_total", "total"})
                if (o.has(k)) row.add(k, o.get(k));
            row.add("address", o.get("shipping_address"));
            row.add("date", o.get("date_added"));
            row.add("delivery_fee", o.get("shipping_fee"));
            JsonArray products = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject(), item = new JsonObject();
                item.add("product_name", p.get("product_name"));
                item.add("product_image_url", p.get("product_image_url"));
                item.add("price", p.get("price"));
                item.addProperty("exist", p.get("collection_status").getAsInt() == 1 ? 1 : 0);
                item.addProperty("weight", (int) Double.parseDouble(p.get("weight").getAsString()));
                item.addProperty("quantity", Integer.parseInt(p.get("quantity").getAsString()));
                products.add(item);
            }
            row.add("products", products);
            out.add(row);
        }
        return out;
    }

    /** Counts of the shopper's finished orders by their delivery date, and one point per day of the last week. */
    private JsonObject statistics(String userId) {
        if (shopper(userId) == null) return reply(true, "no shopper " + userId);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long now = System.currentTimeMillis(), dayMs = 86_400_000L;
        int today = 0, week = 0, month = 0;
        double total = 0;
        Map<String, Integer> perDay = new LinkedHashMap<>();
        for (int i = 6; i >= 0; i--) perDay.put(day.format(new Date(now - i * dayMs)), 0);
        for (JsonObject o : ordersOf(userId, true)) {
            String date = o.get("delivery_date").getAsString();
            long age;
            try {
                age = (day.parse(day.format(new Date(now))).getTime() - day.parse(date).getTime()) / dayMs;
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException(e);
            }
            if (age == 0) today++;
            if (age < 7) week++;
            if (age < 30) month++;
            total += o.get("total").getAsDouble();
            perDay.computeIfPresent(date, (k, v) -> v + 1);
        }
        JsonArray days = new JsonArray();
        perDay.forEach((k, v) -> {
            JsonObject point = new JsonObject();
            point.addProperty("day", k);
            point.addProperty("orders", v);
            days.add(point);
        });
        JsonArray lastMonth = new JsonArray();
        lastMonth.add(days);
        JsonObject stats = new JsonObject();
        stats.addProperty("today_orders", today);
        stats.addProperty("weekly_orders", week);
        stats.addProperty("monthly_orders", month);
        stats.addProperty("total_orders_price", total);
        stats.add("last_month_orders", lastMonth);
        JsonObject reply = reply(false, "");
        reply.add("data", stats);
        return reply;
    }

    private JsonObject addCredit(JsonObject body) {
        String orderId = body.get("order_id").getAsString();
        JsonObject reply = update(orderId, "credit", body.get("credit").getAsString(), "credit added");
        reply.addProperty("order_id", orderId);
        return reply;
    }

    private JsonObject geocode(String address) {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        // Only a seeded place whose address equals the query, ignoring case, yields a result,
        // unlike Google's Geocoding API, which resolves free-form and partial addresses; no key
        // parameter is checked, while Google refuses requests without one.
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            if (!place.get("address").getAsString().equalsIgnoreCase(address)) continue;
            // Each result carries only geometry.location, whereas Google's results also hold
            // fields such as formatted_address, place_id and address_components.
            JsonObject location = new JsonObject(), geometry = new JsonObject(), result = new JsonObject();
            location.add("lat", place.get("lat"));
            location.add("lng", place.get("lng"));
            geometry.add("location", location);
            result.add("geometry", geometry);
            results.add(result);
        }
        // The status is only ever OK or ZERO_RESULTS: a missing address fails equalsIgnoreCase for
        // every place and so gives ZERO_RESULTS, where Google would answer INVALID_REQUEST.
        reply.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        reply.add("results", results);
        return reply;
    }

    /** Runs the stand-in by itself: HTTP on port args[0] (default 18080), Socket.IO on args[1] (default 18081). */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? Integer.parseInt(args[1]) : 18081);
        System.out.println("back end on " + backend.url("api") + ", Socket.IO on " + backend.socket.url());
    }
}
