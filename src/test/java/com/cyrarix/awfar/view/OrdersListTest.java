/*
 * Robolectric tests of MainActivity's order list and the screens it opens, run against the fake
 * back end from BackendRule. Each test logs a shopper in through Fixtures and stores orders
 * locally with Order.insertOrder. It then builds MainActivity and waits until the RecyclerView
 * adapter reports the expected count, because the list fills asynchronously. Assertions read
 * orders through cards, reach rows through Fixtures.rows or card, and check started intents,
 * dialogs, toasts, Printer log lines and the requests server.backend recorded. The @Before step
 * grants fine location and enables GPS before any activity is built.
 */
package com.cyrarix.awfar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.utils.Constants;
import com.cyrarix.awfar.view.adapter.OrdersAdapter;
import com.cyrarix.awfar.view.ui.OrderDetailsFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class OrdersListTest {
    /**
     * Requests the app sends are read back through server.backend.last and received; they arrive
     * asynchronously, so tests wait on them with Fixtures.waitFor rather than asserting at once.
     */
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Application returned by Fixtures.device, used to resolve string resources that assertions
     * compare against.
     */
    private Application app;

    @Before
    public void device() {
        app = Fixtures.device(Manifest.permission.ACCESS_FINE_LOCATION);
        // Marks the GPS provider enabled on the shadow LocationManager, so any provider check in
        // the code under test sees it on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Role 8 logs in shopper "44" and any other role logs in "42", but both orders are always
     * stored under 42; the method returns only once the adapter holds both orders.
     */
    private MainActivity open(int role) {
        Fixtures.login(Fixtures.shopper(role == 8 ? "44" : "42", role, "store_3_queue"));
        // Order 1003 carries an extra customer first-name field, which the filter test later
        // searches for; order 1001 carries none.
        Order.insertOrder(Fixtures.order("1003", Order.ORDER_STATUS_ID_PROCESSED, "\"firstname\":\"سلمى\""), 42);
        Order.insertOrder(Fixtures.order("1001", Order.ORDER_STATUS_ID_PROCESSING, ""), 42);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Asserting before this point could see an empty or partly filled list.
        Fixtures.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.OrdersRV)).getAdapter().getItemCount() == 2);
        return activity;
    }

    /**
     * The list's adapter is cast to OrdersAdapter so tests can read the Order at a position with
     * getItem.
     */
    private static OrdersAdapter cards(Activity activity) {
        return (OrdersAdapter) ((RecyclerView) activity.findViewById(R.id.OrdersRV)).getAdapter();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void ordersAreSortedByTheChosenRule() {
        // The sort dialog is opened with a screen tap, not performClick, so the button must be
        // laid out at the configured 400x800dp size.
        MainActivity activity = open(5);
        Fixtures.tapOnScreen(activity.findViewById(R.id.sort_btn));
        Dialog sort = ShadowDialog.getLatestDialog();
        // Pressing Done with no sort option checked must leave the dialog open.
        sort.findViewById(R.id.sort_done).performClick();
        assertTrue(sort.isShowing());
        ((RadioButton) sort.findViewById(R.id.status)).setChecked(true);
        sort.findViewById(R.id.sort_done).performClick();
        // With status sorting chosen, processing order 1001 is expected ahead of processed order
        // 1003.
        assertEquals("1001", cards(activity).getItem(0).getOrder_id());
        assertEquals("1003", cards(activity).getItem(1).getOrder_id());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFilterNarrowsTheListAndAMissShowsNoData() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        filter.findViewById(R.id.search_Btn).performClick();
        // A search with every field empty puts the error on the order-name field and returns no
        // result.
        assertEquals("ادخل الحقل", ((TextInputLayout) filter.findViewById(R.id.input_order_name)).getError().toString());
        ((TextInputLayout) filter.findViewById(R.id.input_customer_name)).getEditText().setText("سلمى");
        filter.findViewById(R.id.search_Btn).performClick();
        // Once a customer name is given, FilterActivity sets a result intent carrying that name as
        // customerName.
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("سلمى", result.getStringExtra("customerName"));

        MainActivity activity = open(5);
        Fixtures.tapOnScreen(activity.findViewById(R.id.filter));
        // The started request intent is passed back with the earlier result, so MainActivity
        // receives it as FilterActivity's answer.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // Only order 1003 has the searched customer name.
        assertEquals(1, cards(activity).getItemCount());
        assertEquals("1003", cards(activity).getItem(0).getOrder_id());

        // Tapping the filter button while a filter is applied clears it and shows both orders
        // again; the next tap opens FilterActivity again.
        activity.findViewById(R.id.filter).performClick();
        assertEquals(2, cards(activity).getItemCount());
        activity.findViewById(R.id.filter).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An orderId that matches no stored order gives the no_data toast.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("orderId", "999"));
        assertEquals(app.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardOpensItsOrderAndPrintsItsReceipt() {
        MainActivity activity = open(5);
        List<View> rows = Fixtures.rows(activity.findViewById(R.id.OrdersRV));
        // Tapping a card opens OrderDetailsActivity for that card's order.
        rows.get(0).findViewById(R.id.big_ticket).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(cards(activity).getItem(0).getOrder_id(), details.getStringExtra(Constants.OrderIDIntent));

        // The log is cleared so the Printer lines read next come only from this print click.
        ShadowLog.clear();
        rows.get(0).findViewById(R.id.print_btn).performClick();
        List<ShadowLog.LogItem> receipt = ShadowLog.getLogsForTag("Printer");
        // The fourth receipt line ends with the order id; the item line pairs quantity 2 and 50.0
        // with 100.0, their product.
        assertTrue(receipt.get(3).msg.endsWith(cards(activity).getItem(0).getOrder_id()));
        assertTrue(receipt.stream().anyMatch(line -> line.msg.startsWith("Milk - 2 - 50.0 - 100.0")));

        // an order still being collected shows no delivery form; its address opens the map
        View collecting = card(activity.findViewById(R.id.OrdersRV), "1001");
        assertFalse(collecting.findViewById(R.id.OrderSatateRG).isShown());
        View address = collecting.findViewById(R.id.address_layout);
        // A nonzero size shows the address block is laid out, so the click lands on a real target.
        assertTrue(address.getWidth() > 0 && address.getHeight() > 0);
        address.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("geo:"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void onALargeScreenACardShowsItsOrderBesideTheList() {
        MainActivity activity = open(5);
        Fixtures.rows(activity.findViewById(R.id.OrdersRV)).get(0).findViewById(R.id.big_ticket).performClick();
        // Idling the main looper runs the pending fragment transaction before the container is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment details = activity.getSupportFragmentManager().findFragmentById(R.id.container_details);
        assertTrue(details instanceof OrderDetailsFragment);
        assertEquals(cards(activity).getItem(0).getOrder_id(), details.getArguments().getString(Constants.OrderIDIntent));
        // On a screen 800dp wide the order opens in container_details, and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Fixtures.waitFor(() -> ((TextView) details.getView().findViewById(R.id.OrderID_TV)).getText().length() > 0);
    }

    @Test
    public void aWayakCardScannedAfterAReminderOnTheCardCarriesTheCustomer() {
        // A role-6 shopper with the wayak card flag set is given a paid order that is in delivery
        // for customer 505.
        Shopper driver = Fixtures.shopper("43", 6, "store_3_queue");
        driver.setWayak_card_code(true);
        Fixtures.login(driver);
        Order.insertOrder(Fixtures.order("1005", Order.ORDER_STATUS_ID_PAID_FOR, "\"in_delivery\":true,\"customer_id\":505"), 43);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = Fixtures.rows(activity.findViewById(R.id.OrdersRV)).get(0);
        ((RadioButton) card.findViewById(R.id.DoneRB)).setChecked(true);
        // Checking DoneRB and pressing Delivered opens the outcome dialog; submitting a comment
        // opens the reminder dialog, and adding a reminder of 10 leads to ScanActivity being
        // started.
        card.findViewById(R.id.DeliveredBut).performClick();
        Dialog outcome = ShadowDialog.getLatestDialog();
        ((EditText) outcome.findViewById(R.id.comment)).setText("تم");
        outcome.findViewById(R.id.done).performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        ((EditText) reminder.findViewById(R.id.reminder_value)).setText("10");
        reminder.findViewById(R.id.add_reminder).performClick();

        // peek is used so the started intent is not consumed before it is read on the next line.
        Fixtures.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // the scan screen answers with its caller's extras and the code it read
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtras(scan).putExtra("code", "CARD-9"));
        Fixtures.waitFor(() -> server.backend.last("orders/insertWayakCardByShopper") != null);
        // The card request must carry the order's customer_id 505 and the scanned code as
        // card_num.
        assertEquals("505", server.backend.last("orders/insertWayakCardByShopper").json().get("customer_id").getAsString());
        assertEquals("CARD-9", server.backend.last("orders/insertWayakCardByShopper").json().get("card_num").getAsString());
    }

    @Test
    public void anOrderIsHandedToAnotherShopper() {
        MainActivity activity = open(5);
        // Tapping the transfer button opens a DialogFragment tagged "trans"; idling lets it attach
        // before it is looked up.
        Fixtures.rows(activity.findViewById(R.id.OrdersRV)).get(0).findViewById(R.id.tansOrderBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("trans");
        List<View> shoppers = Fixtures.rows(sheet.getView().findViewById(R.id.shoppers_rec));
        shoppers.get(0).performClick();
        // Choosing the first shopper sends two PushOrderToshopper requests; the first has type 2
        // and the last names user 43.
        Fixtures.waitFor(() -> server.backend.received("orders/PushOrderToshopper").size() == 2);
        assertEquals(2, server.backend.received("orders/PushOrderToshopper").get(0).json().get("type").getAsInt());
        assertEquals("43", server.backend.last("orders/PushOrderToshopper").json().get("user_id").getAsString());
    }

    /**
     * Only rows currently attached to the RecyclerView are searched, each mapped to its adapter
     * position. An AssertionError is thrown when no attached row shows the given order.
     */
    private static View card(RecyclerView list, String orderId) {
        for (View row : Fixtures.rows(list))
            if (orderId.equals(((OrdersAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(row)).getOrder_id())) return row;
        throw new AssertionError("no card for " + orderId);
    }

    @Test
    public void eachCardShowsItsOwnOrdersStateAndTheTimersStopWithTheScreen() {
        Fixtures.login(Fixtures.shopper("42", 5, "store_3_queue"));
        // Every order gets the same delivery_from time, so that field gives no card a different
        // timer.
        String later = "\"delivery_from\":\"23:59:59\"";
        Order.insertOrder(Fixtures.order("1001", Order.ORDER_STATUS_ID_PROCESSING, later), 42);
        Order.insertOrder(Fixtures.order("1003", Order.ORDER_STATUS_ID_PROCESSED, later), 42);
        Order.insertOrder(Fixtures.order("1006", Order.ORDER_STATUS_ID_MISSING, later), 42);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.OrdersRV);
        Fixtures.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View locked = card(list, "1006"), paid = card(list, "1003"), open = card(list, "1001");
        // Adapter position of order 1001, to which other row views are rebound below.
        int active = list.getChildAdapterPosition(open);

        // a locked card's countdown stays stopped
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of looper time, the MISSING order's timer still shows the order_stoped
        // text.
        assertEquals(app.getString(R.string.order_stoped), ((TextView) locked.findViewById(R.id.OrderRemainningTimeTv)).getText().toString());
        // a card bound to another order, as when the list scrolls, shows that order's controls
        Fixtures.rebind(list, locked, active);
        // Rebinding the locked card's view to 1001's position must enable the call button, so no
        // state from the earlier order remains.
        assertTrue(locked.findViewById(R.id.CustomerCallBut).isEnabled());
        Fixtures.rebind(list, paid, active);
        // The processed order's view rebound to 1001 must hide payedBut.
        assertEquals(View.GONE, paid.findViewById(R.id.payedBut).getVisibility());

        TextView time = open.findViewById(R.id.OrderRemainningTimeTv);
        // After the activity is destroyed, the text is blanked and time is advanced; the text
        // staying empty shows no timer writes to the view after destroy.
        screen.pause().stop().destroy();
        time.setText("");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", time.getText().toString());
    }

    @Test
    public void aSupervisorDeletesAnOrderFromTheDevice() {
        // Role 8 shows the delete button on the card, and clicking it must remove the order from
        // local storage.
        MainActivity activity = open(8);
        View card = Fixtures.rows(activity.findViewById(R.id.OrdersRV)).get(0);
        String orderId = cards(activity).getItem(0).getOrder_id();
        assertEquals(View.VISIBLE, card.findViewById(R.id.delete_Order).getVisibility());
        card.findViewById(R.id.delete_Order).performClick();
        Fixtures.waitFor(() -> Fixtures.stored(orderId) == null);
    }
}
