/*
 * Lets a shopper add a product to an existing order, either by scanning its barcode or by typing a
 * name, price and count. onCreate reads order_id and store_id from the launching intent, wires
 * observers on AddProductViewModel, then starts the scanner. A scan stops the camera and asks the
 * view model to look up the first new code for the store. A failed lookup restarts scanning, and a
 * found product shows a confirm panel. Confirming, or submitting the manual form, sends a map to
 * addNewProductToorder; a successful reply is pushed into the order, and a true update result
 * closes the screen.
 */
package com.cyrarix.awfar.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.model.AddedProductOrder;
import com.cyrarix.awfar.utils.GlideApp;
import com.cyrarix.awfar.viewmodel.AddProductViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.scandit.barcodepicker.BarcodePicker;
import com.scandit.barcodepicker.OnScanListener;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.barcodepicker.ScanSettings;
import com.scandit.barcodepicker.ScanditLicense;
import com.scandit.recognition.Barcode;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class AddProductActivity extends BaseActivity implements OnScanListener {

    // Scandit Barcode Scanner
    // You must fill sScanditSdkAppKey with the application key obtained from Scandit

    private ImageView ScanedproductImage,actionBarBack;
    private TextView ScanedproductName ,actionBarTitle , BarcodeYes , BarcodeNo ;

    // in order to get your license.
    public static final String sScanditSdkAppKey
            = "YOUR_SCANDIT_LICENSE_KEY";
    private final int CAMERA_PERMISSION_REQUEST = 0;
    private BarcodePicker barcodePicker;
    /**
     * Both stay null when the intent lacks the extras, and are then sent as null in the order map
     * and the barcode lookup.
     */
    private String orderId , store_id;
    private AddProductViewModel viewModel;

    /**
     * Panel shown after a successful lookup, holding the product name, image and the yes/no
     * buttons.
     */
    private LinearLayout scan_response_view;
    /**
     * add manual product
     */
    private EditText productNameET , productPriceET ,productNUmET;
    private View addManualProduct;
    private RadioGroup product_input_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is set before the layout is inflated because the layout contains the
        // BarcodePicker.
        ScanditLicense.setAppKey(sScanditSdkAppKey);
        setContentView(R.layout.activity_add_product);
        initView();

        viewModel = new ViewModelProvider(this).get(AddProductViewModel.class);
        Intent i = getIntent();
        if (i != null){
            Timber.v("add new product");
            orderId = i.getStringExtra("order_id");
            store_id = i.getStringExtra("store_id");
        }

        // A null value is ignored. On an error result scanning resumes, since didScan stopped it
        // before the lookup. Otherwise the found product is shown for confirmation.
        viewModel.getScannedProduct().observe(this, newproduct -> {
            if (newproduct == null) return;
            if (newproduct.isError()) {
                barcodePicker.startScanning();
                Toast.makeText(getBaseContext(), newproduct.getMessage() , Toast.LENGTH_LONG).show();
            } else {
                ShowScannedProduct(newproduct.getProduct());
            }

        });
        // Lookup failures also restart the picker, so the shopper can scan again straight away.
        viewModel.getNetworkError().observe(this, aBoolean -> {
            Toasty.error(this, R.string.server_error).show();
            barcodePicker.startScanning();
        });
        viewModel.getIoError().observe(this, aBoolean -> {
            Toasty.error(this, R.string.server_error).show();
            barcodePicker.startScanning();
        });


        // Reply to addNewProductToorder, from either the scan path or the manual form; it closes
        // the dialog opened by showdialog. On success the returned product is written into the
        // order, and that outcome arrives at the getUpdateOrderDataBase observer below.
        viewModel.getScannResponseaddProductLiveData().observe(this, scannResponseaddProduct -> {
            dissmissDialog();
            if (!scannResponseaddProduct.isError()) {
                viewModel.UpdateOrderwithAddedProduct(orderId, scannResponseaddProduct.getProduct());
                Toasty.success(this,scannResponseaddProduct.getMessage()).show();
            }
            else {
                Toasty.error(this,scannResponseaddProduct.getMessage()).show();
                barcodePicker.startScanning();
            }
        });
        // Errors on the add request only close the dialog and toast; unlike lookup errors they
        // leave the scanner as it is.
        viewModel.getNetworkErrorOrder().observe(this, aBoolean -> {
            dissmissDialog();
            Toasty.error(this,R.string.internetConnectionError).show();
        });
        viewModel.getIoErrorOrder().observe(this, aBoolean -> {
            dissmissDialog();
            Toasty.error(this,R.string.server_error).show();
        });
        // Only a true result leaves the screen; a false one keeps it open so the shopper can try
        // again.
        viewModel.getUpdateOrderDataBase().observe(this, aBoolean -> {
            if (aBoolean) {
                Toasty.success(this, R.string.product_added).show();
                onBackPressed();
            }else {
                Toasty.error(this, R.string.product_added_fail).show();
            }

        });
        // The manual form needs a connection first, then checks name, price and count in that
        // order; only the first empty field gets focus and an error per click.
        addManualProduct.setOnClickListener(view -> {
            if(!getConnectionStatus()){
                Snackbar.make(findViewById(R.id.parent_layout),R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
                return;
            }
            String pName = productNameET.getText().toString();
            String pPrice = productPriceET.getText().toString();
            String pNumber = productNUmET.getText().toString();
            product_input_type.getCheckedRadioButtonId();

            if (pName.isEmpty()){
                productNameET.requestFocus();
                productNameET.setError(getResources().getString(R.string.returned));
            }
            else if (pPrice.isEmpty()){
                productPriceET.requestFocus();
                productPriceET.setError(getResources().getString(R.string.returned));
            }
            else if (pNumber.isEmpty() || Double.parseDouble(pNumber) < 1 ){
                productNUmET.requestFocus();
                productNUmET.setError(getResources().getString(R.string.returned));
            }
            else {
                showdialog();
                Map<String, Object> product = new HashMap<>();
                product.put("order_id", orderId);
                product.put("user_id", Prefrences.GetLoggedShopper().getUser_id());
                // language_id is always sent as 1.
                product.put("language_id", 1);
                // The same text goes out as both quantity and weight, while the serialized size
                // keeps only the integer part: "2.7" gives size 2.
                product.put("product_quantity", pNumber);
                product.put("product_weight", pNumber);
                AddedProductOrder order = new AddedProductOrder();
                order.setName(pName);
                order.setPrice(pPrice);
                order.setSize(Double.valueOf(pNumber).intValue());
                // The product details travel as a JSON string nested inside the request map.
                product.put("new_product", new Gson().toJson(order));
                viewModel.addNewProductToorder(product);
            }

        });
        initializeAndStartBarcodeScanning();
    }

    private void initView() {
        barcodePicker = findViewById(R.id.preview_scan);
        addManualProduct = findViewById(R.id.addManualProduct);
        productPriceET = findViewById(R.id.productPriceET);
        productNUmET = findViewById(R.id.productNUmET);
        productNameET = findViewById(R.id.productNameET);
        actionBarTitle= findViewById(R.id.actionBarTitle);
        actionBarBack= findViewById(R.id.actionBarBack);
        BarcodeYes  = findViewById(R.id.BarcodeYes);
        BarcodeNo = findViewById(R.id.BarcodeNo);
        ScanedproductName =findViewById(R.id.ScanedproductName);
        ScanedproductImage  = findViewById(R.id.ScanedproductImage);
        scan_response_view  = findViewById(R.id.scan_response_view);
        product_input_type = findViewById(R.id.input_type);

        actionBarTitle.setText(R.string.add_new_Product);
        actionBarBack.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Buttons are re-bound on every call, so their lambdas always act on the latest scanned item.
     * When the item has no image, the ImageView keeps whatever it showed before.
     */
    private void ShowScannedProduct(final AddedProductOrder item) {
        scan_response_view.setVisibility(View.VISIBLE);
        ScanedproductName.setText(item.getName());
        if (item.getImage() != null) {
            // Image links are moved from http to https before Glide loads them; the not_found_item
            // drawable covers loading and failure.
            String url = item.getImage().replace("http://","https://");
            GlideApp.with(AddProductActivity.this)
                    .load(url)
                    .placeholder(R.drawable.not_found_item)
                    .error(R.drawable.not_found_item)
                    .into(ScanedproductImage);
        }
        // Yes hides the panel and asks for a count in a dialog; the count must be a positive whole
        // number or only an error toast is shown.
        BarcodeYes.setOnClickListener(view -> {
            scan_response_view.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialog = LayoutInflater.from(AddProductActivity.this)
                    .inflate(R.layout.item_dialog_input_number_items, null, false);
            EditText  product_number = dialog.findViewById(R.id.productNUmET);
            builder.setView(dialog);
            builder.setPositiveButton("ok", (dialogInterface, i) -> {
                if (product_number.getText().toString().trim().isEmpty() || Integer.parseInt(product_number.getText().toString().trim()) <= 0){
                    Toasty.error(this, R.string.vaild_number).show();
                } else {
                    Map<String, Object> product = new HashMap<>();
                    product.put("order_id", orderId);
                    product.put("product_id", item.getProductId());
                    product.put("language_id", 1);
                    product.put("product_quantity", product_number.getText().toString().trim());
                    product.put("product_weight", product_number.getText().toString().trim());
                    // The count is set on the scanned item before it is serialized, so the JSON
                    // carries it as size. Scanning stays stopped until the add reply arrives.
                    item.setSize(Integer.parseInt(product_number.getText().toString().trim()));
                    product.put("new_product", new Gson().toJson(item));
                    product.put("user_id", Prefrences.GetLoggedShopper().getUser_id());
                    Timber.v("order_id : %s", orderId);
                    Timber.v("product_id : %s", item.getProductId());
                    Timber.v("product_quantity : %s", product_number.getText().toString().trim());
                    Timber.v("product_weight : %s", product_number.getText().toString().trim());
                    Timber.v("new_product : %s", new Gson().toJson(item));
                    viewModel.addNewProductToorder(product);
                    dialogInterface.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        });
        // No discards the found product and resumes scanning.
        BarcodeNo.setOnClickListener(view -> {
            scan_response_view.setVisibility(View.GONE);
            barcodePicker.startScanning();
        });



    }


    /**
     * Builds the toast text from every newly recognized code: a 40-character code shows as its
     * first 25 characters plus "[...]", and codes are separated by blank lines.
     */
    @Override
    public void didScan(ScanSession session) {
        Timber.e("didScan: ");
        String codes = "";
        for (Barcode code : session.getNewlyRecognizedCodes()) {
            String data = code.getData();
            // Shorten long codes
            if (data.length() > 30) {
                data = data.substring(0, 25) + "[...]";
            }
            if (codes.length() > 0) {
                codes += "\n\n\n";
            }
            codes += data ;
        }
        Timber.e("didScan: %s", codes);
        // The scanner calls this on its own thread; toasts and snackbars need the UI thread.
        final String shown = codes;
        runOnUiThread(() -> Toast.makeText(this, shown, Toast.LENGTH_LONG).show());
        // When offline it returns without stopping the picker, so a later scan of the same code
        // tries again.
        if(!getConnectionStatus()){
            runOnUiThread(() -> Snackbar.make(findViewById(R.id.parent_layout),R.string.internetConnectionError, Snackbar.LENGTH_LONG).show());
            return;
        }
        // Scanning is stopped before the lookup so no new results arrive while it runs; observers
        // restart it on failure or when the shopper declines.
        if (!codes.isEmpty()) {
            AddProductActivity.this.runOnUiThread(() -> barcodePicker.stopScanning());
            Timber.e("didScan: condition " + store_id + " " + codes);
            // the lookup takes the first code whole, not the shortened text shown above
            viewModel.BarcodeScanner(store_id, session.getNewlyRecognizedCodes().get(0).getData());

        }

    }

    /**
     * Enables nine symbologies, widens the lengths accepted for Code 39 to 7 through 20 symbols,
     * and prefers the back camera. It applies these settings before scanning starts, so the first
     * frames already use them.
     */
    public void initializeAndStartBarcodeScanning() {
        // Enable barcodes
        ScanSettings settings = ScanSettings.create();

        int symbologies[] = { Barcode.SYMBOLOGY_EAN13, Barcode.SYMBOLOGY_EAN8,
                Barcode.SYMBOLOGY_UPCA, Barcode.SYMBOLOGY_DATA_MATRIX,
                Barcode.SYMBOLOGY_QR
                , Barcode.SYMBOLOGY_CODE39, Barcode.SYMBOLOGY_CODE128, Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5,
                Barcode.SYMBOLOGY_UPCE};

        for (int symb : symbologies) {
            settings.setSymbologyEnabled(symb, true);
        }

        // Some 1d barcode symbologies allow you to encode variable-length data.
        // By default, the Scandit BarcodePicker SDK only scans barcodes in a certain length range,
        // so the "active symbol counts" are widened here for Code 39.
        settings.getSymbologySettings(Barcode.SYMBOLOGY_CODE39).setActiveSymbolCounts(
                new short[] { 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 });
        settings.setCameraFacingPreference(ScanSettings.CAMERA_FACING_BACK);

        // On devices that cannot run the picker in portrait, the whole activity is locked to
        // landscape.
        if (!BarcodePicker.canRunPortraitPicker()) {
            // Restrict the Activity to landscape to match the orientation of
            // the application with the one of the camera.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        barcodePicker.applyScanSettings(settings);
        barcodePicker.startScanning();
        // Register listener, in order to be notified about relevant events
        // (e.g. a successfully scanned bar code).
        barcodePicker.setOnScanListener(this);
    }

    @Override
    protected void onDestroy() {
        // the scanner holds the camera until it is stopped
        barcodePicker.stopScanning();
        super.onDestroy();
    }







}
