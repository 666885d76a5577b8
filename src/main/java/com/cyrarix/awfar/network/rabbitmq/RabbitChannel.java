/*
 * Keeps one process-wide RabbitMQ connection through which a shopper's device receives order
 * offers and claims them. SetUpConnection must run before ConsumeFromQueue, which opens the shared
 * channel and starts one consumer per stored queue tag; setupRabbitWorker only enqueues the
 * Rabbitworker job. The body of each delivery is sent as an order id to the accept API on its own
 * thread, and AssignOrder then acks it, requeues it, or passes it to AcceptOrderOperations.
 * Accepting an order cancels every consumer, resumes only the winning one, saves the order locally
 * and shows a notification. The connection, the channel and the tag store are shared by all these
 * threads.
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
import com.cyrarix.awfar.network.services.Rabbitworker;
import com.cyrarix.awfar.utils.Constants;
import com.cyrarix.awfar.utils.NotificationUtils;
import com.cyrarix.awfar.view.MainActivity;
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

import io.realm.RealmList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import retrofit2.Response;

import timber.log.Timber;

public class RabbitChannel {

    private Connection connection;
    private Channel channel;
    private static final String TAG = RabbitChannel.class.getName();
    /**
     * Queues declared with this flag survive a broker restart.
     */
    private final boolean durable = true;


    /**
     * False means each ack or nack covers only the given delivery tag, not every earlier
     * unacknowledged one.
     */
    private final boolean multiAck = false;
    /**
     * True sends a nacked delivery back to its queue, where any consumer can receive it again.
     */
    private final boolean Requeue = true;
    private final int prefetchCount = 1;
    /**
     * With false, the broker keeps each delivery until AcceptOrder or a basicNack answers it. The
     * value is read only when consumers are registered, so SetAutoAck must be called before
     * ConsumeFromQueue or DisJoinFromOther to take effect.
     */
    private boolean AutoAck = false;
    /**
     * Built when the class loads, and building it runs the field initialisers below, which read
     * MyApplication, so the application instance must exist before the first getInstance call.
     */
    private static final RabbitChannel ourInstance = new RabbitChannel();
    private NotificationUtils notificationUtils
            = new NotificationUtils(MyApplication.getInstance().getApplicationContext())
            ;
    private Context context = MyApplication.getInstance().getApplicationContext();

    private RabbitChannel() {
    }

    public static RabbitChannel getInstance() {
        return ourInstance;
    }

    public static void setupRabbitWorker() {

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(Rabbitworker.class)
                .addTag("rabbit_work")
                .build();


        // REPLACE cancels any pending or running job with this unique name before enqueuing the
        // new one, so only the newest request is kept under "rabbit_work".
        WorkManager.getInstance().enqueueUniqueWork("rabbit_work", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);
    }


    public void SetAutoAck(boolean autoAck) {
        AutoAck = autoAck;
    }

    /**
     * Opens the connection only; no channel is created here. On IOException or TimeoutException
     * the field keeps its previous value, which is null on the first call, so ConnectionIsOpen
     * then returns false.
     */
    public void SetUpConnection() {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(Constants.RABBIT_HOST);
        factory.setPort(5672);
        factory.setUsername(Constants.RABBIT_USER);
        factory.setPassword(Constants.RABBIT_PASSWORD);
        // Recovery retries every 40000 ms (40 s) after a network failure, and topology recovery
        // re-declares queues and consumers; the connect timeout is 80000 ms and the heartbeat 60
        // s.
        factory.setAutomaticRecoveryEnabled(true);
        factory.setNetworkRecoveryInterval(40000);
        factory.setConnectionTimeout(80000);
        factory.setTopologyRecoveryEnabled(true);
        factory.setRequestedHeartbeat(60);

        // Every handler only logs, except the flow-listener one, which does nothing; none
        // rethrows, so these failures show up only in the log.
        factory.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleUnexpectedConnectionDriverException(Connection connection, Throwable throwable) {
                      Timber.e(throwable);
            }

            @Override
            public void handleReturnListenerException(Channel channel, Throwable throwable) {
                 Timber.e(throwable);   
            }

            @Override
            public void handleConfirmListenerException(Channel channel, Throwable throwable) {
                Timber.e(throwable);
            }

            @Override
            public void handleBlockedListenerException(Connection connection, Throwable throwable) {
                Timber.e(throwable);
            }

            @Override
            public void handleConsumerException(Channel channel, Throwable throwable, Consumer consumer, String s, String s1) {
               Timber.e(throwable);
            }

            @Override
            public void handleConnectionRecoveryException(Connection connection, Throwable throwable) {
                Timber.e(throwable);
            }

            @Override
            public void handleChannelRecoveryException(Channel channel, Throwable throwable) {
                Timber.e(throwable);
            }

            @Override
            public void handleTopologyRecoveryException(Connection connection, Channel channel, TopologyRecoveryException e) {
                Timber.e(e);
            }

            @Override
            public void handleFlowListenerException(Channel channel, Throwable throwable) {

            }
        });


        try {
            connection = factory.newConnection();
        } catch (IOException ex) {
            ex.printStackTrace();
            Timber.e("SetUpChannel: IOException%s", ex.getMessage());
        } catch (TimeoutException ex) {
            ex.printStackTrace();
            Timber.e("SetUpChannel: TimeoutException%s", ex.getMessage());
        }
    }

    /**
     * Returns false until SetUpConnection has produced a connection.
     */
    public boolean ConnectionIsOpen() {
        if (connection == null)
            return false;
        else return connection.isOpen();
    }

    public boolean ChannelIsOpen() {
        if (channel == null)
            return false;

        else return channel.isOpen();
    }

    /**
     * Needs SetUpConnection first: with a null connection, createChannel throws inside the try and
     * the failure is only logged. Each call assigns a new channel to the field.
     */
    public void ConsumeFromQueue() {

        try {
            CheckIfOrderExists();

            // The same map serves every queue declare; the dead-letter exchange stays fixed while
            // x-priority is overwritten on each loop pass.
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("x-dead-letter-exchange", "delayed");
            channel = connection.createChannel();
            // Prefetch 1 with the global flag limits the whole channel to one unacknowledged
            // delivery across all its consumers, so the next offer arrives only after the current
            // one is acked or nacked.
            channel.basicQos(prefetchCount, true);


            // read between resets: the personal queue's worker may be resetting the tags too
            RealmList<ConsumerQueueTagsModel> queueTagsModels = ConsumerQueueTagsModel.GetAll();
            Timber.e("ConsumeFromQueue: size %s", queueTagsModels.size());
            for (int i = 0; i < queueTagsModels.size(); i++) {

                String queueName = queueTagsModels.get(i).getQueueName();
                args.put("x-priority", queueTagsModels.get(i).getPeriority());
                // Re-declaring is harmless when the arguments match; if the queue already exists
                // with different arguments, the broker closes the channel with an error and the
                // catch below logs it.
                channel.queueDeclare(queueName, durable, false, false, args);
                // x-priority is a consumer argument: the broker offers a queue's messages to its
                // highest-priority consumers first
                channel.basicConsume(queueName, AutoAck, queueTagsModels.get(i).getTag(), false, false,
                        Collections.singletonMap("x-priority", queueTagsModels.get(i).getPeriority()), GetDefaultConsumer());
                Timber.v("assiend queue %s", queueName);

            }
            // Only logs the cause; reconnecting is left to the recovery settings made in
            // SetUpConnection.
            channel.addShutdownListener(shutdownSignalException -> {

                Timber.e(shutdownSignalException.getCause());


            });

        } catch (Exception ex) {
            Timber.e("ConsumeFromQueue: Exception %s", ex.getMessage());
        }
    }

    /**
     * The consumer is bound to whatever channel the field holds at call time, so DisJoinFromOther
     * calls this again to resume on the same channel.
     */
    private Consumer GetDefaultConsumer() {
        return new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                try {

                    Timber.v("thread type recive order : %s", Thread.currentThread().getName());

                    // each delivery is processed on its own thread
                    Thread thread = new Thread(() -> {
                        Timber.v("thread type recive order : %s", Thread.currentThread().getName());

                        // The decoded text is taken as the order id and passed unchanged to
                        // AssignOrder.
                        String message = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {


                            message = new String(body, StandardCharsets.UTF_8);

                        } else {
                            message = new String(body, StandardCharsets.UTF_8);
                        }

                        Timber.e("from rabbit global channel %s", message);

                        AssignOrder(message, envelope.getDeliveryTag(), consumerTag);
                    });

                    thread.start();

                } catch (Exception ex) {
                    Timber.e(ex);
                }

            }
        };
    }

    /**
     * Cancels every stored consumer tag, including consumerTag itself, then re-declares the
     * winning queue and consumes it again under the same tag and priority. Example: tags A, B, C
     * with winner B gives cancel A, cancel B, consume B again, cancel C, leaving only B active.
     * Returns false when the store returns null or any channel call throws IOException.
     */
    private boolean DisJoinFromOther(String consumerTag, String queue) {

        List<ConsumerQueueTagsModel> models = ConsumerQueueTagsModel.GetAll();

        if (models == null)
            return false;

        try {
            for (ConsumerQueueTagsModel model : models) {
                channel.basicCancel(model.getTag());

                if (model.getTag().equals(consumerTag)) {

                    HashMap<String, Object> args = new HashMap<String, Object>();
                    args.put("x-dead-letter-exchange", "delayed");
                    args.put("x-priority", model.getPeriority());
                    channel.queueDeclare(queue, durable, false, false, args);

                    channel.basicConsume(queue, AutoAck, consumerTag, false, false,
                            Collections.singletonMap("x-priority", model.getPeriority()), GetDefaultConsumer());

                }

            }

            // The tag store is narrowed only after all channel calls succeeded, so a failure
            // leaves it unchanged.
            ConsumerQueueTagsModel.DisJoinFromAllExcepteTag(consumerTag);
            return true;

        } catch (IOException e) {
            Timber.e(e);
            return false;
        }


    }

    /**
     * Runs at the start of ConsumeFromQueue, so with no stored orders the consumers are registered
     * on the logged shopper's own queues rather than on a set narrowed by an earlier accepted
     * order.
     */
    private void CheckIfOrderExists() {
        // with no stored orders, reset the queue tags to the logged shopper's own queues, in one go
        synchronized (ConsumerQueueTagsModel.class) {
            if (Order.OrdersSize() == 0) {
                ConsumerQueueTagsModel.DeleteAll();
                ConsumerQueueTagsModel.addToQueueTags(Prefrences.GetLoggedShopper());
            }
        }


    }

    private void ShowUserNotification(int order_id) {
        String title = context.getResources().getString(R.string.NewOrder);
        String message = context.getResources().getString(R.string.NewOrderDes);

        notificationUtils.showOrderNotification(title, message, getPendingIntent(), order_id);
    }

    /**
     * Failures are printed and swallowed, so callers cannot tell whether the ack reached the
     * broker.
     */
    private void AcceptOrder(final long tag) {
        try {
            channel.basicAck(tag, multiAck);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the delivery thread and blocks on the HTTP call through execute(). A valid response
     * with an order goes to AcceptOrderOperations; a valid response without an order, or an
     * invalid one, is acked so it is not redelivered; an HTTP error or any exception takes the
     * null-order path, which nacks with requeue.
     */
    private void AssignOrder(String order_id, Long tag, String consumerTag) {

        // 0 for a driver, 1 for every other shopper.
        int shopperType = Shopper.IsDriver() ? 0 : 1;

        try {
            Response<AcceptResponse> acceptResponseResponse =
                    new ApiManagerRx().getOrderCallesRx()
                            .ShopperAcceptOrder(order_id, Prefrences.GetLoggedShopper().getUser_id()
                                    , shopperType).execute();


            if (acceptResponseResponse.isSuccessful()) {
                Timber.e("accept order  %s", acceptResponseResponse.body().getOrder() != null
                        ? acceptResponseResponse.body().getOrder().getOrder_id() : null);
                if (acceptResponseResponse.body().isValidOrder()) {
                    if (acceptResponseResponse.body().getOrder() != null) {

                        AcceptOrderOperations(acceptResponseResponse.body().getOrder(), consumerTag, tag);
                    } else {
                        AcceptOrder(tag);
                    }

                } else {

                    AcceptOrder(tag);
                }
            } else {
                // A null order makes AcceptOrderOperations nack with requeue, so the offer returns
                // to the queue for another attempt.
                AcceptOrderOperations(null, consumerTag, tag);

            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Timber.e("AssignOrder:ex %s", ex.getMessage());
            // Network and parsing exceptions are treated the same as an HTTP error.
            AcceptOrderOperations(null, consumerTag, tag);

        }
    }

    /**
     * Returns true only when this call closed an open connection, and false when there is none or
     * it is already closed. If close throws, the result reports whether the connection ended up
     * closed.
     */
    public boolean CloseConnection() {
        Timber.v("close rabbit");

        try {
            if (connection != null) {
                if (connection.isOpen()) {
                    connection.close();

                    return true;
                }
            }

        } catch (IOException | ShutdownSignalException ex) {
            // another thread may close it between the check and close()
            ex.printStackTrace();
            Timber.e(ex);
            return !connection.isOpen();
        }

        return false;
    }


    private PendingIntent getPendingIntent() {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Request code 0 and flags 0; tapping the notification opens MainActivity.
        return PendingIntent.getActivity(context, 0, notificationIntent, 0);
    }

    /**
     * Steps run in order: find the winning queue, narrow the consumers to it, save the order, and
     * ack it last, so a failure at any earlier step nacks with requeue instead of acking. An
     * exception is only logged, leaving the delivery unacknowledged.
     */
    private void AcceptOrderOperations(Order order, String consumerTag, long tag)  {
        try {



            if (order == null) {
                Timber.e("AcceptOrderOperation: Reject order = null");

                channel.basicNack(tag, multiAck, Requeue);
                return;
            }



            // Looks up the stored tag model for the consumer that received the delivery; its queue
            // name is the one kept after the others are cancelled.
            ConsumerQueueTagsModel consumerQueueTagsModel =
                    ConsumerQueueTagsModel.SetPriorityToQueue(consumerTag);

            Timber.e("AcceptOrderOperation: " + consumerTag + " " + consumerQueueTagsModel.getQueueName());


            boolean AllDone = DisJoinFromOther(consumerTag, consumerQueueTagsModel.getQueueName());

            Timber.e("AcceptOrderOperation: AllDone %s",AllDone);

            if (AllDone) {

                //////we add here to the database


                if(order.getCoupon() > 0 ) {
                    // Example: total 120 with coupon 20 is stored as 100; a coupon of zero or less
                    // leaves the total as it is.
                    order.setTotal(order.getTotal()-order.getCoupon());
                }

                // The user id string is parsed as an int; a non-numeric id throws
                // NumberFormatException, which the catch below logs.
                Boolean saved = Order.insertOrder(order, Integer.parseInt(Prefrences.GetLoggedShopper().getUser_id()));

                Timber.e("AcceptOrderOperation: order Saved "+saved + " orderID "+order.getOrder_id());

                if (saved) {
                    AcceptOrder(tag);
                    // The order id, parsed as an int, becomes the notification id.
                    ShowUserNotification(Integer.parseInt(order.getOrder_id()));
                } else {

                    Timber.e("AcceptOrderOperation: order rejected becouse not saved to DB ");
                    channel.basicNack(tag, multiAck, Requeue);
                }
                // reject because we dont have a connection with  other queues

            } else {
                Timber.e("AcceptOrderOperations: error while disjoin from other queus ");
                channel.basicNack(tag, multiAck, Requeue);
            }





        } catch (Exception ex) {
            ex.printStackTrace();
            Timber.e("AcceptOrderOperation:ex %s", ex.getMessage());
        }
    }


}
