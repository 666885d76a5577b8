/*
 * Keeps one process-wide RabbitMQ connection for the logged-in shopper and consumes that shopper's
 * own queue. Each message becomes an order assignment, an order deletion, a logout wipe or an
 * order sync against the local Realm store. Callers must run SetUpConnection before
 * ConsumeFromQueue, because the channel is created from the connection field; ConnectionIsOpen and
 * ChannelIsOpen report that shared state. Each delivery is handled on a new thread that parses
 * JSON, may call the order API, writes Realm, and then acks or nacks its delivery tag on the
 * shared channel. setupRabbitWorker schedules the background job that drives this.
 */
package com.cyrarix.awfar.network.rabbitmq;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.MyApplication;
import com.cyrarix.awfar.model.AcceptResponse;
import com.cyrarix.awfar.model.ConsumerQueueTagsModel;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.cyrarix.awfar.network.api.ApiManagerCs;
import com.cyrarix.awfar.network.services.RabbitworkerUser;
import com.cyrarix.awfar.utils.Constants;
import com.cyrarix.awfar.utils.NotificationUtils;
import com.cyrarix.awfar.view.MainActivity;
import com.google.gson.Gson;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.rabbitmq.client.ExceptionHandler;
import com.rabbitmq.client.ShutdownSignalException;
import com.rabbitmq.client.TopologyRecoveryException;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

public class RabbitChannelUser {

    private static final String TAG = RabbitChannelUser.class.getName();
    /**
     * Built eagerly when the class is first touched, so the constructor's call to
     * MyApplication.getInstance() must already return the running application.
     */
    private static final RabbitChannelUser ourInstance = new RabbitChannelUser();
    private Connection connection;
    private Channel channel;
    /**
     * Passed to queueDeclare, so the shopper queue is declared durable.
     */
    private final boolean durable = true;
    /**
     * Every ack and nack below passes this false flag, so each call settles only its own delivery
     * tag and never earlier unacknowledged ones.
     */
    private final boolean multiAck = false;
    private final boolean Requeue = true;
    /**
     * With this limit of 1 and manual acks, the broker holds back the next message until the
     * current one is acked or nacked.
     */
    private final int prefetchCount = 1;
    /**
     * Read only when ConsumeFromQueue calls basicConsume, so changing it later has no effect on a
     * consumer that is already subscribed.
     */
    private boolean AutoAck = false;
    private NotificationUtils notificationUtils;
    private Context context;

    private RabbitChannelUser() {
        notificationUtils = new NotificationUtils(MyApplication.getInstance().getApplicationContext());
        context = MyApplication.getInstance().getApplicationContext();
    }

    public static RabbitChannelUser getInstance() {
        return ourInstance;
    }

    /**
     * ExistingWorkPolicy.REPLACE cancels any pending or running work under the name
     * "rabbit_work_USER" before enqueuing this request, so at most one such job exists at a time.
     */
    public static void setupRabbitWorker() {
        OneTimeWorkRequest rabbitworker = new OneTimeWorkRequest.Builder(RabbitworkerUser.class).addTag("rabbit_work_USER").build();
        WorkManager.getInstance().enqueueUniqueWork("rabbit_work_USER", ExistingWorkPolicy.REPLACE, rabbitworker);
    }

    public void SetAutoAck(boolean autoAck) {
        AutoAck = autoAck;
    }

