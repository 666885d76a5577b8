/*
 * Robolectric tests of the product screens: the productDetails pager, the missing-product and
 * alternative-scan screens, AddProductActivity, the returned-items screens and the image viewer.
 * storeOrder edits order 1001 on the fake back end and stores the same JSON locally, so the device
 * and the server start from the same products. The helpers product, page and pages read a detached
 * Realm product, a pager page's view, and a productDetails screen at a position. Scans are
 * simulated by calling didScan with a ScanSession built from a Barcode, and results are checked
 * through toasts, the requests server.backend recorded, and Realm.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.AlternativeProduct;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.Shopper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.scandit.barcodepicker.BarcodePicker;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.recognition.Barcode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Application app;

    @Before
    public void device() {
        // Camera permission is granted so the scanner screens start.
        app = Fixtures.device(Manifest.permission.CAMERA);
    }

    /** The back end's order 1001 (milk, counted; cheese, weighed) stored for a shopper; the cheese is missing. */
    private void storeOrder(Shopper shopper) {
        Fixtures.login(shopper);
        // The milk gets collection_status 1 and the cheese 2 on the back end before the JSON is
        // parsed, so the stored copy matches the server.
        server.backend.order("1001").getAsJsonArray("products").get(0).getAsJsonObject().addProperty("collection_status", 1);
        server.backend.order("1001").getAsJsonArray("products").get(1).getAsJsonObject().addProperty("collection_status", 2);
        // Gson parses the order's date fields with this pattern; the order is always stored under
        // shopper 42, whichever shopper is logged in.
        Order.insertOrder(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                .fromJson(server.backend.order("1001"), Order.class), 42);
    }

    private static Product product(String orderProductId) {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm returns a detached copy, so the product stays readable after the realm is
        // closed below.
        Product p = realm.copyFromRealm(realm.where(Product.class).equalTo("order_product_id", orderProductId).findFirst());
        realm.close();
        return p;
    }

    private static View page(FragmentActivity activity, int position) {
        // Idling lets the pager create and attach its page fragments before they are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives the page
        // at that position.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.productsViewPager + ":" + position);
        return page.getView();
    }

    /**
     * Opens productDetails on order 1001 with the pager starting at the given position.
     */
    private productDetails pages(int position) {
        Intent intent = new Intent(app, productDetails.class).putExtra("order_id", "1001").putExtra("position", position);
        return Robolectric.buildActivity(productDetails.class, intent).setup().get();
    }

    @Test
    public void aPriceMayRiseByFifteenPercentAndACountStaysAtLeastOne() {
        storeOrder(Fixtures.shopper("42", 5));
        View milk = page(pages(0), 0);
        assertEquals("لبن كامل الدسم", ((TextView) milk.findViewById(R.id.productNameTV)).getText().toString());
        milk.findViewById(R.id.edit_price).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.new_price), quantity = dialog.findViewById(R.id.new_quantity);
        // 29 is rejected and 28 accepted, which brackets the allowed rise over the milk's stored
        // price.
        price.setText("29");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.new_price_error), ShadowToast.getTextOfLatestToast());
        price.setText("28");
        quantity.setText("0");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.new_quantity_error), ShadowToast.getTextOfLatestToast());
        // Neither rejected entry reaches the back end.
        assertNull(server.backend.last("orders/UpdatePriceNew"));

        quantity.setText("3");
        dialog.findViewById(R.id.submit).performClick();
        Fixtures.waitFor(() -> "Product updated success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("28", server.backend.last("orders/UpdatePriceNew").json().get("product_price").getAsString());
        // A successful update also rewrites the local product's price.
        assertEquals("28", product("10011").getPrice());
    }

    @Test
    public void theProductImageOpensInTheZoomViewer() {
        storeOrder(Fixtures.shopper("42", 5));
        // a page made again, as after a rotation, still shows its product
        productDetails screen = Robolectric.buildActivity(productDetails.class,
                new Intent(app, productDetails.class).putExtra("order_id", "1001").putExtra("position", 1)).setup().recreate().get();
        assertEquals("جبنة بيضاء", ((TextView) page(screen, 1).findViewById(R.id.productNameTV)).getText().toString());
        // the missing cheese marked collected on its page is reported too
        page(screen, 1).findViewById(R.id.Collected).performClick();
        Fixtures.waitFor(() -> server.backend.last("orders/setProductToCollected") != null);
        // Marking the missing cheese collected reports its order_product_id with product_state 1.
        assertEquals("10012", server.backend.last("orders/setProductToCollected").param("order_product_id"));
        assertEquals("1", server.backend.last("orders/setProductToCollected").param("product_state"));
        page(screen, 1).findViewById(R.id.ProductImage).performClick();
        Intent zoom = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The image tap starts the viewer for a result, passing the product's image URL as "data".
        assertEquals("http://127.0.0.1/img/8.png", zoom.getStringExtra("data"));
        ImageViewerActvity viewer = Robolectric.buildActivity(ImageViewerActvity.class, zoom).setup().get();
        assertTrue(viewer.findViewById(R.id.imageView) instanceof com.github.chrisbanes.photoview.PhotoView);
    }

    @Test
    public void aCustomMetroShopperRenamesAProductInBothLanguages() {
        // Role-7 shopper with the custom_metro flag, which shows the rename button.
        Shopper metro = Fixtures.shopper("42", 7);
        metro.setCustom_metro(true);
        storeOrder(metro);
        View milk = page(pages(0), 0);
        milk.findViewById(R.id.edit_product_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextInputLayout arabic = dialog.findViewById(R.id.new_name_ar), english = dialog.findViewById(R.id.new_name_en);
        // Submitting with both names empty puts the required-field error on the Arabic field.
        dialog.findViewById(R.id.update_name_btn).performClick();
        assertEquals("مطلوب", arabic.getError().toString());
        arabic.getEditText().setText("حليب");
        english.getEditText().setText("Milk");
        dialog.findViewById(R.id.update_name_btn).performClick();
        Fixtures.waitFor(() -> server.backend.last("orders/UpdateItemName") != null);
        assertEquals("حليب", server.backend.last("orders/UpdateItemName").json().get("name_ar").getAsString());
        assertEquals("Milk", server.backend.last("orders/UpdateItemName").json().get("name_en").getAsString());
        // The stored name joins the English and the Arabic name with an underscore.
        Fixtures.waitFor(() -> "Milk_حليب".equals(product("10011").getProduct_name()));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aMissingProductGetsAScannedAlternativeAndIsReported() {
        storeOrder(Fixtures.shopper("42", 5));
        Intent open = new Intent(app, missingProductsActivity.class).putExtra("order_id", "1001").putExtra("user_phone", "0101");
        missingProductsActivity missing = Robolectric.buildActivity(missingProductsActivity.class, open).setup().get();
        List<View> rows = Fixtures.rows(missing.findViewById(R.id.missingProductsRV));
        // Only the cheese, whose collection_status is 2, is listed as missing.
        assertEquals(1, rows.size());

        // the row opens the product's own page among all the order's products
        rows.get(0).findViewById(R.id.product_row).performClick();
        // The row opens productDetails at position 1, the cheese's index among all of the order's
        // products.
        assertEquals(1, shadowOf(missing).getNextStartedActivity().getIntExtra("position", -1));

        rows.get(0).findViewById(R.id.ScanOrder).performClick();
        Intent scanIntent = shadowOf(missing).getNextStartedActivity();
        missedProductActivity scan = Robolectric.buildActivity(missedProductActivity.class, scanIntent).setup().get();
        // a long code is looked up whole, not as the shortened text the toast shows
        scan.didScan(new ScanSession(new Barcode("(01)06221000000001(21)ABCDEFGH12345678", Barcode.SYMBOLOGY_CODE128)));
        Fixtures.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("no product with barcode"));
        assertEquals("(01)06221000000001(21)ABCDEFGH12345678", server.backend.last("orders/getproductbybarcode").param("barcode"));
        // A known EAN-13 code shows the response view, and confirming it adds one scanned
        // alternative to the cheese.
        scan.didScan(new ScanSession(new Barcode("6221000000001", Barcode.SYMBOLOGY_EAN13)));
        Fixtures.waitFor(() -> scan.findViewById(R.id.scan_response_view).getVisibility() == View.VISIBLE);
        scan.findViewById(R.id.BarcodeYes).performClick();
        // Confirming hides the Yes button, so the same scan cannot be confirmed twice.
        assertFalse(scan.findViewById(R.id.BarcodeYes).isShown());
        Fixtures.waitFor(() -> product("10012").getScanned_products().size() == 1);
        // an alternative typed by hand
        Fixtures.tapOnScreen(scan.findViewById(R.id.add_productManual));
        ((EditText) scan.findViewById(R.id.productNameET)).setText("لبن");
        ((EditText) scan.findViewById(R.id.productPriceET)).setText("12");
        Fixtures.tapOnScreen(scan.findViewById(R.id.addManualProduct));
        // A hand-typed alternative is saved in the cheese's manual_products list.
        assertEquals("لبن", product("10012").getManual_products().get(0).getName());

        // a refusal leaves Send ready for another try
        server.backend.order("1001").addProperty("order_id", "held");
        Fixtures.tapOnScreen(missing.findViewById(R.id.Send));
        Fixtures.waitFor(() -> missing.findViewById(R.id.Send).isClickable());
        // With the id restored, the second send succeeds, making two updatetomissing requests in
        // all.
        server.backend.order("held").addProperty("order_id", "1001");
        Fixtures.tapOnScreen(missing.findViewById(R.id.Send));
        Fixtures.waitFor(() -> server.backend.received("orders/updatetomissing").size() == 2);
        // The sent payload lists alternative 21 under scanned_products, and the local order
        // becomes MISSING.
        assertTrue(server.backend.last("orders/updatetomissing").param("missing_products").contains("\"scanned_products\":\"21\""));
        Fixtures.waitFor(() -> Fixtures.stored("1001").getOrder_status_id() == Order.ORDER_STATUS_ID_MISSING);

        // taking away an alternative that is already gone leaves no write open
        Realm realm = Realm.getDefaultInstance();
        // The second delete finds no alternative 21, and no Realm transaction may be left open.
        AlternativeProduct.DeleteAlternativeProduct(realm, 21);
        AlternativeProduct.DeleteAlternativeProduct(realm, 21);
        assertFalse(realm.isInTransaction());
        realm.close();
    }

    @Test
    public void aProductIsAddedByScanOrByHand() throws InterruptedException {
        storeOrder(Fixtures.shopper("42", 5));
        Intent open = new Intent(app, AddProductActivity.class).putExtra("order_id", "1001").putExtra("store_id", "3");
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, open).setup().get();
        // the scanner reports from its own thread
        Thread scanner = new Thread(() -> add.didScan(new ScanSession(new Barcode("6221000000002", Barcode.SYMBOLOGY_EAN13))));
        scanner.start();
        scanner.join();
        Fixtures.waitFor(() -> add.findViewById(R.id.scan_response_view).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.BarcodeYes).performClick();
        assertFalse(add.findViewById(R.id.BarcodeYes).isShown());
        AlertDialog count = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.productNUmET)).setText("2");
        // Confirming the scan opens a count dialog; the entered count 2 is sent as size, and
        // product 22 is added.
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixtures.waitFor(() -> app.getString(R.string.product_added).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("22", server.backend.last("orders/addNewProduct").param("product_id"));
        assertTrue(server.backend.last("orders/addNewProduct").param("new_product").contains("\"size\":2"));

        ActivityController<AddProductActivity> hand = Robolectric.buildActivity(AddProductActivity.class, open).setup();
        AddProductActivity byHand = hand.get();
        ((EditText) byHand.findViewById(R.id.productNameET)).setText("خبز");
        byHand.findViewById(R.id.addManualProduct).performClick();
        // A hand-added product with no price gets the returned string as the price field's error.
        assertEquals(app.getString(R.string.returned), ((EditText) byHand.findViewById(R.id.productPriceET)).getError());
        ((EditText) byHand.findViewById(R.id.productPriceET)).setText("5");
        ((EditText) byHand.findViewById(R.id.productNUmET)).setText("4");
        byHand.findViewById(R.id.addManualProduct).performClick();
        // After the hand-added product, the order holds four products: milk, cheese, the scanned
        // product and this one.
        Fixtures.waitFor(() -> Fixtures.stored("1001").getProducts().size() == 4);
        assertEquals("4", server.backend.last("orders/addNewProduct").param("product_quantity"));
        // leaving the screen lets go of the camera
        BarcodePicker picker = byHand.findViewById(R.id.preview_scan);
        // Destroying the screen must stop the BarcodePicker from scanning.
        hand.pause().stop().destroy();
        assertFalse(picker.isScanning());
    }

    @Test
    public void returnedItemsAreSentWithTheirReason() {
        // Role-6 shopper 43 opens order 1001, which storeOrder still files under shopper 42.
        storeOrder(Fixtures.shopper("43", 6));
        Activity screen = Robolectric.buildActivity(ReturnedOrderActivity.class,
                new Intent(app, ReturnedOrderActivity.class).putExtra("order_id", "1001")).setup().get();
        screen.findViewById(R.id.returnedBut).performClick();
        // Pressing the returned button with nothing checked shows the addReturnedMessage toast and
        // sends nothing.
        assertEquals(app.getString(R.string.addReturnedMessage), ShadowToast.getTextOfLatestToast());

        List<View> rows = Fixtures.rows(screen.findViewById(R.id.returnedRV));
        ((CheckBox) rows.get(0).findViewById(R.id.check)).performClick();
        // The reason spinner must have loaded its three entries before the comment is entered and
        // the request sent.
        Fixtures.waitFor(() -> ((android.widget.Spinner) screen.findViewById(R.id.questionSpiner)).getCount() == 3);
        ((EditText) screen.findViewById(R.id.CommentET)).setText("تالف");
        screen.findViewById(R.id.returnedBut).performClick();
        Fixtures.waitFor(() -> server.backend.last("orders/returned") != null);
        assertEquals("تالف", server.backend.last("orders/returned").param("comment"));
        // The request names the checked milk by order_product_id, and the local order becomes
        // DELIVERED_INCOMPLETE.
        assertEquals("10011", server.backend.last("orders/returned").param("products[]"));
        Fixtures.waitFor(() -> Fixtures.stored("1001").getOrder_status_id() == Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE);
    }

    @Test
    public void theReturnsScreenOpensOnAnOrder() {
        storeOrder(Fixtures.shopper("42", 5));
        Activity screen = Robolectric.buildActivity(ReturnsItemsActivity.class,
                new Intent(app, ReturnsItemsActivity.class).putExtra("order_id", "1001")).setup().get();
        // Opened on an order, the returns screen puts the returnedOrder text in its action bar
        // title.
        assertEquals(app.getString(R.string.returnedOrder), ((TextView) screen.findViewById(R.id.actionBarTitle)).getText().toString());
    }
}
