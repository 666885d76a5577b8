/*
 * Drives ManageService, the foreground service that, for an active shopper, starts the two
 * RabbitMQ consumers, the socket work and location updates, and reacts to changes in the stored
 * Shopper row. Each test purges the queues, swaps RxJava's computation scheduler for a
 * TestScheduler so timed polling runs only when the test advances the clock, and grants location
 * permissions. A test logs in a shopper and starts the service through start; teardown closes both
 * singleton connections, destroys the service and resets the Rx plugins so the test clock does not
 * carry into other tests.
 */
package com.cyrarix.awfar.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.rabbitmq.RabbitChannel;
import com.cyrarix.awfar.network.rabbitmq.RabbitChannelUser;
import com.cyrarix.awfar.network.reciver.LocationUpadatesReciver;
import com.cyrarix.awfar.utils.Constants;
import com.cyrarix.awfar.view.LoginActivity;
import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.LocalTime;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Broker;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ManageServiceTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Virtual clock installed as the computation scheduler; nothing timed on that scheduler fires
     * until triggerActions or advanceTimeBy is called.
     */
    private final TestScheduler clock = new TestScheduler();
    private Application app;
    private ServiceController<ManageService> service;

    @Before
    public void device() throws Exception {
        for (String queue : new String[]{"store_3_queue", "store_4_queue", "42_Q"}) Broker.purge(queue);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        app = Fixtures.device(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stop() {
        RabbitChannel.getInstance().CloseConnection();
        RabbitChannelUser.getInstance().CloseConnection();
        if (service != null) service.destroy();
        RxJavaPlugins.reset();
    }

    /**
     * The shopper is stored before the service is built, so it is already present when onCreate
     * and onStartCommand run; startCommand passes flags 0 and start id 1.
     */
    private void start(Shopper shopper) {
        Fixtures.login(shopper);
        service = Robolectric.buildService(ManageService.class).create().startCommand(0, 1);
    }

    /**
     * Blocks on WorkManager's future for the work items carrying the tag and turns any failure
     * into an AssertionError, so the test fails with the cause.
     */
    private static List<WorkInfo> work(String tag) {
        try {
            return WorkManager.getInstance().getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Changes the active flag on the first stored Shopper inside a Realm transaction; the service
     * gets the change only through the stored row, not through a direct call.
     */
    private static void setActive(int active) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(Shopper.class).findFirst().setActive(active));
        realm.close();
    }

    @Test
    public void anActiveShopperGetsTheQueuesTheSocketAndLocationUntilOffDuty() throws Exception {
        start(Fixtures.shopper("42", 5, "store_3_queue"));
        // A foreground notification is posted as soon as the service starts.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        Fixtures.waitFor(() -> RabbitChannel.getInstance().ChannelIsOpen() && RabbitChannelUser.getInstance().ChannelIsOpen());
        assertFalse(work("socket_work").isEmpty());

        // the location host delivers a fix through the PendingIntent the service registered
        Order.insertOrder(Fixtures.order("1001", Order.ORDER_STATUS_ID_PROCESSING, ""), 42);
        Intent updates = new Intent(app, LocationUpadatesReciver.class).setAction(LocationUpadatesReciver.ACTION_UPDATEDS);
        // FLAG_NO_CREATE returns only an existing PendingIntent, so a non-null result shows the
        // service registered this broadcast for location updates.
        PendingIntent registered = PendingIntent.getBroadcast(app, 0, updates, PendingIntent.FLAG_NO_CREATE);
        assertNotNull(registered);
        Location fix = new Location("fused");
        fix.setLatitude(30.1);
        fix.setLongitude(31.0);
        // The fix is wrapped in a LocationResult under the extra key LocationResult reads, as a
        // real delivery would carry it.
        registered.send(app, 0, new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Collections.singletonList(fix))));
        Fixtures.waitFor(() -> server.backend.last("updateLocation") != null);
        assertEquals("30.1", server.backend.last("updateLocation").param("lat"));
        // Order 1001's stored distance is recomputed from the new fix; the check accepts any value
        // from 10500 to 11500 rather than one exact number.
        Fixtures.waitFor(() -> {
            int distance = Fixtures.stored("1001").getDistance();
            return distance > 10500 && distance < 11500;
        });

        // once the queued workers have run, going off duty closes both connections
        Fixtures.waitFor(() -> work("rabbit_work").stream().allMatch(w -> w.getState().isFinished())
                && work("rabbit_work_USER").stream().allMatch(w -> w.getState().isFinished()));
        // Dropping active to 0 is the off-duty signal, after which both consumer connections must
        // close.
        setActive(0);
        Fixtures.waitFor(() -> !RabbitChannel.getInstance().ConnectionIsOpen() && !RabbitChannelUser.getInstance().ConnectionIsOpen());
    }

    @Test
    public void theOrderCapHoldsBackTheStoreQueuesUntilAnOrderLeaves() throws Exception {
        Shopper capped = Fixtures.shopper("42", 5, "store_3_queue");
        // A cap of one order: once one order is held, the store-queue consumer must stop taking
        // offers.
        capped.setMaxOrder(1);
        start(capped);
        Fixtures.waitFor(() -> RabbitChannel.getInstance().ChannelIsOpen());

        Order.insertOrder(Fixtures.order("1001", Order.ORDER_STATUS_ID_PROCESSING, ""), 42);
        // Holding order 1001 reaches the cap, so the store-queue connection closes.
        Fixtures.waitFor(() -> !RabbitChannel.getInstance().ConnectionIsOpen());
        Broker.publishToStoreQueue("store_3_queue", "1002");
        // Half a second of main-looper time passes and the published order is still in the queue,
        // since no consumer is attached to it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(1, Broker.messageCount("store_3_queue"));

        Realm realm = Realm.getDefaultInstance();
        // Deleting the held order brings the count under the cap; the consumer reconnects and the
        // waiting order 1002 is taken and stored.
        realm.executeTransaction(r -> Order.getOrder(r, "1001").deleteFromRealm());
        realm.close();
        Fixtures.waitFor(() -> Fixtures.stored("1002") != null);
    }

    @Test
    public void anEmptyShopperTableSendsTheShopperToLogin() {
        start(Fixtures.shopper("42", 5, "store_3_queue"));
        Realm realm = Realm.getDefaultInstance();
        // Wiping every Realm table removes the Shopper row; the service must then start
        // LoginActivity and stop itself.
        realm.executeTransaction(Realm::deleteAll);
        realm.close();
        Fixtures.waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aSupervisorOnlyHoldsTheNotification() {
        // Role 8 still gets the foreground notification.
        start(Fixtures.shopper("44", 8));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // Half a second of looper time lets any delayed setup run before the absence of the
        // location PendingIntent is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // no Shopper listener: location updates are never requested
        Intent updates = new Intent(app, LocationUpadatesReciver.class).setAction(LocationUpadatesReciver.ACTION_UPDATEDS);
        assertNull(PendingIntent.getBroadcast(app, 0, updates, PendingIntent.FLAG_NO_CREATE));
    }

    @Test
    public void ordersAssignedOnTheServerArePolledAndLateOnesNoticed() throws Exception {
        // A start time 20 minutes from now, formatted as HH:mm:ss, for orders 1006 and 1008, which
        // are stored before the service starts.
        String soon = LocalTime.now().plusMinutes(20).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss"));
        for (String id : new String[]{"1006", "1008"})
            Order.insertOrder(Fixtures.order(id, Order.ORDER_STATUS_ID_PROCESSING, "\"delivery_from\":\"" + soon + "\""), 42);
        start(Fixtures.shopper("42", 5, "store_3_queue"));
        Fixtures.waitFor(() -> RabbitChannel.getInstance().ChannelIsOpen());

        // triggerActions runs only the tasks due at the TestScheduler's current time, here the
        // first poll of orders/CheckShoppersOrders, which brings in order 1003 from the server.
        clock.triggerActions();
        Fixtures.waitFor(() -> Fixtures.stored("1003") != null);
        assertEquals("42", server.backend.last("orders/CheckShoppersOrders").param("shopper_id"));

        // Moving the virtual clock five minutes fires the next timed check, which raises one
        // notification per order, using the order number as the notification id.
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Fixtures.waitFor(() -> shadowOf(nm).getNotification(1006) != null && shadowOf(nm).getNotification(1008) != null);
        // each notice's tap opens its own order
        for (int id : new int[]{1006, 1008}) {
            // Sending the notification's content intent starts an activity whose OrderIDIntent
            // extra carries the same order id.
            shadowOf(nm).getNotification(id).contentIntent.send();
            assertEquals(String.valueOf(id), shadowOf(app).getNextStartedActivity().getStringExtra(Constants.OrderIDIntent));
        }
    }
}
