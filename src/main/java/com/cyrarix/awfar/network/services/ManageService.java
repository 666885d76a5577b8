/*
 * Keeps the shopper's background work in step with stored Shopper and Order data while running as
 * a foreground service. onCreate posts the foreground notice and starts a five-minute check for
 * late deliveries. onStartCommand opens a Realm held in a field and, for roles other than
 * supervisor, watches Shopper rows. An inactive first shopper stops location updates, both
 * RabbitMQ consumers and the order poll. An active one starts location updates, both Rabbit
 * workers, the socket worker and a server order poll. No shopper at all sends the user to login
 * and stops the service. A second watch on orders stops or restarts the store-queue consumer
 * against the shopper's order cap, and onDestroy undoes all of it.
 */
package com.cyrarix.awfar.network.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.cyrarix.awfar.network.api.apicalls.OrderCalls;
import com.cyrarix.awfar.network.rabbitmq.RabbitChannel;
import com.cyrarix.awfar.network.rabbitmq.RabbitChannelUser;
import com.cyrarix.awfar.network.reciver.LocationUpadatesReciver;
import com.cyrarix.awfar.network.socket.SocketController;
import com.cyrarix.awfar.network.socket.SocketMessageHandler.OrderMessage;
import com.cyrarix.awfar.utils.Constants;
import com.cyrarix.awfar.utils.NotificationUtils;
import com.cyrarix.awfar.utils.Utils;
import com.cyrarix.awfar.view.LoginActivity;
import com.cyrarix.awfar.view.MainActivity;
import com.cyrarix.awfar.view.OrderDetailsActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ManageService extends Service {

    /**
     * This holds only the server order poll, apart from compositeDisposable, so it can be disposed
     * and restarted each time the shopper turns active without ending the other subscriptions.
     */
    private Disposable orderDisposable;
    Shopper currentShopper;
    /**
     * Kept in a field so the async results and their change listener stay referenced while the
     * service runs.
     */
    RealmResults<Shopper> shopperRealmResult;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SocketController socketController;
    private NotificationUtils notificationUtils = new NotificationUtils(this);
    private FusedLocationProviderClient fusedLocationProviderClient;
    private OrderCalls orderCalls;

    /**
     * The same value serves as the channel id (as the string "-100") and as the foreground
     * notification id.
     */
    private static int NOTIFICATION_CHANNEL_ID = -100;
    private static final String NOTIFICATION_CHANNEL_NAME = "AWFAR.NOTIFICATION";
    private static final String NOTIFICATION_CHANNEL_DESC = "NOTIFICATION";
    /**
     * Static, so the request is built once and reused by later service instances.
     */
    private static LocationRequest locationRequest;

    /**
     * Opened in onStartCommand and closed in onDestroy; the live currentShopper and both watched
     * queries belong to it, so it must stay open while they are used.
     */
    Realm realm = null;

    public ManageService() {
         this.orderCalls = new ApiManagerRx().getOrderCallesRx();
    }

    @Override
    public void onCreate() {
        super.onCreate();
         // The foreground notice is posted before any other work starts.
         startInForeground();
        TimeOrderNotificatation();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // onStartCommand runs on the main thread, whose looper the async query and change
        // listeners below rely on.
        realm = Realm.getDefaultInstance();
        currentShopper = realm.where(Shopper.class).findFirst();
        // A Shopper must already be stored when the service starts, since its role is read here
        // with no null check.
        Timber.v("shopper role: %s", currentShopper.getRole());

        // Supervisors get none of the watches below; only the foreground notice and late-order
        // check from onCreate run for them.
        if (currentShopper.getRole() != Shopper.ROLE_SUBER_VISOR) {

            shopperRealmResult = realm.where(Shopper.class).findAllAsync();
            Timber.v("shopper role: %s", currentShopper.getRole());

            // The listener fires when the async query first loads and again after each change to
            // Shopper rows; only the first row decides what happens.
            shopperRealmResult.addChangeListener(shop -> {
                if (!shop.isEmpty()) {
                    if (shop.first().getActive() == 0) {
                        Timber.v("stop listener");
                        removeLocatctionUpdates();
                        // The Rabbit connections are closed on a background executor rather than
                        // on the main thread the listener runs on.
                        AsyncTask.execute(() -> {
                            Timber.v("close rabbit");
                            RabbitChannel.getInstance().CloseConnection();
                            // Cancelling the tagged work stops pending worker runs, which would
                            // otherwise set the connection up again.
                            WorkManager.getInstance().cancelAllWorkByTag("rabbit_work");

                            Timber.v("close rabbit user");
                            RabbitChannelUser.getInstance().CloseConnection();
                            WorkManager.getInstance().cancelAllWorkByTag("rabbit_work_USER");
                        });

                        if (orderDisposable != null)
                            orderDisposable.dispose();

                    } else {
                        Timber.v("start listener");
                         // Each change seen with an active shopper runs this whole start path
                         // again.
                         updateLocation();
                        RabbitChannel.setupRabbitWorker();
                        RabbitChannelUser.setupRabbitWorker();

                        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SocketWorker.class).addTag("socket_work").build();
                        // With REPLACE, a repeated start cancels any queued or running
                        // socket_request and enqueues a fresh one, so only one socket run stays
                        // pending.
                        WorkManager.getInstance().enqueueUniqueWork("socket_request", ExistingWorkPolicy.REPLACE, request);
                        if (orderDisposable != null)
                            orderDisposable.dispose();
                        // The old poll is disposed just above, so only one poll runs, using the
                        // current first shopper's user id.
                        checkOrderTimer(shop.first().getUser_id());


                    }
                } else {
                    // An empty Shopper table, as after a logout deletes all data, leads to the
                    // login screen in a new cleared task. NEW_TASK is needed to start an activity
                    // from a service.
                    Intent loginIntent = new Intent(ManageService.this, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    stopSelf();
                }
            });

            // filter skips the first, not-yet-loaded emission of the async query, so the size
            // compared below is the real order count.
            compositeDisposable.add(Order.getAllOrdersQuery(realm).findAllAsync()
                    .asFlowable()
                    .filter(RealmResults::isLoaded)
                    .subscribe(allOrders -> {
                        Timber.v("hello world : %s", allOrders.size());
                        // a logout deletes the shopper read at start, which then can no longer be read
                        if (currentShopper != null && currentShopper.isValid())
                            if (currentShopper.getActive() != 0) {
                                // At or above the cap the store-queue consumer is stopped; below
                                // it the work is set up again. With a cap of 3, three orders stop
                                // it and two start it. The user channel is not touched here.
                                if (allOrders.size() >= currentShopper.getMaxOrder()) {
                                    Timber.v("testing stop listener");
                                    AsyncTask.execute(() -> {
                                        Timber.v("close rabbit");
                                        RabbitChannel.getInstance().CloseConnection();
                                        WorkManager.getInstance().cancelAllWorkByTag("rabbit_work");
                                    });
                                }
                                    else {
                                    Timber.v("start listener");
                                    RabbitChannel.setupRabbitWorker();
                                }
                            }
                    })
            );

        }

        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again with a null intent, which this method never reads.
        return START_STICKY;

    }

    /**
     * this method is to request location updates for the shopper
     */
    private void updateLocation() {
        Timber.v("location updates start");
        // The request is built once: updates every 5 s, no faster than every 3 s, a 1 s batch
        // wait, and a 0.5 m minimum move.
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(3000);
            locationRequest.setMaxWaitTime(1000);
            locationRequest.setSmallestDisplacement(0.5f);
        }
        // A new client is made on each call; removeLocatctionUpdates reuses this field or makes
        // its own.
        fusedLocationProviderClient = new FusedLocationProviderClient(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// check for permission
            // From Android M, permissions are granted at run time; with neither fine nor coarse
            // location granted, no updates are requested.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Fixes are delivered as broadcasts to LocationUpadatesReciver through the PendingIntent
        // rather than to a callback held by this service.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, getPendingIntent());
    }

    /***
     * this method is to stop getting the shopper location
     */
    private void removeLocatctionUpdates() {
        if (fusedLocationProviderClient == null) {
            fusedLocationProviderClient = new FusedLocationProviderClient(this);
        }
        // Removal matches the registration by an equal PendingIntent; getPendingIntent always
        // builds the same component, action and request code 0, so it matches the one used in
        // updateLocation.
        fusedLocationProviderClient.removeLocationUpdates(getPendingIntent());

    }

    /***
     * return pending intent to get recive location updates
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, LocationUpadatesReciver.class);
        intent.setAction(LocationUpadatesReciver.ACTION_UPDATEDS);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this intent and request code,
        // updating its extras instead of making a new one.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /***
     * start in the forgrandraound servies
     */

    private void startInForeground() {

        Intent notificationIntent = new Intent(this, MainActivity.class);


        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);



        // The builder's channel id string must equal the id of the channel created below.
        Notification notification =
                new NotificationCompat.Builder(this,""+NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_logo)
                        .setContentTitle("shopper")
                        .setContentText("best service")
                        .setContentIntent(pendingIntent)
                        .build();

        // The channel and startForeground are handled only on Android O and above; below that the
        // notice is built but never posted and the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(""+NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(NOTIFICATION_CHANNEL_DESC);


            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            startForeground(NOTIFICATION_CHANNEL_ID, notification);
        }

    }

    /***
     * Poll the server every 5 minutes for orders assigned to this shopper
     * @param shopperid the shopper id
     */
    private void checkOrderTimer(String shopperid) {
        Timber.v("start counter");

        // interval(0, 5, MINUTES) checks once at once and then every five minutes, until
        // orderDisposable is disposed.
        orderDisposable = Observable.interval(0, 5, TimeUnit.MINUTES).observeOn(Schedulers.newThread()).subscribeOn(Schedulers.io()).subscribe(it -> {
            Timber.v("loop for order");
            checkShopperOrder(shopperid);
        });
    }

    /***
     * Every 5 minutes, notify about today's undelivered orders with less than 30 minutes left before delivery time
     */
    private void TimeOrderNotificatation() {

        // Unlike the order poll, the first late-order check runs five minutes after creation, not
        // at once.
        compositeDisposable.add(Observable.interval(5, TimeUnit.MINUTES).observeOn(Schedulers.newThread()).subscribeOn(Schedulers.io()).subscribe(it -> {

            // Each tick runs on its own thread, so it opens a Realm for that thread and closes it
            // at the end of the tick.
            Realm realm = Realm.getDefaultInstance();

            // get date
            Date currentTime = Calendar.getInstance().getTime();
            // The date is formatted as yyyy-MM-dd with Locale.US so it can match the stored
            // delivery_date text exactly; "today" is the device's local date.
            SimpleDateFormat todaySDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Timber.v("current date : %s", todaySDF.format(currentTime));

            // The query keeps today's orders in any status other than cancelled, paid for,
            // delivered or returned from CS.
            RealmResults<Order> orders = realm.where(Order.class)
                    .equalTo("delivery_date", todaySDF.format(currentTime))
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_CANCELLED)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_PAID_FOR)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_DELIVERED)
                    .notEqualTo("order_status_id", Order.ORDER_STATUS_ID_RETURN_FROM_CS).findAll();

            for (Order order :
                    orders) {
                // 1800000 ms is 30 minutes, so an order with 20 minutes left (1200000 ms) gets a
                // notice; one with 45 minutes left (2700000 ms) does not.
                if (Utils.GetRemainingTime(order.getDelivery_date(), order.getDelivery_time_from()) < 1800000) {
                    Timber.v("order id : %s need to deliverd", order.getOrder_id());
                    // Each order's notice opens its own order: its id is the request code.
                    Intent intent = new Intent(ManageService.this, OrderDetailsActivity.class);
                    intent.putExtra(Constants.OrderIDIntent, order.getOrder_id());
                    // The order id must parse as an integer, since it serves as the request code
                    // and as the notice id passed below. FLAG_CANCEL_CURRENT replaces any earlier
                    // intent for the same order.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ManageService.this, Integer.parseInt(order.getOrder_id()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    notificationUtils.showOrderNotification("تاخير فى توصيل طلب", "تاخير فى توصيل الطلب رقم :" + order.getOrder_id() + " الى " + order.getFirstname() + " " + order.getLastname(), pendingIntent, Integer.parseInt(order.getOrder_id()));
                } else {
                    Timber.v("order id : %s not need to deliverd", order.getOrder_id());
                }
            }
            if (realm != null)
                realm.close();


        }));
    }

    /***
     * Check if there is any assign for this shopper on server
     * @param shopperid the shopper id
     */
    private void checkShopperOrder(String shopperid) {
        Timber.v("shopper id : %s", shopperid);

        // The server answer is handled on a new thread, and this subscription is held in
        // compositeDisposable until the service ends.
        compositeDisposable.add(orderCalls.checkShopperOrder(shopperid).observeOn(Schedulers.newThread()).subscribeOn(Schedulers.io()).subscribeWith(new DisposableSingleObserver<JsonArray>() {
            @Override
            public void onSuccess(JsonArray jsonElements) {

                Timber.v(jsonElements.toString());

                for (int i = 0; i < jsonElements.size(); i++) {
                    JsonObject object = jsonElements.get(i).getAsJsonObject();
                    try {
                        // Each array element opens its own Realm, since this runs on a worker
                        // thread.
                        Realm realm = Realm.getDefaultInstance();
                        // Only assignments whose order_id is not already stored are handed to
                        // NewAssignedOrder, so a repeated poll does not handle the same order
                        // twice.
                        if (realm.where(Order.class).equalTo("order_id", object.get("order_id").getAsString()).findFirst() == null) {
                            OrderMessage.getInstance(new JSONObject(object.toString())).NewAssignedOrder();
                        } else {
                            Timber.v("found order id: %s", object.get("order_id").getAsString());
                        }
                        if (realm != null)
                            realm.close();
                    } catch (JSONException e) {
                        Timber.e(e);
                    }

                }

            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }
        }));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.v("stop foreground service");

        // Disposing the container ends the late-order timer, the order watch and any pending
        // server checks.
        compositeDisposable.dispose();
        if (orderDisposable != null)
            orderDisposable.dispose();

        compositeDisposable.clear();
        removeLocatctionUpdates();


        // Removing the listeners before closing stops the Shopper watch from firing again.
        if (realm != null) {
            realm.removeAllChangeListeners();
            realm.close();
        }



        // Both Rabbit connections are closed and their tagged work cancelled off the main thread,
        // as in the inactive-shopper branch.
        AsyncTask.execute(() -> {
            Timber.v("close rabbit");
            RabbitChannel.getInstance().CloseConnection();
            WorkManager.getInstance().cancelAllWorkByTag("rabbit_work");
            Timber.v("close rabbit user");
            RabbitChannelUser.getInstance().CloseConnection();
            WorkManager.getInstance().cancelAllWorkByTag("rabbit_work_USER");

        });

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }
}
