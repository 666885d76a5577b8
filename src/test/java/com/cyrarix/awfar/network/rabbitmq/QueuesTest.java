/*
 * Runs the two RabbitMQ consumers against a live broker and the BackendRule server. RabbitChannel
 * consumes the shopper's store queues and accepts each offered order through
 * orders/ShopperAcceptOrder, while RabbitChannelUser consumes the personal queue and applies typed
 * messages to the Realm store. Both are singletons, so every test purges the queues first and
 * closes both connections afterwards, keeping one test's messages and open channels from leaking
 * into the next. Results are awaited with Fixtures.waitFor because delivery happens on the
 * consumers' own threads.
 */
package com.cyrarix.awfar.network.rabbitmq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.ConsumerQueueTagsModel;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.utils.Constants;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Broker;

@RunWith(RobolectricTestRunner.class)
public class QueuesTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void onDuty() throws Exception {
        // The two store queues and the queue named after user 42 are emptied before login, so a
        // message left by an earlier test is not consumed here.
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
        // The worker opens its channel asynchronously, so publishing waits until ChannelIsOpen
        // reports true.
        RabbitChannel.setupRabbitWorker();
        Fixtures.waitFor(() -> RabbitChannel.getInstance().ChannelIsOpen());

        Broker.publishToStoreQueue("store_3_queue", "1001");
        Fixtures.waitFor(() -> Fixtures.stored("1001") != null);

        assertEquals(42, Fixtures.stored("1001").getCollector_id());
        // The accept request carries the shopper's user id and a shopper_type of 1.
        assertEquals("42", server.backend.last("orders/ShopperAcceptOrder").param("user_id"));
        assertEquals("1", server.backend.last("orders/ShopperAcceptOrder").param("shopper_type"));
        // Exactly one consumer tag is stored, for store_3_queue, with priority -1.
        Fixtures.waitFor(() -> ConsumerQueueTagsModel.GetAll().size() == 1);
        List<ConsumerQueueTagsModel> tags = ConsumerQueueTagsModel.GetAll();
        assertEquals("store_3_queue", tags.get(0).getQueueName());
        assertEquals(-1, tags.get(0).getPeriority());
        Fixtures.waitFor(() -> Fixtures.notification(RabbitChannel.getInstance(), 1001) != null);

        // an order another shopper holds is refused: acked and dropped, nothing stored
        Broker.publishToStoreQueue("store_3_queue", "1005");
        // The refusal shows first as a second accept request, then as the queue draining to zero,
        // which means the offer was acked rather than requeued.
        Fixtures.waitFor(() -> server.backend.received("orders/ShopperAcceptOrder").size() == 2);
        Fixtures.waitFor(() -> Broker.messageCount("store_3_queue") == 0);
        assertNull(Fixtures.stored("1005"));

        // holding an order lowered this consumer's priority to -1: another shopper's consumer, at the
        // default 0, is offered the next orders first
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(Constants.RABBIT_HOST);
        factory.setUsername(Constants.RABBIT_USER);
        factory.setPassword(Constants.RABBIT_PASSWORD);
        Connection other = factory.newConnection();
        Channel otherChannel = other.createChannel();
        List<String> offered = new CopyOnWriteArrayList<>();
        // A plain consumer with auto-ack and the default priority competes for the same queue and
        // records every body it is offered.
        otherChannel.basicConsume("store_3_queue", true, new DefaultConsumer(otherChannel) {
            @Override
            public void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                offered.add(new String(body, StandardCharsets.UTF_8));
            }
        });
        Broker.publishToStoreQueue("store_3_queue", "1002");
        Broker.publishToStoreQueue("store_3_queue", "1002");
        // Both copies of 1002 must reach the other consumer, and the accept count staying at 2
        // shows the consumer at priority -1 was offered neither.
        Fixtures.waitFor(() -> offered.size() == 2);
        other.close();
        assertEquals(2, server.backend.received("orders/ShopperAcceptOrder").size());
    }

    @Test
    public void aFailedAcceptIsNackedBackToTheQueue() throws Exception {
        // With the backend stopped the accept call cannot succeed, so the order must not be stored
        // and must go back to the queue.
        server.backend.stop();
        RabbitChannel.setupRabbitWorker();
        Fixtures.waitFor(() -> RabbitChannel.getInstance().ChannelIsOpen());
        Broker.publishToStoreQueue("store_4_queue", "1002");
        Thread.sleep(500);
        // Closing the connection before counting stops this consumer from taking the requeued
        // message again, so messageCount sees it as ready.
        RabbitChannel.getInstance().CloseConnection();
        assertEquals(1, Broker.messageCount("store_4_queue"));
        assertNull(Fixtures.stored("1002"));
    }

    @Test
    public void thePersonalQueueAssignsModifiesRemovesSyncsAndLogsOut() throws Exception {
        // Opens the personal-queue consumer, which reads the messages published for shopper 42.
        RabbitChannelUser.setupRabbitWorker();
        Fixtures.waitFor(() -> RabbitChannelUser.getInstance().ChannelIsOpen());

        // messages it cannot read or does not know are dropped and do not hold the queue
        Broker.publishToShopper("42", "not json");
        Broker.publishToShopper("42", "{\"message_type\":\"9\",\"order_id\":1001}");
        Broker.publishToShopper("42", "{\"order_id\":1001}");
        Broker.publishToShopper("42", "{\"message_type\":\"0\",\"order_id\":1001}");
        // Order 1001 is published after the three unusable messages, so its arrival shows they
        // were handled and dropped rather than left unacked.
        Fixtures.waitFor(() -> Fixtures.stored("1001") != null);
        // message_type 1 stores the order with the MODEIFIED status.
        Broker.publishToShopper("42", "{\"message_type\":\"1\",\"order_id\":1002}");
        Fixtures.waitFor(() -> Fixtures.stored("1002") != null);
        assertEquals(Order.ORDER_STATUS_ID_MODEIFIED, Fixtures.stored("1002").getOrder_status_id());
        // it came without coordinates, so they were looked up from its address
        assertEquals(30.0561, Fixtures.stored("1002").getLat(), 0);

        // message_type 2 removes order 1001 from the store.
        Broker.publishToShopper("42", "{\"message_type\":\"2\",\"order_id\":1001}");
        Fixtures.waitFor(() -> Fixtures.stored("1001") == null);

        // A sync message makes the consumer post its current orders to syncOrders as a JSON
        // string, with the user id; 1002 is the only order left.
        Broker.publishToShopper("42", "{\"user_id\":\"42\",\"type\":\"sync\"}");
        Fixtures.waitFor(() -> server.backend.last("syncOrders") != null);
        assertEquals("42", server.backend.last("syncOrders").json().get("user_id").getAsString());
        assertTrue(server.backend.last("syncOrders").json().get("orders").getAsString().contains("\"order_id\":\"1002\""));

        // A logout message clears the logged-in user and the stored orders with it.
        Broker.publishToShopper("42", "{\"user_id\":\"42\",\"type\":\"logout\"}");
        Fixtures.waitFor(() -> UserCRUD.GetCurrentLoggedUser() == null);
        assertNull(Fixtures.stored("1002"));
    }
}
