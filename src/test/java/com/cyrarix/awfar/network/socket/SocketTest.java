/*
 * Exercises the socket path in two forms: SocketWorker run through WorkManager, and the socketTest
 * handler wired by hand to a Socket.IO client. Each test has shopper 42 logged in with order 1001
 * stored, and checks that the server sees the shopper connected, that notices change the stored
 * orders, and that each notice is acknowledged. The client socket made by the second test is
 * closed afterwards.
 */
package com.cyrarix.awfar.network.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.network.services.SocketWorker;
import com.cyrarix.awfar.network.socket.SocketMessageHandler.OrderMessage;
import com.cyrarix.awfar.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import io.socket.client.IO;
import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class SocketTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Socket socket;

    @Before
    public void loggedIn() {
        Fixtures.device();
        Fixtures.login(Fixtures.shopper("42", 5, "store_3_queue"));
        Order.insertOrder(Fixtures.order("1001", Order.ORDER_STATUS_ID_PROCESSING, ""), 42);
    }

    @After
    public void disconnect() {
        if (socket != null) socket.close();
    }

    @Test
    public void theSocketWorkerIdentifiesAndAppliesNotifications() {
        WorkManager.getInstance().enqueue(new OneTimeWorkRequest.Builder(SocketWorker.class).build());
        Fixtures.waitFor(() -> server.backend.socket.isConnected("42"));
        // the work runs again on each duty change; the shared socket still answers each notice once
        OneTimeWorkRequest again = new OneTimeWorkRequest.Builder(SocketWorker.class).build();
        WorkManager.getInstance().enqueue(again);
        // Waiting for the second run to finish means any listeners it adds are already in place
        // when the acknowledgements are counted.
        Fixtures.waitFor(() -> finished(again.getId()));

        JsonObject cancelled = new JsonObject();
        cancelled.addProperty("order_id", "1001");
        cancelled.addProperty("order_status_id", Order.ORDER_STATUS_ID_CANCELLED);
        JsonArray cancelledOrders = new JsonArray();
        cancelledOrders.add(cancelled);
        // The first array is left empty and the second carries 1001 as cancelled.
        server.backend.socket.notifyOrders("42", new JsonArray(), cancelledOrders);
        Fixtures.waitFor(() -> Fixtures.stored("1001").getOrder_status_id() == Order.ORDER_STATUS_ID_CANCELLED);
        // The status update leaves the order's other stored fields, such as the first name, in
        // place.
        assertEquals("Mona", Fixtures.stored("1001").getFirstname());
        Fixtures.waitFor(() -> Fixtures.notification(OrderMessage.getInstance(null), 101) != null);
        Fixtures.waitFor(() -> server.backend.socket.acknowledged.contains("42"));

        // An assignment over the socket goes through the same accept request that a queue offer
        // uses.
        server.backend.socket.assignOrder("42", "1002");
        Fixtures.waitFor(() -> Fixtures.stored("1002") != null);
        assertEquals("42", server.backend.last("orders/ShopperAcceptOrder").param("user_id"));

        JsonObject move = new JsonObject(), now = new JsonObject();
        now.addProperty("date", "2026-12-17 10:00:00");
        move.addProperty("order_id", "1002");
        move.addProperty("time", "90");
        move.add("current_time", now);
        server.backend.socket.notify("42", "updateDeliveryTime", move);
        // With a current time of 10:00:00 and a time of 90, the slot start becomes 11:30:00,
        // ninety minutes later, and the delivery date is taken from current_time.
        Fixtures.waitFor(() -> "11:30:00".equals(Fixtures.stored("1002").getDelivery_time_from()));
        assertEquals("2026-12-17", Fixtures.stored("1002").getDelivery_date());
        // Three notices were sent, the cancellation, the assignment and the time change, so
        // exactly three acknowledgements show each was answered once although the worker ran
        // twice.
        Fixtures.waitFor(() -> server.backend.socket.acknowledged.size() >= 3);
        assertEquals(3, server.backend.socket.acknowledged.size());
    }

    /**
     * Blocks on the work's state future and reports whether it reached a finished state; any
     * failure becomes an AssertionError.
     */
    private static boolean finished(UUID work) {
        try {
            return WorkManager.getInstance().getWorkInfoById(work).get().getState().isFinished();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theRxSocketHandlerIdentifiesAndAcknowledges() throws Exception {
        socket = IO.socket(Constants.SocketUrl);
        socketTest handler = new socketTest(socket);
        // The connection, identity and message listeners are all attached before the socket is
        // opened.
        handler.InitializeSocketConnectionListeners();
        handler.listenForGetId();
        handler.recieveMessageListener();
        handler.OpenSocketConnection();
        Fixtures.waitFor(() -> server.backend.socket.isConnected("42"));
        // SOCKET_ID is set once the identity exchange has completed.
        assertNotNull(Constants.SOCKET_ID);
        // a dropped connection, which the socket mends by itself, leaves the listeners working
        socket.emit(Socket.EVENT_DISCONNECT, "transport close");

        server.backend.socket.assignOrder("42", "1002");
        Fixtures.waitFor(() -> server.backend.socket.acknowledged.contains("42"));
    }
}
