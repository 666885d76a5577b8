/*
 * Lets the user record a replacement for a product missing from an order, either by scanning a
 * barcode or by typing a name and price. onCreate reads the order line id and store id from the
 * intent and loads that product. initViews then fills the header and starts the barcode picker.
 * Each scan stops the picker and sends the first code with the store id to the view model. The
 * LiveData observers restart scanning and, when a product comes back, show a panel whose yes
 * button saves it as a scanned alternative. onResume, onPause and the permission callback share
 * mPaused and mDeniedCameraAccess to decide when the camera may start.
 */
package com.cyrarix.awfar.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.model.AlternativeProduct;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.scannResponse;
import com.cyrarix.awfar.utils.GlideApp;
import com.cyrarix.awfar.viewmodel.MissedProductViewModel;
import com.scandit.barcodepicker.BarcodePicker;
import com.scandit.barcodepicker.OnScanListener;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.barcodepicker.ScanSettings;
import com.scandit.barcodepicker.ScanditLicense;
import com.scandit.recognition.Barcode;

import es.dmoral.toasty.Toasty;

import java.math.BigDecimal;
import java.math.RoundingMode;

import timber.log.Timber;

public class missedProductActivity extends BaseActivity implements OnScanListener {
    private static final String TAG = "missedProductActivity";
    private TextView orderNum;
    private TextView actionBarTitle;
    private ImageView actionBarBack;
    private TextView productPrice;
    private TextView productName;
    String store_id;
    private LinearLayout scanBarcode;
    /**
     * Bound to the same layout view, R.id.preview_scan, as mBarcodePicker; every scanning call in
     * this class goes through mBarcodePicker.
     */
    private BarcodePicker previewScan;
    private ImageView ProductScan;
    FrameLayout preview_scan;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * the camera answer apart from other requests.
     */
    private final int CAMERA_PERMISSION_REQUEST = 0;
    /**
     * Once a request is refused this becomes true, and grantCameraPermissionsThenStartScanning
     * stops asking on later resumes of this instance.
     */
    private boolean mDeniedCameraAccess = false;
    private BarcodePicker mBarcodePicker;
    /**
     * Starts true and is flipped by onResume and onPause, so a permission grant that arrives while
     * the activity is paused does not start the camera.
     */
    private boolean mPaused = true;
    /**
     * Holds the last scan toast so that the next scan can cancel it before showing its own.
     */
    private Toast mToast = null;
    private ImageView ScanedproductImage;
    private TextView ScanedproductName;
    private TextView BarcodeYes;
    private TextView BarcodeNo;
    private Product product;
    private MissedProductViewModel missedProductViewModel;
    private String OrderProductID;

