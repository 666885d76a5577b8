/*
 * Opens the drawer screens under Robolectric against the BackendRule server and checks what each
 * screen shows and sends. Every test starts with CALL_PHONE granted and shopper 42 logged in with
 * two store queues; a screen is built with Robolectric.buildActivity, lists are read through
 * Fixtures.rows, and values that come from the server are awaited with Fixtures.waitFor before
 * they are asserted.
 */
package com.cyrarix.awfar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.database.NotificationController;
import com.cyrarix.awfar.model.Notification;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.viewmodel.ShopperInfoViewModel;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Application app;

    @Before
    public void loggedIn() {
        app = Fixtures.device(Manifest.permission.CALL_PHONE);
        Fixtures.login(Fixtures.shopper("42", 5, "store_3_queue", "store_4_queue"));
    }

    /**
     * Reads a TextView's text under the given root; it throws ClassCastException if the id names
     * another kind of view and NullPointerException if none is found.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void callCenterNumbersComeFromTheServerAndATapDials() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Selecting the menu item directly shows the call-center dialog under the tag dialog.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.calCenterMenu));
        Fixtures.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");

        // The numbers load from the server, so the test waits for a first row with its name view
        // before reading the list.
        Fixtures.waitFor(() -> Fixtures.rows(dialog.getView().findViewById(R.id.numberRec)).get(0).findViewById(R.id.telphoneNmae) != null);
        List<View> rows = Fixtures.rows(dialog.getView().findViewById(R.id.numberRec));
        assertEquals(2, rows.size());
        assertEquals("19000", text(rows.get(0), R.id.numberRec));
        // Tapping a number starts an ACTION_CALL intent for it, which needs the CALL_PHONE
        // permission granted in setup.
        rows.get(0).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:19000", call.getDataString());
    }

    @Test
    public void statisticsShowTheServersCountsAndChart() {
        NavigationActivity screen = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The counts load asynchronously; a non-empty today value marks the data as arrived.
        Fixtures.waitFor(() -> text(screen.getWindow().getDecorView(), R.id.todayValue).length() > 0);
        View root = screen.getWindow().getDecorView();
        assertEquals("1", text(root, R.id.todayValue));
        assertEquals("1", text(root, R.id.weekValue));
        assertEquals("90.0", text(root, R.id.ordervalue));
        // The chart's data set holds exactly seven entries.
        assertEquals(7, ((com.github.mikephil.charting.charts.LineChart) root.findViewById(R.id.chart)).getData()
                .getDataSet().getEntries().size());
    }

    @Test
    public void historyListsFinishedOrdersPageByPageAndTheirItems() {
        // Adds eleven copies of finished order 1004, numbered 2001 to 2011, so together with 1004
        // the history holds 12 orders, more than one page.
        for (int i = 1; i <= 11; i++) {
            JsonObject done = server.backend.order("1004").deepCopy();
            done.addProperty("order_id", String.valueOf(2000 + i));
            server.backend.data.getAsJsonArray("orders").add(done);
        }
        OrderHistoryActivity screen = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.reportsRV);
        // laid out, the list's last rows lie within the threshold, which asks for the next page
        Fixtures.rows(list);
        // The first page holds 10 orders, requested at offset 0.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("0", server.backend.received("orders/GetOrderReport").get(0).param("offset"));
        // The second page, requested at offset 10, adds the remaining 2, for 12 in all.
        Fixtures.waitFor(() -> list.getAdapter().getItemCount() == 12);
        List<View> rows = Fixtures.rows(list);
        assertEquals("1004", text(rows.get(0), R.id.OrderID_TV));
        assertEquals("10", server.backend.received("orders/GetOrderReport").get(1).param("offset"));
        // Opening an order shows its items; idling the looper lets the detail view appear first.
        rows.get(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView items = screen.findViewById(R.id.order_product_rec);
        assertEquals(1, Fixtures.rows(items).size());
    }

    @Test
    public void profileShowsTheRatingAsGivenAndOpensAStoreOnTheMap() {
        // A whole and a half rating are both shown exactly, so the bar does not round to whole
        // stars.
        for (float rate : new float[]{4f, 3.5f}) {
            Shopper shopper = Fixtures.shopper("42", 5, "store_3_queue", "store_4_queue");
            shopper.setGlobal_rate(rate);
            Fixtures.login(shopper);
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            assertEquals(rate, ((RatingBar) profile.findViewById(R.id.TotalRateTV)).getRating(), 0);
        }
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        List<View> rows = Fixtures.rows(screen.findViewById(R.id.stores));
        assertEquals(2, rows.size());
        // Tapping a store opens a geo: URI that starts with that store's coordinates.
        rows.get(0).findViewById(R.id.storLayout).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("geo:30.0561,31.3301"));
    }

    @Test
    public void theInboxListsStoredNotifications() {
        // A notification stored straight into the inbox is all the screen needs; nothing comes
        // from the server here.
        NotificationController.insertNewNotification(new Notification("عرض", "خصم اليوم"));
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        List<View> rows = Fixtures.rows(screen.findViewById(R.id.notification_recycler));
        assertEquals("خصم اليوم", text(rows.get(0), R.id.notification_body));
    }

    @Test
    public void categorizedProductsAreGroupedAndTogglingOneTellsTheServer() {
        Order.insertOrder(Fixtures.order("1001", Order.ORDER_STATUS_ID_PROCESSING, ""), 42);
        CategorizedOrdersActivity screen = Robolectric.buildActivity(CategorizedOrdersActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.categorizedOrderProductExpandableListView);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // the list is made again when the fragment's view is, as on return from the back stack
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("CategorizedOrders");
        // Detaching and attaching the fragment destroys and recreates its view; the group count
        // must still be 1, not doubled.
        screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        list = screen.findViewById(R.id.categorizedOrderProductExpandableListView);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // Ticking a product's box posts it to orders/setProductToCollected, with order_product_id
        // 10011 and product_state 2 expected.
        row.findViewById(R.id.exist_check_box).performClick();
        Fixtures.waitFor(() -> server.backend.last("orders/setProductToCollected") != null);
        assertEquals("10011", server.backend.last("orders/setProductToCollected").param("order_product_id"));
        assertEquals("2", server.backend.last("orders/setProductToCollected").param("product_state"));
    }

    @Test
    public void shopperInfoComesFromTheServer() {
        ShopperInfoViewModel model = new ShopperInfoViewModel();
        // GetInfo asks the server for the shopper's info, and the LiveData is set once the server
        // answers.
        model.GetInfo("42");
        Fixtures.waitFor(() -> model.GetShopperInfo().getValue() != null);
        assertEquals("42", server.backend.last("getshopperinfo").param("shopper_id"));
    }
}