    /**
     * On IOException or TimeoutException the error is only logged and the connection field keeps
     * its previous value (null on the first call), so callers must check ConnectionIsOpen
     * afterwards.
     */
    public void SetUpConnection() {

        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(Constants.RABBIT_HOST);

        factory.setPort(5672);
        factory.setUsername(Constants.RABBIT_USER);
        factory.setPassword(Constants.RABBIT_PASSWORD);

        // Automatic recovery retries every 40000 ms after a network failure, and topology recovery
        // redeclares the queue and re-registers the consumer on the recovered connection. The
        // connect timeout is 80000 ms and the heartbeat is 60 seconds.
        factory.setAutomaticRecoveryEnabled(true);

        factory.setNetworkRecoveryInterval(40000);
        factory.setConnectionTimeout(80000);
        factory.setTopologyRecoveryEnabled(true);
        factory.setRequestedHeartbeat(60);
        // Every handler except the flow listener logs the exception through Timber; none of them
        // closes or reopens anything.
        factory.setExceptionHandler(new ExceptionHandler() {

            @Override
            public void handleUnexpectedConnectionDriverException(Connection connection, Throwable exception) {
                Timber.e(exception);

            }

            @Override
            public void handleReturnListenerException(Channel channel, Throwable exception) {
                Timber.e(exception);

            }

            @Override
            public void handleConfirmListenerException(Channel channel, Throwable exception) {
                Timber.e(exception);

            }

            @Override
            public void handleBlockedListenerException(Connection connection, Throwable exception) {
                Timber.e(exception);

            }

            @Override
            public void handleConsumerException(Channel channel, Throwable exception, Consumer consumer, String consumerTag, String methodName) {
                Timber.e(exception);

            }

            @Override
            public void handleConnectionRecoveryException(Connection conn, Throwable exception) {
                Timber.e(exception);

            }

            @Override
            public void handleChannelRecoveryException(Channel ch, Throwable exception) {
                Timber.e(exception);

            }

            @Override
            public void handleTopologyRecoveryException(Connection conn, Channel ch, TopologyRecoveryException exception) {
                Timber.e(exception);

            }

            @Override
            public void handleFlowListenerException(Channel channel, Throwable exception) {

            }
        });

        try {
            connection = factory.newConnection();

        } catch (IOException e) {
            e.printStackTrace();
            Timber.e("SetUpChannel: IOException%s", e.getMessage());
        } catch (TimeoutException e) {
            e.printStackTrace();
            Timber.e("SetUpChannel: TimeoutException%s", e.getMessage());
        }
    }


    /**
     * False before the first successful SetUpConnection, because the field is still null then.
     */
    public boolean ConnectionIsOpen() {
        if (connection == null)
            return false;
        else
            return connection.isOpen();
    }

    public boolean ChannelIsOpen() {
        if (channel == null)
            return false;
        else
            return channel.isOpen();
    }

    /**
     * Any exception here, including a NullPointerException when no connection was ever made, is
     * only logged, so the caller learns of failure through ChannelIsOpen.
     */
    public void ConsumeFromQueue() {

        try {
            // Runs first so the queue-tag table is reset before any delivery can add orders.
            CheckIfOrderExists();
            Map<String, Object> map = new HashMap<>();
            // Messages nacked without requeue (see AcceptOrderOperations) are dead-lettered to the
            // "delayed" exchange. The broker rejects a redeclare whose arguments differ from those
            // of an existing queue, so this map must stay in step with how the queue was first
            // declared.
            map.put("x-dead-letter-exchange", "delayed");
            channel = connection.createChannel();
            // With global set to true, the prefetch limit applies to the channel as a whole rather
            // than to each consumer.
            channel.basicQos(prefetchCount, true);
            Realm realm = Realm.getDefaultInstance();
            Shopper shopper = realm.where(Shopper.class).findFirst();
            if (shopper != null) {
                // For example, user id "42" gives the queue "42_Q", and the same string is used as
                // the consumer tag.
                String queue_name = shopper.getUser_id() + "_Q";
                map.put("x-priority", 10);
                channel.queueDeclare(queue_name, durable, false, false, map);
                channel.basicConsume(queue_name, AutoAck, queue_name, GetDefaultConsumer());
                Timber.v("assiend queue %s", queue_name);
                // Only logs the cause; restoring the channel is left to the factory's automatic
                // recovery.
                channel.addShutdownListener(cause -> Timber.e(cause.getCause()));
            }
            realm.close();

        } catch (Exception e) {
            Timber.e("ConsumeFromQueue: Exception %s", e.getMessage());
        }

    }