    public static final String sScanditSdkAppKey = "YOUR_SCANDIT_APP_KEY";
    private EditText productNameET;
    private ImageView ProductImage;
    private TextView AddProduct;
    private EditText productPriceET;
    private LinearLayout add_productManual;
    private LinearLayout scan_response_view;
    private LinearLayout maualViews;
    private LinearLayout addManualProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is set before setContentView, which inflates the picker view from the layout.
        ScanditLicense.setAppKey(sScanditSdkAppKey);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_missing);
        findViews();
        Intent intent = getIntent();
        missedProductViewModel = new ViewModelProvider(this).get(MissedProductViewModel.class);
        if (intent != null) {
            OrderProductID = intent.getStringExtra("order_product_id");
            store_id = intent.getStringExtra("store_id");
            Timber.e("onCreate: %s", OrderProductID);
            // May be null; initViews checks for that before it fills the product views or wires
            // the manual form.
            product = Product.getUnmanagedProduct(OrderProductID);
            Timber.v("add missed product");
            initViews();
        }
        // The observers use this activity as lifecycle owner, so results are delivered only while
        // it is started.
        ViewModelListeners();
    }

    private void ViewModelListeners() {
        // Only a non-null value replaces the current product; a null posting leaves the old one in
        // place.
        missedProductViewModel.getProductMutableLiveData().observe(this, new Observer<Product>() {
            @Override
            public void onChanged(Product product) {
                if (product != null) {
                    missedProductActivity.this.product = product;
                }
            }
        });
        missedProductViewModel.getAlternativeProductMutableLiveData().observe(this, new Observer<scannResponse>() {
            @Override
            public void onChanged(scannResponse scannResponse) {
                // Scanning is restarted before anything else, which undoes the stopScanning in
                // didScan for every outcome, including a null response.
                mBarcodePicker.startScanning();
                if (scannResponse == null) {
                    return;
                }
                if (scannResponse.isError()) {
                    Toast.makeText(getBaseContext(), scannResponse.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    ShowScannedProduct(scannResponse.getProduct());
                }
            }
        });
        missedProductViewModel.getNetworkError().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Network and IO failures both resume scanning and show the same server error
                // message.
                mBarcodePicker.startScanning();
                Toasty.error(missedProductActivity.this, R.string.server_error).show();
            }
        });
        missedProductViewModel.getIoError().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mBarcodePicker.startScanning();

                Toasty.error(missedProductActivity.this, R.string.server_error).show();

            }
        });
    }


    /**
     * Fills and shows the confirmation panel for a product found by barcode. The listeners are set
     * again on each call, so the yes button always saves the product shown last, against
     * OrderProductID from the intent.
     */
    private void ShowScannedProduct(AlternativeProduct product) {
        scan_response_view.setVisibility(View.VISIBLE);
        ScanedproductName.setText(product.getName());
        if (product.getImage() != null) {
            String url = product.getImage().replace("http://", "https://");
            GlideApp.with(missedProductActivity.this)
                    .load(url)
                    .placeholder(R.drawable.not_found_item)
                    .error(R.drawable.not_found_item)
                    .into(ScanedproductImage);
        }
        BarcodeYes.setOnClickListener(v -> {
            scan_response_view.setVisibility(View.GONE);
            // Both yes and no hide the panel first, so it closes whether or not the save succeeds.
            if (Product.setAlternativescanned(product, OrderProductID)) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.alternativeSaved), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.alternativeNotSaved), Toast.LENGTH_LONG).show();
            }
        });

        BarcodeNo.setOnClickListener(v -> {
            scan_response_view.setVisibility(View.GONE);
        });
    }

    private void initViews() {
        initializeAndStartBarcodeScanning();
        actionBarBack.setOnClickListener(v -> onBackPressed());
        actionBarTitle.setText(getResources().getString(R.string.missedProduct));
        if (product != null) {
            orderNum.setText(product.getOrder_id());
            // The price text is parsed and rounded half-up to two decimals. For example, "12.345"
            // becomes 12.35. Converting back to double drops trailing zeros, so "12.5" is shown as
            // 12.5 and not 12.50.
            Double value = BigDecimal.valueOf(Double.parseDouble(product.getPrice()))
                    .setScale(2, RoundingMode.HALF_UP)
                    .doubleValue();

            productPrice.setText(value + "ج");
            productName.setText(product.getProduct_name());
            // The manual entry fields stay hidden until this row is tapped.
            add_productManual.setOnClickListener(v -> maualViews.setVisibility(View.VISIBLE));

            addManualProduct.setOnClickListener(v -> {
                String productNameTxt = productNameET.getText().toString();
                String productPriceTxt = productPriceET.getText().toString();
                // Nothing is saved unless both fields are non-empty, and the alternative is stored
                // against the product's own order line id.
                if (Validate()) {
                    long productID = System.currentTimeMillis() / 10000L;
                    Timber.e("productID %s", productID);
                    AlternativeProduct manual = new AlternativeProduct(productNameTxt, productPriceTxt);
                    if (Product.setAlternativemanaul(manual, product.getOrder_product_id())) {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.alternativeSaved), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.alternativeNotSaved), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Checks the name before the price, and only the first empty field gets focus and an error.
     * The check is on the raw text, so a field holding only spaces passes.
     */
    private boolean Validate() {
        if (productNameET.getText().toString().isEmpty()) {
            productNameET.requestFocus();
            productNameET.setError(getResources().getString(R.string.returned));
            return false;
        } else if (productPriceET.getText().toString().isEmpty()) {
            productPriceET.requestFocus();
            productPriceET.setError(getResources().getString(R.string.returned));
            return false;
        }
        return true;
    }

    private void findViews() {
        actionBarBack = findViewById(R.id.actionBarBack);
        actionBarTitle = findViewById(R.id.actionBarTitle);

        orderNum = findViewById(R.id.orderNum);

        productPrice = findViewById(R.id.productPrice);

        productName = findViewById(R.id.productName);

        scanBarcode = findViewById(R.id.scanBarcode);

        ProductScan = findViewById(R.id.ProductScan);

        previewScan = findViewById(R.id.preview_scan);

        BarcodeYes = findViewById(R.id.BarcodeYes);

        BarcodeNo = findViewById(R.id.BarcodeNo);

        ScanedproductName = findViewById(R.id.ScanedproductName);

        ScanedproductImage = findViewById(R.id.ScanedproductImage);

        ProductImage = findViewById(R.id.ProductImage);

        productPriceET = findViewById(R.id.productPriceET);

        productNameET = findViewById(R.id.productNameET);

        AddProduct = findViewById(R.id.AddProduct);

        add_productManual = findViewById(R.id.add_productManual);

        scan_response_view = findViewById(R.id.scan_response_view);

        maualViews = findViewById(R.id.maualViews);

        addManualProduct = findViewById(R.id.addManualProduct);
    }


    /**
     * Configures which symbologies are read, the camera side and the orientation, applies these
     * settings to the picker, starts it and then registers this activity as the scan listener.
     */
    public void initializeAndStartBarcodeScanning() {
        mBarcodePicker = findViewById(R.id.preview_scan);
        // Create the settings of the barcode scanning session with the supported symbologies.
        ScanSettings settings = ScanSettings.create();
        // Nine symbologies are enabled; any barcode type not listed here is ignored by the picker.
        int[] symbologies = {Barcode.SYMBOLOGY_EAN13, Barcode.SYMBOLOGY_EAN8,
                Barcode.SYMBOLOGY_UPCA, Barcode.SYMBOLOGY_DATA_MATRIX, Barcode.SYMBOLOGY_QR, Barcode.SYMBOLOGY_CODE39, Barcode.SYMBOLOGY_CODE128, Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5, Barcode.SYMBOLOGY_UPCE,};

        for (int sym : symbologies) {
            settings.setSymbologyEnabled(sym, true);
        }
        // Code 39 is variable-length; widen the accepted symbol count range.
        settings.getSymbologySettings(Barcode.SYMBOLOGY_CODE39).setActiveSymbolCounts(
                new short[]{7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20});
        // Asks for the back camera through the scan settings.
        settings.setCameraFacingPreference(ScanSettings.CAMERA_FACING_BACK);

        if (!BarcodePicker.canRunPortraitPicker()) {
            // If the platform does not allow to lock the orientation in portrait,
            // you may want to update your UI to tell the user to turn the device.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The settings are applied before startScanning so that the first session already uses
        // them.
        mBarcodePicker.applyScanSettings(settings);
        mBarcodePicker.startScanning();
// Register self as a listener to get informed of scanned codes.
        mBarcodePicker.setOnScanListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera while the activity is not in the foreground; onResume restarts it
        // through the permission check.
        mBarcodePicker.stopScanning();
        mPaused = true;
    }

    /**
     * If the permission is missing and has not been refused before, asks for it and leaves
     * starting to onRequestPermissionsResult. If it is already granted, starts scanning at once.
     */
    private void grantCameraPermissionsThenStartScanning() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!mDeniedCameraAccess) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST);
            }
        } else {
            mBarcodePicker.startScanning();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty result array, as when the dialog is dismissed, counts as a denial and sets
            // mDeniedCameraAccess.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mDeniedCameraAccess = false;
                // A grant received while paused only clears the denial flag; the next onResume
                // starts scanning.
                if (!mPaused) {
                    mBarcodePicker.startScanning();
                }
            } else {
                mDeniedCameraAccess = true;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
            // On Android M and higher, we need to explicitly ask the user
            // for permission to use the camera.
            grantCameraPermissionsThenStartScanning();
        }
    }

    @Override
    public void didScan(ScanSession session) {
        Timber.e("didScan: ");

        // Joins the data of the newly recognized codes with blank lines for a toast. For example,
        // a 40-character code shows as its first 25 characters plus "[...]", while a 30-character
        // code is shown whole.
        String str = "";
        for (Barcode code : session.getNewlyRecognizedCodes()) {
            String data = code.getData();
            // Crop the string of data to 25 characters if it is longer than 30.
            if (data.length() > 30) {
                data = data.substring(0, 25) + "[...]";
            }
            if (str.length() > 0) {
                // Separate codes by newlines.
                str += "\n\n\n";
            }
            str += data;
        }

        // Cancel any possibly scheduled Toast.
        if (mToast != null) {
            mToast.cancel();
        }
        Timber.e("didScan: %s",str);

        mToast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        mToast.show();
        // str is non-empty only if at least one new code had data, so the list read by get(0)
        // below is not empty whenever this branch runs.
        if (!str.isEmpty()) {
            // Pause scanning while the scanned barcode is looked up.
            runOnUiThread(() -> mBarcodePicker.stopScanning());
            Timber.e("didScan: condition " + store_id + " " + str);

            // The result arrives through getAlternativeProductMutableLiveData, whose observer
            // resumes scanning. The lookup takes the first code whole, not the text shown.
            missedProductViewModel.BarcodeScanner(store_id, session.getNewlyRecognizedCodes().get(0).getData());
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the camera and finishes directly, without calling the superclass method.
        mBarcodePicker.stopScanning();
        finish();
    }
}
