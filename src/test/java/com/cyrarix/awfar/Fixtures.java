package com.cyrarix.awfar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import io.realm.Realm;
import io.realm.RealmList;

/** Shared test data and a bounded wait for work that finishes on other threads. */
public final class Fixtures {
    private Fixtures() {
    }

    /** What the device does before the app runs: its content providers (Firebase, WorkManager) and the grants. */
    public static Application device(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the process name empty, which WorkManager takes for a secondary process
        app.getApplicationInfo().processName = app.getPackageName();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.cyrarix.awfar.firebaseinitprovider");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.cyrarix.awfar.androidx-startup");
        shadowOf(app).grantPermissions(permissions);
        return app;
    }

    public static Shopper shopper(String userId, int role, String... storeQueues) {
        Shopper shopper = new Shopper();
        shopper.setUser_id(userId);
        shopper.setName("Shopper " + userId);
        shopper.setRole(role);
        shopper.setActive(1);
        shopper.setMaxOrder(5);
        shopper.setStore_queue(new RealmList<>(storeQueues));
        return shopper;
    }

    /** Stores the shopper as the logged-in one. */
    public static Shopper login(Shopper shopper) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.insertOrUpdate(shopper));
        realm.close();
        return shopper;
    }

    /** An order as the back end sends it; extra JSON members are appended to the base ones. */
    public static Order order(String orderId, int statusId, String extraJson) {
        String json = "{\"order_id\":\"" + orderId + "\",\"order_status_id\":" + statusId
                + ",\"firstname\":\"Mona\",\"lastname\":\"Adel\",\"telephone\":\"0100\",\"shipping_address\":\"Street 1\""
                + ",\"store_id\":\"3\",\"store_name\":\"Store\",\"delivery_date\":\"" + java.time.LocalDate.now() + "\",\"delivery_from\":\"10:00:00\""
                + ",\"lat\":30.0,\"longitude\":31.0,\"total\":120.5,\"sub_total\":100.0"
                + ",\"products\":[{\"order_product_id\":\"" + orderId + "1\",\"product_id\":\"7\",\"order_id\":\"" + orderId
                + "\",\"product_name\":\"Milk\",\"quantity\":\"2\",\"weight\":\"0\",\"price\":\"50\",\"total\":\"100\""
                + ",\"collection_status\":0,\"categories\":[{\"category_id\":1,\"name\":\"ألبان\"}]}]"
                + (extraJson.isEmpty() ? "" : "," + extraJson) + "}";
        return new Gson().fromJson(json, Order.class);
    }

    /**
     * Notifications posted through the context a long-lived singleton kept: in one process that is
     * the app, but each test here runs a new app.
     */
    public static android.app.Notification notification(Object singleton, int id) {
        try {
            java.lang.reflect.Field field = singleton.getClass().getDeclaredField("context");
            field.setAccessible(true);
            android.content.Context context = (android.content.Context) field.get(singleton);
            return shadowOf((android.app.NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                    .getNotification(id);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the list out as a screen would and returns its rows. */
    public static java.util.List<android.view.View> rows(androidx.recyclerview.widget.RecyclerView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        java.util.List<android.view.View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Binds the list's row to the item at another position, as the list does with a row it reuses on scrolling. */
    @SuppressWarnings("unchecked")
    public static void rebind(androidx.recyclerview.widget.RecyclerView list, android.view.View row, int position) {
        ((androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter())
                .onBindViewHolder(list.getChildViewHolder(row), position);
    }

    /** Taps the view after checking that it lies within the screen, where a finger can reach it. */
    public static void tapOnScreen(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        assertTrue("off screen", view.isShown() && view.getHeight() > 0
                && at[1] + view.getHeight() <= screen.heightPixels && at[0] + view.getWidth() <= screen.widthPixels);
        view.performClick();
    }

    /** A detached copy of the stored order, or null when the device holds no such order. */
    public static Order stored(String orderId) {
        Realm realm = Realm.getDefaultInstance();
        Order order = Order.getOrder(realm, orderId);
        order = order.getOrder_id() == null ? null : realm.copyFromRealm(order);
        realm.close();
        return order;
    }

    /** Idles the main looper until the condition holds, for at most twenty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
