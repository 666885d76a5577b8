/*
 * Tests the order details screen for collectors, drivers and metro shoppers against the order JSON
 * that BackendRule serves. open() copies an order from the back end, overrides its status and
 * extra fields, and stores it through Order.insertOrder. It then starts OrderDetailsActivity with
 * the order ID and waits for that ID to show. Tests then click buttons, fill in dialogs or feed in
 * scan results, and check the requests the back end received, the stored order and the toasts.
 * open() logs in whichever shopper is set at call time, so a test may change or replace the one
 * built in device() first.
 */
package com.cyrarix.awfar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.utils.Constants;
import com.google.gson.GsonBuilder;
import com.scandit.recognition.Barcode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Application app;
    private Shopper shopper;

    @Before
    public void device() {
        // Fine location is granted and GPS is marked enabled, so code on the screen that needs a
        // location finds it available.
        app = Fixtures.device(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shopper = Fixtures.shopper("42", 5, "store_3_queue");
        // These flags are set before any login, so the edit-product, card and new-patient controls
        // are available in every case that keeps this shopper.
        shopper.setEdit_product(true);
        shopper.setWayak_card_code(true);
        shopper.setAdd_new_patiant(true);
    }

    /** Stores the order as the back end has it, in the given state, and opens its details. */
    private View open(String orderId, int status, String extraJson) {
        // Logging in here rather than in the @Before method lets a test adjust or replace shopper
        // beforehand.
        Fixtures.login(shopper);
        JsonObject json = server.backend.order(orderId);
        json.addProperty("order_status_id", status);
        // extraJson is a list of members without braces; wrapping it in braces makes an object
        // whose entries add or overwrite order fields. For example "\"in_delivery\":true" sets
        // in_delivery to true, while "" parses as {} and changes nothing.
        new JsonParser().parse("{" + extraJson + "}").getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        // The format tells Gson how to parse the order's date strings into Date fields; a string
        // in another layout would fail to parse.
        Order.insertOrder(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(json, Order.class), 42);
        Activity activity = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(app, OrderDetailsActivity.class).putExtra(Constants.OrderIDIntent, orderId)).setup().get();
        View root = activity.findViewById(R.id.parent_layout);
        // The ID text is filled only once the screen has bound the stored order, so returning
        // earlier would race that binding.
        Fixtures.waitFor(() -> ((TextView) root.findViewById(R.id.OrderID_TV)).getText().length() > 0);
        return root;
    }

    private static Dialog dialog() {
        // Dialogs are shown through work posted to the main looper, so it is idled before the
        // latest dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theProductRowTellsTheServerTheStateTheShopperChose() {
        // The first product gets a customer comment, the second loses its image, and a deleted
        // copy of the first, with a new line ID, is appended as a third row.
        JsonObject milk = server.backend.order("1001").getAsJsonArray("products").get(0).getAsJsonObject();
        milk.addProperty("customer_comment", "بدون سكر");
        server.backend.order("1001").getAsJsonArray("products").get(1).getAsJsonObject().add("product_image_url", null);
        JsonObject gone = milk.deepCopy();
        gone.addProperty("order_product_id", "10013");
        gone.addProperty("deleted", 1);
        server.backend.order("1001").getAsJsonArray("products").add(gone);
        View root = open("1001", Order.ORDER_STATUS_ID_PROCESSING, "");
        assertFalse(root.findViewById(R.id.OrderSatateRG).isShown());
        RecyclerView list = root.findViewById(R.id.productsRV);
        List<View> rows = Fixtures.rows(list);
        // a deleted product's row stays disabled in an order that can be edited
        assertFalse(rows.get(2).isEnabled());
        assertFalse(rows.get(2).findViewById(R.id.check).isEnabled());
        // a row bound to another product, as when the list scrolls, drops the last one's comment and image
        ImageView image = rows.get(0).findViewById(R.id.product_image);
        // The image loads in the background, so it is waited for; otherwise the null check after
        // the rebind would tell nothing.
        Fixtures.waitFor(() -> image.getDrawable() != null);
        // Rebinding row 0 to position 1 shows the second product, which has neither comment nor
        // image, so both the highlight and the drawable must be cleared.
        Fixtures.rebind(list, rows.get(0), 1);
        assertNull(rows.get(0).getBackground());
        assertNull(image.getDrawable());
        // Position 0 is bound again before the click so the check box acts on the first product.
        list.getAdapter().notifyItemChanged(0);
        rows = Fixtures.rows(list);
        rows.get(0).findViewById(R.id.check).performClick();
        Fixtures.waitFor(() -> server.backend.last("orders/setProductToCollected") != null);
        // The first click moves the product to collection state 2 and sends product_state 2; the
        // second click below sets it back to 1.
        assertEquals(2, Fixtures.stored("1001").getProducts().get(0).getCollection_status());
        assertEquals("2", server.backend.last("orders/setProductToCollected").param("product_state"));

        // The rows are fetched again because the adapter rebinds after the stored change.
        Fixtures.rows(root.findViewById(R.id.productsRV)).get(0).findViewById(R.id.check).performClick();
        Fixtures.waitFor(() -> server.backend.received("orders/setProductToCollected").size() == 2);
        assertEquals(1, Fixtures.stored("1001").getProducts().get(0).getCollection_status());
        assertEquals("1", server.backend.last("orders/setProductToCollected").param("product_state"));
    }

    @Test
    public void aCollectedOrderIsReportedAndCanThenBePaid() {
        View root = open("1003", Order.ORDER_STATUS_ID_PROCESSING, "");
        root.findViewById(R.id.CollectedBut).performClick();
        Fixtures.waitFor(() -> Fixtures.stored("1003").getOrder_status_id() == Order.ORDER_STATUS_ID_PROCESSED);
        assertEquals("1003", server.backend.last("orders/updatetocollected").param("order_id"));
        Fixtures.waitFor(() -> root.findViewById(R.id.payedBut).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.payedBut).performClick();
        // The first bill dialog is cancelled and the button pressed again, to check that the
        // dialog can be shown once more after being dismissed.
        dialog().findViewById(R.id.cancel).performClick();
        root.findViewById(R.id.payedBut).performClick();
        Dialog bill = dialog();
        assertTrue(bill.isShowing());
        bill.findViewById(R.id.Done).performClick();
        // Done with an empty bill number only sets the required error; the second Done, with two
        // bill numbers, sends them joined as 5001,5002.
        assertEquals(app.getString(R.string.required), ((EditText) bill.findViewById(R.id.billNum)).getError());
        ((EditText) bill.findViewById(R.id.billNum)).setText("5001");
        ((EditText) bill.findViewById(R.id.billNum2)).setText("5002");
        ((EditText) bill.findViewById(R.id.bill_total)).setText("88.5");
        bill.findViewById(R.id.Done).performClick();
        Fixtures.waitFor(() -> Fixtures.stored("1003").getOrder_status_id() == Order.ORDER_STATUS_ID_PAID_FOR);
        assertEquals("5001,5002", server.backend.last("orders/updatetopayedfor").param("bill"));
        // a collector's paid order goes on to a driver
        Fixtures.waitFor(() -> server.backend.last("orders/AssignOrderToDriver") != null);
        // After the payment the back end has recorded driver 43 on the order through
        // AssignOrderToDriver.
        assertEquals("43", server.backend.order("1003").get("driver_id").getAsString());
    }

    @Test
    public void aScannedBillFillsTheBillNumberAndTotal() {
        shopper.setCustom_metro(true);
        View root = open("1003", Order.ORDER_STATUS_ID_PROCESSED, "");
        Activity activity = (Activity) root.getContext();
        root.findViewById(R.id.payedBut).performClick();
        Dialog bill = dialog();
        bill.findViewById(R.id.scan_bar_code_btn).performClick();
        // The scan button starts an activity for a result; the test takes that intent and answers
        // it as the scanner would, with code and bar_code_type extras.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("code", "A12 X 350.5").putExtra("bar_code_type", Barcode.SYMBOLOGY_CODE128));
        // For CODE128, "A12 X 350.5" fills the bill number with A12 and the total with 350.5.
        assertEquals("A12", ((EditText) bill.findViewById(R.id.billNum)).getText().toString());
        assertEquals("350.5", ((EditText) bill.findViewById(R.id.bill_total)).getText().toString());

        // other symbologies: the 7th and 8th runs of digits
        bill.findViewById(R.id.scan_bar_code_btn).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("code", "1 2 3 4 5 6 7001 88").putExtra("bar_code_type", Barcode.SYMBOLOGY_QR));
        // For the QR code "1 2 3 4 5 6 7001 88", the seventh and eighth runs of digits, 7001 and
        // 88, become the bill number and the total.
        assertEquals("7001", ((EditText) bill.findViewById(R.id.billNum)).getText().toString());
        assertEquals("88", ((EditText) bill.findViewById(R.id.bill_total)).getText().toString());
        Fixtures.waitFor(() -> server.backend.received("orders/GetQRCode").size() == 2);
        // Each scan is also posted to GetQRCode, the first one carrying the raw scanned text.
        assertEquals("A12 X 350.5", server.backend.received("orders/GetQRCode").get(0).json().get("qr").getAsString());
    }

    @Test
    public void aDriverStartsTheDeliveryAndClosesItWithAComment() {
        // Replacing the shopper before open() logs in user 43 with role 6 instead of the
        // collector.
        shopper = Fixtures.shopper("43", 6, "store_3_queue");
        View root = open("1005", Order.ORDER_STATUS_ID_PAID_FOR, "");
        root.findViewById(R.id.startOrderToDeliveryBut).performClick();
        Fixtures.waitFor(() -> Fixtures.stored("1005").isIn_delivery());
        Fixtures.waitFor(() -> root.findViewById(R.id.OrderSatateRG).isShown());

        root.findViewById(R.id.DeliveredBut).performClick();
        // Delivered with no outcome chosen only shows the deliverytype toast; the dialog opens
        // once DoneRB is checked.
        assertEquals(app.getString(R.string.deliverytype), ShadowToast.getTextOfLatestToast());
        ((RadioButton) root.findViewById(R.id.DoneRB)).setChecked(true);
        root.findViewById(R.id.DeliveredBut).performClick();
        Dialog outcome = dialog();
        outcome.findViewById(R.id.done).performClick();
        // Done with an empty comment stops at the comment_error toast.
        assertEquals(app.getString(R.string.comment_error), ShadowToast.getTextOfLatestToast());
        ((EditText) outcome.findViewById(R.id.comment)).setText("تم التسليم للعميل");
        // a refusal from the server leaves the order as it was
        server.backend.order("1005").addProperty("order_id", "held");
        outcome.findViewById(R.id.done).performClick();
        // With the order renamed, the back end has no 1005, and its message comes back as the
        // toast.
        Fixtures.waitFor(() -> "no order 1005".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Order.ORDER_STATUS_ID_PAID_FOR, Fixtures.stored("1005").getOrder_status_id());
        // The back end's order gets its ID back so the next attempt succeeds.
        server.backend.order("held").addProperty("order_id", "1005");

        root.findViewById(R.id.DeliveredBut).performClick();
        outcome = dialog();
        ((EditText) outcome.findViewById(R.id.comment)).setText("تم التسليم للعميل");
        // The timer text shown in the dialog is kept to check that it is the delivered_at value
        // sent.
        String shown = ((TextView) outcome.findViewById(R.id.timer)).getText().toString();
        outcome.findViewById(R.id.done).performClick();
        Fixtures.waitFor(() -> Fixtures.stored("1005").getOrder_status_id() == Order.ORDER_STATUS_ID_DELIVERED);
        assertEquals("18", server.backend.last("orders/changeorderstatus").param("status_type"));
        assertEquals("تم التسليم للعميل", server.backend.last("orders/changeorderstatus").param("comment"));
        assertEquals(shown, server.backend.last("orders/changeorderstatus").param("delivered_at"));
    }

    @Test
    public void aMetroShopperSendsTheDeliveryTimeTheyPicked() {
        shopper = Fixtures.shopper("43", 6, "store_3_queue");
        shopper.setCustom_metro(true);
        // The extra JSON stores the order already in delivery, so the outcome group shows without
        // the start button being pressed.
        View root = open("1005", Order.ORDER_STATUS_ID_PAID_FOR, "\"in_delivery\":true");
        Fixtures.waitFor(() -> root.findViewById(R.id.OrderSatateRG).isShown());
        ((RadioButton) root.findViewById(R.id.DoneRB)).setChecked(true);
        root.findViewById(R.id.DeliveredBut).performClick();
        Dialog outcome = dialog();
        // Clicking the timer opens a TimePickerDialog; the time 14, 30 picked there is sent as
        // 14:30.
        outcome.findViewById(R.id.timer).performClick();
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(14, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) outcome.findViewById(R.id.comment)).setText("تم");
        outcome.findViewById(R.id.done).performClick();
        Fixtures.waitFor(() -> server.backend.last("orders/changeorderstatus") != null);
        assertEquals("14:30", server.backend.last("orders/changeorderstatus").param("delivered_at"));
    }

    @Test
    public void detailsOpenedBeforeTheirOrderIsStoredShowItWhenItArrives() {
        Fixtures.login(shopper);
        // The activity starts before the order is in Realm, so this checks that the screen picks
        // the order up once it is inserted, not only at creation.
        Activity activity = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(app, OrderDetailsActivity.class).putExtra(Constants.OrderIDIntent, "1001")).setup().get();
        Order.insertOrder(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                .fromJson(server.backend.order("1001"), Order.class), 42);
        Fixtures.waitFor(() -> ((TextView) activity.findViewById(R.id.OrderID_TV)).getText().toString().contains("1001"));
    }

    @Test
    public void theCollectorAnswersTheCustomersComment() {
        View root = open("1001", Order.ORDER_STATUS_ID_PROCESSING, "\"customer_comment\":\"بدون سكر\"");
        root.findViewById(R.id.CustomerCommentTV).performClick();
        Dialog comment = dialog();
        comment.findViewById(R.id.Done).performClick();
        // An empty answer only sets the required error. The filled one is sent with user 42, and
        // the stored order ends in the missing status.
        assertEquals(app.getString(R.string.required), ((EditText) comment.findViewById(R.id.collector_comment)).getError());
        ((EditText) comment.findViewById(R.id.collector_comment)).setText("غير متوفر");
        comment.findViewById(R.id.Done).performClick();
        Fixtures.waitFor(() -> server.backend.last("orders/CollectorComment") != null);
        assertEquals("غير متوفر", server.backend.last("orders/CollectorComment").param("collector_comment"));
        assertEquals("42", server.backend.last("orders/CollectorComment").param("user_id"));
        Fixtures.waitFor(() -> Fixtures.stored("1001").getOrder_status_id() == Order.ORDER_STATUS_ID_MISSING);
    }

    @Test
    public void aReminderAWayakCardAndANewPatientReachTheServer() {
        View root = open("1001", Order.ORDER_STATUS_ID_PROCESSING, "");
        root.findViewById(R.id.add_reminder).performClick();
        Dialog reminder = dialog();
        reminder.findViewById(R.id.add_reminder).performClick();
        // With no value the reminder dialog sets add_reminder_error. With 15 and the customer
        // reminder chosen, addCredit goes out with reminder_type 1, and the back end's credit
        // becomes 15.
        assertEquals(app.getString(R.string.add_reminder_error), ((EditText) reminder.findViewById(R.id.reminder_value)).getError());
        ((EditText) reminder.findViewById(R.id.reminder_value)).setText("15");
        ((RadioButton) reminder.findViewById(R.id.customer_reminder)).setChecked(true);
        reminder.findViewById(R.id.add_reminder).performClick();
        Fixtures.waitFor(() -> server.backend.last("orders/addCredit") != null);
        assertEquals(1, server.backend.last("orders/addCredit").json().get("reminder_type").getAsInt());
        assertEquals("15", server.backend.order("1001").get("credit").getAsString());

        Activity activity = (Activity) root.getContext();
        root.findViewById(R.id.wayak_scan_card).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The card scan goes to ScanActivity, and the code extra it returns is sent as card_num.
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "CARD-77"));
        Fixtures.waitFor(() -> server.backend.last("orders/insertWayakCardByShopper") != null);
        assertEquals("CARD-77", server.backend.last("orders/insertWayakCardByShopper").json().get("card_num").getAsString());
        Fixtures.waitFor(() -> app.getString(R.string.insert_wayak_card_success).equals(ShadowToast.getTextOfLatestToast()));

        root.findViewById(R.id.add_new_patient).performClick();
        Dialog patient = dialog();
        patient.findViewById(R.id.save_newPatent).performClick();
        // A missing patient name stops at a toast, with no addNewPatient request.
        assertEquals(app.getString(R.string.patient_name_error), ShadowToast.getTextOfLatestToast());
        assertNull(server.backend.last("orders/addNewPatient"));
        ((EditText) patient.findViewById(R.id.patent_name)).setText("أحمد");
        ((EditText) patient.findViewById(R.id.patent_phone)).setText("01012345678");
        patient.findViewById(R.id.save_newPatent).performClick();
        Fixtures.waitFor(() -> app.getString(R.string.add_new_patient_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("أحمد", server.backend.last("orders/addNewPatient").json().get("patient_name").getAsString());
    }

    /**
     * Collects the item_name text of each row of the given list, in row order.
     */
    private static List<String> names(View root, int list) {
        List<String> names = new java.util.ArrayList<>();
        for (View row : Fixtures.rows(root.findViewById(list)))
            names.add(((TextView) row.findViewById(R.id.item_name)).getText().toString());
        return names;
    }

    private static String totals(View root) {
        // Joins the subtotal and total texts as "sub / total", for example "120.0 / 135.0".
        return ((TextView) root.findViewById(R.id.SubTotal)).getText() + " / " + ((TextView) root.findViewById(R.id.Ordertotal)).getText();
    }

    /** Removes the product through its row's menu, for a smaller quantity, and waits for the stored result. */
    private void remove(View root, String name) {
        // Clicks the delete action on each row whose name matches, which opens that row's popup
        // menu.
        for (View row : Fixtures.rows(root.findViewById(R.id.productsRV)))
            if (name.equals(((TextView) row.findViewById(R.id.item_name)).getText().toString()))
                row.findViewById(R.id.action_delete).performClick();
        // The popup's content is a ListView of menu items; the one with ID quantity_less is
        // clicked.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Counting toasts before the click lets the wait below see only a new toast, not one left
        // from an earlier step.
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.quantity_less) menu.performItemClick(null, i, i);
        Fixtures.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.delete_item_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productsRemovedForAReasonLeaveTheTotalsAndCanBePutBack() {
        shopper.setCustom_metro(true);
        // The bread line copies the first product and sets quantity 3 at price 10, so its total is
        // 30.0.
        JsonObject bread = server.backend.order("1001").getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
        server.backend.order("1001").getAsJsonArray("products").get(0).getAsJsonObject().addProperty("customer_comment", "بدون سكر");
        bread.addProperty("order_product_id", "10013");
        bread.addProperty("product_id", "9");
        bread.addProperty("product_name", "خبز");
        bread.addProperty("quantity", "3");
        bread.addProperty("price", "10");
        bread.addProperty("total", "30.0");
        server.backend.order("1001").getAsJsonArray("products").add(bread);
        // Subtotal 120.0 and total 135.0 leave a difference of 15.0 that holds through the
        // removals.
        View root = open("1001", Order.ORDER_STATUS_ID_PROCESSING, "\"sub_total\":120.0,\"total\":135.0");
        root.findViewById(R.id.hide_show_delete).performClick();
        assertEquals("120.0 / 135.0", totals(root));

        remove(root, "لبن كامل الدسم");
        // Removing the milk takes off 50.0: 120.0 - 50.0 = 70.0 and 135.0 - 50.0 = 85.0.
        assertEquals("70.0 / 85.0", totals(root));
        // The status sent for a removal through the quantity_less item equals
        // Constants.DELETE_QUANTITY.
        assertEquals(String.valueOf(Constants.DELETE_QUANTITY), server.backend.last("orders/deleteProduct").param("status"));
        assertEquals(List.of("لبن كامل الدسم"), names(root, R.id.deleted_product));
        remove(root, "جبنة بيضاء");
        // Removing the cheese takes off 40.0 more, leaving 30.0 / 45.0 with only bread listed. The
        // deleted list keeps removal order, and the stored total becomes 45.0.
        assertEquals("30.0 / 45.0", totals(root));
        assertEquals(List.of("خبز"), names(root, R.id.productsRV));
        assertEquals(List.of("لبن كامل الدسم", "جبنة بيضاء"), names(root, R.id.deleted_product));
        assertEquals(45.0, Fixtures.stored("1001").getTotal(), 0);
        // a deleted row bound to another product drops the last one's comment highlight
        RecyclerView deleted = root.findViewById(R.id.deleted_product);
        View commented = Fixtures.rows(deleted).get(0);
        // The first deleted row holds the commented milk; bound to position 1 it must lose its
        // highlight.
        Fixtures.rebind(deleted, commented, 1);
        assertNull(commented.getBackground());
        deleted.getAdapter().notifyItemChanged(0);

        Fixtures.rows(root.findViewById(R.id.deleted_product)).get(1).findViewById(R.id.add_agin).performClick();
        Fixtures.waitFor(() -> app.getString(R.string.product_added).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.backend.last("orders/addNewProduct").param("undo"));
        assertEquals("10012", server.backend.last("orders/addNewProduct").param("order_line"));
        Fixtures.waitFor(() -> names(root, R.id.productsRV).contains("جبنة بيضاء"));
        assertEquals(List.of("لبن كامل الدسم"), names(root, R.id.deleted_product));
    }

    @Test
    public void anOrderThatLostAllItsProductsIsCancelled() {
        View root = open("1001", Order.ORDER_STATUS_ID_PROCESSING, "");
        // Order 1001 holds just these two products, so the second removal leaves it empty.
        remove(root, "لبن كامل الدسم");
        // the loading dialog the removal showed; the cancel request shows it again
        Dialog loading = dialog();
        remove(root, "جبنة بيضاء");
        // The second removal then shows an AlertDialog asking to cancel the order, a different
        // dialog from the loading one.
        AlertDialog cancel = (AlertDialog) dialog();
        assertNotSame(loading, cancel);
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixtures.waitFor(() -> server.backend.last("orders/invalidOrder") != null);
        assertEquals("1001", server.backend.last("orders/invalidOrder").param("order_id"));
        assertEquals("42", server.backend.last("orders/invalidOrder").param("user_id"));
        // The loading dialog closes once invalidOrder has answered, and the server's message is
        // shown as a toast.
        Fixtures.waitFor(() -> !loading.isShowing());
        assertEquals("order marked invalid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCustomerIsCalledAndTheAddressMapped() {
        View root = open("1001", Order.ORDER_STATUS_ID_PROCESSING, "");
        Activity activity = (Activity) root.getContext();
        root.findViewById(R.id.CustomerCallBut).performClick();
        // Calling the customer opens the dialer with the stored phone number instead of placing
        // the call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01011111111", dial.getDataString());
        root.findViewById(R.id.address_locationPin).performClick();
        // The address pin starts an activity with a geo URI built from the order's coordinates.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("geo:30.0596,31.3395"));
    }
}