    private Consumer GetDefaultConsumer() {
        // The consumer is bound to whatever channel is current when it is built, which is why
        // ConsumeFromQueue assigns the channel before calling this.
        return new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                Timber.v("thread type user receive order : %s", Thread.currentThread());
                // The broker's dispatch thread returns at once, and the blocking HTTP and Realm
                // work runs on a fresh thread that opens its own Realm instances.
                new Thread(() -> {
                    try {
                        Timber.v("thread type user receive order : %s", Thread.currentThread());
                        String message = "";
                        // StandardCharsets exists only from API 19; the older path names the
                        // charset and may throw UnsupportedEncodingException, which the outer
                        // catch handles by acking.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            message = new String(body, StandardCharsets.UTF_8);
                        } else {
                            message = new String(body, "UTF-8");
                        }
                        Timber.e("rabbit user channel  %s", message);
                        Timber.v("rabbit message come to user: %s", message);
                        Timber.v("rabbit message come to user thread: %s", Thread.currentThread());

                        JSONObject jsonObject = new JSONObject(message);
                        if (jsonObject.has("message_type") && jsonObject.has("order_id")) {
                            // message_type is read as a string and parsed, while order_id is read
                            // with getInt and turned back into a string. For example,
                            // {"message_type":"1","order_id":7} calls AssignOrder("7", tag,
                            // consumerTag, 2), which marks the order as modified.
                            int messageType = Integer.parseInt(jsonObject.getString("message_type"));
                            switch (messageType) {
                                case 0:
                                    AssignOrder("" + jsonObject.getInt("order_id"), envelope.getDeliveryTag(), consumerTag, 1);

                                    break;

                                case 1:
                                    AssignOrder("" + jsonObject.getInt("order_id"), envelope.getDeliveryTag(), consumerTag, 2);
                                    break;

                                case 2:
                                    // remove the order from the local database
                                    Realm realm = Realm.getDefaultInstance();
                                    // Deletes every stored row with that id, and the message is
                                    // acked even when none was found.
                                    RealmResults<Order> orders = realm.where(Order.class).equalTo("order_id", "" + jsonObject.getInt("order_id")).findAll();
                                    if (!orders.isEmpty()) {
                                        realm.beginTransaction();
                                        Timber.v("delete order from user rabbit %s", orders.deleteAllFromRealm());
                                        realm.commitTransaction();
                                    }

                                    realm.close();
                                    channel.basicAck(envelope.getDeliveryTag(), multiAck);
                                    break;

                                default:
                                    AcceptOrder(envelope.getDeliveryTag());
                            }

                        }
                        else// logout or order sync request
                            if (jsonObject.has("user_id") && jsonObject.has("type")) {

                                if (jsonObject.getString("type").equalsIgnoreCase("logout")) {
                                    // delete ALL
                                    Realm realm = Realm.getDefaultInstance();
                                    realm.beginTransaction();
                                    // Removes every object in the default Realm, including the
                                    // Shopper row that ConsumeFromQueue and the sync branch read.
                                    realm.deleteAll();
                                    realm.commitTransaction();
                                    realm.close();
                                    channel.basicAck(envelope.getDeliveryTag(), multiAck);


                                } else {
                                    Realm realmSync = Realm.getDefaultInstance();
                                    // copyFromRealm detaches the results so Gson serializes plain
                                    // objects; the request runs synchronously on this delivery
                                    // thread.
                                    RealmResults<Order> ordersSync = Order.getAllOrdersByDistance(realmSync);
                                    Shopper shopper = realmSync.where(Shopper.class).findFirst();
                                    if (shopper != null) {
                                        Map<String, String> orderParam = new HashMap<>();
                                        orderParam.put("user_id", shopper.getUser_id());
                                        orderParam.put("orders", new Gson().toJson(realmSync.copyFromRealm(ordersSync)));
                                        if (new ApiManagerCs().getCsServices().syncOrder(orderParam).execute().isSuccessful()) {
                                            Timber.v("order is synced");
                                        } else
                                            Timber.e("sync orders fail");

                                    } else {
                                        Timber.e("shopper is null");
                                    }
                                    realmSync.close();

                                    // Acked whether or not the sync request succeeded, so a failed
                                    // sync is not retried by redelivery.
                                    channel.basicAck(envelope.getDeliveryTag(), multiAck);
                                }

                            } else
                                // a message of no known shape is dropped, so it does not hold the queue
                                AcceptOrder(envelope.getDeliveryTag());

                        Timber.v("new user data  accept");


                    } catch (Exception e) {
                        Timber.e(e);
                        // a message that cannot be read or handled is dropped, so it does not hold
                        // the single prefetch slot
                        AcceptOrder(envelope.getDeliveryTag());
                    }
                }).start();

            }
        };
    }

    /**
     * When no orders are stored, this clears the consumer queue tags and re-adds only the logged
     * shopper's tag.
     */
    private void CheckIfOrderExists() {
        // in one go, so the store queues' worker never reads the tags half reset
        synchronized (ConsumerQueueTagsModel.class) {
            if (Order.OrdersSize() == 0) {
                ConsumerQueueTagsModel.DeleteAll();
                ConsumerQueueTagsModel.addToQueueTags(Prefrences.GetLoggedShopper());
            }
        }
    }

    private void ShowUserNotification(int orderid) {

        // The order id is passed through to NotificationUtils, and tapping the notification opens
        // MainActivity.
        notificationUtils.showOrderNotification(context.getResources().getString(R.string.NewOrder), context.getResources().getString(R.string.NewOrderDes), getPendingIntent(), orderid);
    }

    /**
     * Returns true when an open connection was closed and false when there was none or it was
     * already closed. On failure, status reports whether the connection ended up closed anyway.
     */
    public boolean CloseConnection() {
        Timber.v("close rabbit");
        boolean status = false;
        try {
            if (connection != null && connection.isOpen()) {
                connection.close();
                status = true;
            }


        } catch (IOException | ShutdownSignalException e) {
            // another thread may close it between the check and close()
            e.printStackTrace();
            Timber.e(e);
            status = !connection.isOpen();

        }
        return status;
    }


    private PendingIntent getPendingIntent() {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Request code 0 with an intent that never changes means each call maps to the same
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, notificationIntent, 0);
    }

    /**
     * Asks the server to give the order to this shopper, with type 0 for a driver and 1 otherwise.
     * A valid response carrying an order is saved. A valid response without an order, or an
     * invalid one, is acked and so dropped. An HTTP error or IOException passes null, which nacks
     * the message to the dead-letter exchange. Other runtime exceptions propagate to
     * handleDelivery, which acks.
     */
    private void AssignOrder(String order_id, Long delivery_tag, String consumer_tag, int type) {
        final int shopperType = Shopper.IsDriver() ? 0 : 1;

        try {
            Response<AcceptResponse> response = new ApiManagerRx().getOrderCallesRx().ShopperAcceptOrder(order_id, Prefrences.GetLoggedShopper().getUser_id(), shopperType).execute();
            if (response.isSuccessful()) {
                if (response.body().isValidOrder()) {

                    if (response.body().getOrder() != null) {
                        Timber.e("accept order  %s", response.body().getOrder().getOrder_id());
                        if (type == 2)
                            response.body().getOrder().setOrder_status_id(Order.ORDER_STATUS_ID_MODEIFIED);

                        Timber.v("delivery date : %s ", response.body().getOrder().getDeliver_date_time());
                        AcceptOrderOperations(response.body().getOrder(), consumer_tag, delivery_tag);

                    } else
                        AcceptOrder(delivery_tag);
                } else {
                    AcceptOrder(delivery_tag);
                }
            } else {
                AcceptOrderOperations(null, consumer_tag, delivery_tag);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Timber.e("AssignOrder:ex %s", e.getMessage());
            AcceptOrderOperations(null, consumer_tag, delivery_tag);
        }
    }


    /**
     * Requires a channel that is still open. Any exception here is only logged, which leaves the
     * delivery unacknowledged.
     */
    private void AcceptOrderOperations(Order order, String consumer_tag, long delivery_tag) {
        try {
            if (order == null) {
                Timber.e("AcceptOrderOperation: Reject order = null");
                // not requeued, which would bring it straight back: it goes to the "delayed" exchange
                channel.basicNack(delivery_tag, multiAck, false);
            } else {
                // The coupon is taken off the stored total, so a total of 100 with a coupon of 15
                // is saved as 85.
                if (order.getCoupon() > 0)
                    order.setTotal(order.getTotal() - order.getCoupon());

                Boolean status = Order.insertOrder(order, Integer.parseInt(Prefrences.GetLoggedShopper().getUser_id()));
                Timber.e("AcceptOrderOperation: order Saved " + status + " orderID " + order.getOrder_id());
                if (status) {
                    // Acks before notifying, so a failure while building the notification cannot
                    // cause a stored order to be redelivered.
                    AcceptOrder(delivery_tag);
                    ShowUserNotification(Integer.parseInt(order.getOrder_id()));

                } else {
                    Timber.e("AcceptOrderOperation: order rejected becouse not saved to DB ");
                    // Requeue is true, so the broker delivers the same order again for another
                    // save attempt.
                    channel.basicNack(delivery_tag, multiAck, Requeue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("AcceptOrderOperation:ex %s", e.getMessage());
        }


    }

    /**
     * Used both to confirm saved orders and to drop messages that need no further handling. A
     * failure such as a closed channel is only printed.
     */
    private void AcceptOrder(long delivery_tag) {
        try {
            channel.basicAck(delivery_tag, multiAck);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
