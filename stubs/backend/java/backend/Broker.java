// Plays the back end's part on the real RabbitMQ broker: it puts order ids on store queues and messages
// on a shopper's personal queue `<user_id>_Q`, declared as the app declares them.
package backend;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Broker {
    private Broker() {
    }

    public static void publishToStoreQueue(String queue, String orderId) throws Exception {
        publish(queue, orderId);
    }

    public static void publishToShopper(String userId, String json) throws Exception {
        publish(userId + "_Q", json);
    }

    /** Removes the queue and what it holds, so a test starts from an empty queue. */
    public static void purge(String queue) throws Exception {
        Connection connection = factory().newConnection();
        try {
            connection.createChannel().queueDelete(queue);
        } finally {
            connection.close();
        }
    }

    /** Messages waiting in the queue, not yet delivered to a consumer. */
    public static int messageCount(String queue) {
        try {
            Connection connection = factory().newConnection();
            try {
                return connection.createChannel().queueDeclarePassive(queue).getMessageCount();
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void publish(String queue, String body) throws Exception {
        Connection connection = factory().newConnection();
        try {
            Channel channel = connection.createChannel();
            Map<String, Object> args = new HashMap<>();
            args.put("x-dead-letter-exchange", "delayed");
            channel.queueDeclare(queue, true, false, false, args);
            channel.basicPublish("", queue, null, body.getBytes(StandardCharsets.UTF_8));
        } finally {
            connection.close();
        }
    }

    private static ConnectionFactory factory() {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(System.getProperty("awfar.rabbit_host", "127.0.0.1"));
        factory.setUsername("shopper");
        factory.setPassword("RABBITMQ_PASSWORD");
        return factory;
    }
}
