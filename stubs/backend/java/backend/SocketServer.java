// Stand-in for the back end's Socket.IO server (netty-socketio, which talks to the app's
// socket.io-client 1.0.x): it asks each client for its shopper id, keeps which client is which
// shopper, and sends them `notification` events about their orders.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketServer {
    private final SocketIOServer server;
    private final Map<String, SocketIOClient> shoppers = new ConcurrentHashMap<>();
    /** Shopper ids of the `receivedNotification` acknowledgements, in arrival order. */
    public final List<String> acknowledged = new CopyOnWriteArrayList<>();

    SocketServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> client.sendEvent("getShopperId", client.getSessionId().toString()));
        server.addEventListener("my_id", String.class, (client, id, ack) -> shoppers.put(id, client));
        server.addEventListener("shopperId", Map.class, (client, body, ack) -> shoppers.put(String.valueOf(body.get("shopper_id")), client));
        server.addEventListener("receivedNotification", Map.class, (client, body, ack) -> acknowledged.add(String.valueOf(body.get("shopper_id"))));
        server.addDisconnectListener(client -> shoppers.values().remove(client));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getConfiguration().getPort();
    }

    void stop() {
        server.stop();
    }

    public boolean isConnected(String shopperId) {
        return shoppers.containsKey(shopperId);
    }

    /** Sends a notification to the shopper; false when that shopper is not connected. */
    public boolean notify(String shopperId, String messageType, JsonObject message) {
        SocketIOClient client = shoppers.get(shopperId);
        if (client == null) return false;
        JsonObject payload = new JsonObject();
        payload.addProperty("message_type", messageType);
        payload.add("message", message);
        client.sendEvent("notification", payload.toString());
        return true;
    }

    public boolean notifyOrders(String shopperId, JsonArray updated, JsonArray cancelled) {
        JsonObject message = new JsonObject();
        message.add("updated_orders", updated);
        message.add("cancelled_orders", cancelled);
        return notify(shopperId, "order", message);
    }

    public boolean assignOrder(String shopperId, String orderId) {
        JsonObject message = new JsonObject();
        message.addProperty("order_id", orderId);
        return notify(shopperId, "assignOrder", message);
    }
}
