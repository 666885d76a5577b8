package com.cyrarix.awfar.network.rabbitmq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.ConsumerQueueTagsModel;
import com.cyrarix.awfar.model.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Broker;

@RunWith(RobolectricTestRunner.class)
public class QueuesTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void onDuty() throws Exception {
        for (String queue : new String[]{"store_3_queue", "store_4_queue", "42_Q"}) Broker.purge(queue);
        Fixtures.device();
        Fixtures.login(Fixtures.shopper("42", 5, "store_3_queue", "store_4_queue"));
    }

    @After
    public void offDuty() {
        RabbitChannel.getInstance().CloseConnection();
        RabbitChannelUser.getInstance().CloseConnection();
    }

    @Test
    public void aStoreQueueOfferIsAcceptedStoredAndTheOtherQueuesLeft() throws Exception {
        RabbitChannel.setupRabbitWorker();
        Fixtures.waitFor(() -> RabbitChannel.getInstance().ChannelIsOpen());

        Broker.publishToStoreQueue("store_3_queue", "1001");
        Fixtures.waitFor(() -> Fixtures.stored("1001") != null);

        assertEquals(42, Fixtures.stored("1001").getCollector_id());
        assertEquals("42", server.backend.last("orders/ShopperAcceptOrder").param("user_id"));
        assertEquals("1", server.backend.last("orders/ShopperAcceptOrder").param("shopper_type"));
        Fixtures.waitFor(() -> ConsumerQueueTagsModel.GetAll().size() == 1);
        List<ConsumerQueueTagsModel> tags = ConsumerQueueTagsModel.GetAll();
        assertEquals("store_3_queue", tags.get(0).getQueueName());
        assertEquals(-1, tags.get(0).getPeriority());
        Fixtures.waitFor(() -> Fixtures.notification(RabbitChannel.getInstance(), 1001) != null);

        // an order another shopper holds is refused: acked and dropped, nothing stored
        Broker.publishToStoreQueue("store_3_queue", "1005");
        Fixtures.waitFor(() -> server.backend.received("orders/ShopperAcceptOrder").size() == 2);
        Fixtures.waitFor(() -> Broker.messageCount("store_3_queue") == 0);
        assertNull(Fixtures.stored("1005"));
    }

    @Test
    public void aFailedAcceptIsNackedBackToTheQueue() throws Exception {
        server.backend.stop();
        RabbitChannel.setupRabbitWorker();
        Fixtures.waitFor(() -> RabbitChannel.getInstance().ChannelIsOpen());
        Broker.publishToStoreQueue("store_4_queue", "1002");
        Thread.sleep(500);
        RabbitChannel.getInstance().CloseConnection();
        assertEquals(1, Broker.messageCount("store_4_queue"));
        assertNull(Fixtures.stored("1002"));
    }

    @Test
    public void thePersonalQueueAssignsModifiesRemovesSyncsAndLogsOut() throws Exception {
        RabbitChannelUser.setupRabbitWorker();
        Fixtures.waitFor(() -> RabbitChannelUser.getInstance().ChannelIsOpen());

        Broker.publishToShopper("42", "{\"message_type\":\"0\",\"order_id\":1001}");
        Fixtures.waitFor(() -> Fixtures.stored("1001") != null);
        Broker.publishToShopper("42", "{\"message_type\":\"1\",\"order_id\":1002}");
        Fixtures.waitFor(() -> Fixtures.stored("1002") != null);
        assertEquals(Order.ORDER_STATUS_ID_MODEIFIED, Fixtures.stored("1002").getOrder_status_id());

        Broker.publishToShopper("42", "{\"message_type\":\"2\",\"order_id\":1001}");
        Fixtures.waitFor(() -> Fixtures.stored("1001") == null);

        Broker.publishToShopper("42", "{\"user_id\":\"42\",\"type\":\"sync\"}");
        Fixtures.waitFor(() -> server.backend.last("syncOrders") != null);
        assertEquals("42", server.backend.last("syncOrders").json().get("user_id").getAsString());
        assertTrue(server.backend.last("syncOrders").json().get("orders").getAsString().contains("\"order_id\":\"1002\""));

        Broker.publishToShopper("42", "{\"user_id\":\"42\",\"type\":\"logout\"}");
        Fixtures.waitFor(() -> UserCRUD.GetCurrentLoggedUser() == null);
        assertNull(Fixtures.stored("1002"));
    }
}
