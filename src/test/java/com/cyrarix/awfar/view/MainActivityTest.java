/*
 * Tests the main screen for a shopper logged in as user 42 on store_3_queue, with BackendRule
 * serving requests and Fixtures preparing the device and stored data. Most cases open the activity
 * and act on a view or a drawer item. They then wait on stored Realm data, requests the back end
 * received, toasts, dialogs or WorkManager work. The logout cases also run ManageService by hand
 * and follow the RabbitMQ channel and the socket_work and rabbit_work tags, because logout and
 * duty state are tied to that service.
 */
package com.cyrarix.awfar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.network.rabbitmq.RabbitChannel;
import com.cyrarix.awfar.network.rabbitmq.RabbitChannelUser;
import com.cyrarix.awfar.network.services.ManageService;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Broker;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Application app;

    @Before
    public void loggedIn() {
        // device() returns the Application whose shadow records the activities and services
        // started, which later assertions read.
        app = Fixtures.device();
        Fixtures.login(Fixtures.shopper("42", 5, "store_3_queue"));
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Calls onNavigationItemSelected with the menu item itself instead of opening the drawer and
     * clicking in it.
     */
    private static void drawer(MainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(item));
    }

    @Test
    public void dutySwitchTellsTheServerAndStoresTheStatus() {
        MainActivity activity = open();
        Switch active = activity.findViewById(R.id.activeSwitch);
        assertTrue(active.isChecked());
        // Opening the screen with the switch on has already asked for ManageService to start; this
        // reads that request off the application's queue.
        assertEquals(ManageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        active.setChecked(false);
        // Turning the switch off has two effects, checked separately: the stored user's active
        // flag becomes 0, and an updateactive request carries active_status 0 for user 42.
        Fixtures.waitFor(() -> UserCRUD.GetCurrentLoggedUser().getActive() == 0);
        Fixtures.waitFor(() -> server.backend.received("updateactive").stream()
                .anyMatch(r -> "0".equals(r.param("active_status")) && "42".equals(r.param("user_id"))));
    }

    @Test
    public void logoutEndsTheSessionAndCancelsTheSocketWork() throws Exception {
        // the service goes on duty as it does on the device: the socket worker is queued
        Robolectric.buildService(ManageService.class).create().startCommand(0, 1);
        // With the worker known to be queued, the final check that all socket_work has finished
        // shows that logout stopped it rather than that it never existed.
        Fixtures.waitFor(() -> !workByTag("socket_work").isEmpty());

        MainActivity activity = open();
        drawer(activity, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixtures.waitFor(activity::isFinishing);

        assertNull(UserCRUD.GetCurrentLoggedUser());
        assertEquals("42", server.backend.last("logout").param("user_id"));
        Intent next;
        // Activities started before the login screen, for example while the main screen opened,
        // are skipped until LoginActivity's intent comes up.
        do next = shadowOf(app).getNextStartedActivity(); while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        Fixtures.waitFor(() -> workByTag("socket_work").stream().allMatch(w -> w.getState().isFinished()));
    }

    private static java.util.List<androidx.work.WorkInfo> workByTag(String tag) {
        try {
            // get() blocks on the WorkManager future; its checked exceptions are rethrown as
            // AssertionError so the helper can be used inside wait conditions.
            return WorkManager.getInstance().getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the service the app asked the system to start, as the device would. */
    private ServiceController<ManageService> startedService() {
        Intent start = shadowOf(app).getNextStartedService();
        // Reading the intent also takes it off the queue, so a second call needs a second start
        // request, as after the restart below.
        assertEquals(ManageService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(ManageService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void refusedLogoutKeepsTheShopperOnDutyTakingOffers() throws Exception {
        // Purging the queue first keeps messages left by earlier runs from reaching this service.
        Broker.purge("store_3_queue");
        // The first shopper is taken out of the back end's data and kept in known; with it gone
        // the logout below ends in the LogoutError toast, and it is added back before the service
        // is restarted.
        JsonElement known = server.backend.data.getAsJsonArray("shoppers").remove(0);
        MainActivity activity = open();
        ServiceController<ManageService> service = startedService();
        // the service queues the store-queue run more than once; none is left to open the queue again once it is closed
        Fixtures.waitFor(() -> RabbitChannel.getInstance().ChannelIsOpen()
                && workByTag("rabbit_work").stream().allMatch(w -> w.getState().isFinished()));
        drawer(activity, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the confirmation closes the store queue on a thread of its own and asks the system to stop the service
        Fixtures.waitFor(() -> !RabbitChannel.getInstance().ConnectionIsOpen());
        // Destroying the controller plays the part of the system stopping the service after the
        // logout asked for it.
        service.destroy();
        Fixtures.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.LogoutError), ShadowToast.getTextOfLatestToast());
        assertTrue(((Switch) activity.findViewById(R.id.activeSwitch)).isChecked());
        assertFalse(activity.isFinishing());
        assertEquals("42", UserCRUD.getCurrentUserID());

        // once the stopped service has closed its connections, the restarted one takes offers again
        Fixtures.waitFor(() -> !RabbitChannel.getInstance().ConnectionIsOpen());
        // AsyncTask.execute queues on the serial executor, which runs one task at a time in order,
        // so once this countDown runs every task queued before it has finished; await blocks until
        // then.
        java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.execute(closed::countDown);
        closed.await();
        // Returning the shopper to the back end lets the restarted service be accepted again.
        server.backend.data.getAsJsonArray("shoppers").add(known);
        service = startedService();
        try {
            Fixtures.waitFor(() -> RabbitChannel.getInstance().ChannelIsOpen());
            // Publishing order 1002 to the store queue and then finding it stored shows that the
            // restarted service is consuming offers.
            Broker.publishToStoreQueue("store_3_queue", "1002");
            Fixtures.waitFor(() -> Fixtures.stored("1002") != null);
        } finally {
            // The finally block closes both channels and the service even when a wait fails, so no
            // connection opened here stays open after the test.
            RabbitChannel.getInstance().CloseConnection();
            RabbitChannelUser.getInstance().CloseConnection();
            service.destroy();
        }
    }

    @Test
    public void theHeaderCountsTheOpenOrdersOnceFinishedAndOtherDaysArePurged() {
        // Three orders are stored: 1001 open, 1004 delivered, and 1007 still processing but dated
        // another day. Opening the screen should delete the last two and count only 1001.
        Order.insertOrder(Fixtures.order("1001", Order.ORDER_STATUS_ID_PROCESSING, ""), 42);
        Order.insertOrder(Fixtures.order("1004", Order.ORDER_STATUS_ID_DELIVERED, ""), 42);
        Order.insertOrder(Fixtures.order("1007", Order.ORDER_STATUS_ID_PROCESSING, "\"delivery_date\":\"2020-01-01\""), 42);
        MainActivity activity = open();
        Fixtures.waitFor(() -> Fixtures.stored("1004") == null && Fixtures.stored("1007") == null);
        assertTrue(Fixtures.stored("1001") != null);
        // The counter text is waited for rather than read at once, since it is set only after the
        // purge.
        Fixtures.waitFor(() -> ((TextView) activity.findViewById(R.id.order_counter)).getText().toString().equals("1"));
        assertEquals("121", ((TextView) activity.findViewById(R.id.coins)).getText().toString());
    }

    @Test
    public void refreshAcceptsOrdersAssignedOnTheServer() {
        MainActivity activity = open();
        activity.findViewById(R.id.refresh_btn).performClick();
        Fixtures.waitFor(() -> Fixtures.stored("1003") != null);
        // The refresh asks the back end for the orders of shopper 42 and stores what comes back,
        // here 1003.
        assertEquals("42", server.backend.last("orders/CheckShoppersOrders").param("shopper_id"));
    }

    @Test
    public void aSupervisorLoadsAnOrderById() {
        // Logging in as user 44 with role 8 and deleting the stored shopper 42 makes the refresh
        // button open the order-search dialog instead of fetching assigned orders.
        Fixtures.login(Fixtures.shopper("44", 8));
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(com.cyrarix.awfar.model.Shopper.class).equalTo("user_id", "42").findFirst().deleteFromRealm());
        realm.close();
        MainActivity activity = open();
        activity.findViewById(R.id.refresh_btn).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.order_input);
        // Searching with an empty field only sets the error on the input; no CheckSuperVisorOrders
        // request goes out.
        dialog.findViewById(R.id.search_btn).performClick();
        assertEquals("مطلوب", input.getError().toString());
        assertNull(server.backend.last("orders/CheckSuperVisorOrders"));

        input.setText("1005");
        dialog.findViewById(R.id.search_btn).performClick();
        Fixtures.waitFor(() -> Fixtures.stored("1005") != null);
        realm = Realm.getDefaultInstance();
        Order order = Order.getOrder(realm, "1005");
        // The loaded order is stored as processed, with its first product's collection status set
        // to 1.
        assertEquals(Order.ORDER_STATUS_ID_PROCESSED, order.getOrder_status_id());
        assertEquals(1, order.getProducts().get(0).getCollection_status());
        realm.close();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = open();
        // items and screens are parallel arrays: the drawer item at index i should start the
        // activity at index i.
        int[] items = {R.id.orderStatsitc, R.id.orderHistory, R.id.profile, R.id.notification, R.id.categorizedOrder};
        Class<?>[] screens = {NavigationActivity.class, OrderHistoryActivity.class, ProfileActivity.class,
                NotificationActivity.class, CategorizedOrdersActivity.class};
        // Clears the starts recorded while the screen opened, so each read in the loop sees what
        // that drawer item started.
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < items.length; i++) {
            drawer(activity, items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void losingTheConnectionShowsTheSnackbarOnTheScreenInFront() {
        MainActivity activity = open();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking the network inactive and clearing the active network info makes the device look
        // offline to any code that checks.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets the broadcast reach its receiver and the snackbar be shown
        // before the view lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getWindow().getDecorView().getRootView().findViewById(com.google.android.material.R.id.snackbar_text) != null);
    }
}
