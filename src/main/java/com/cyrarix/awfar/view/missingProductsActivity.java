/*
 * Shows the products of one order that are marked missing, a countdown to the order's delivery
 * time and a dial shortcut to the customer. When the user sends, it reports each missing line and
 * its chosen alternatives to the server. onCreate opens a Realm instance, loads the order and its
 * missing products, binds them to the adapter with the order's store id and asks the view model
 * for products. initViews wires the observers and the send button. On send, getMissingProducts
 * builds the request body from Realm using getScannedProduct and getManual_Product. onDestroy
 * cancels the timer and closes the Realm instance.
 */
package com.cyrarix.awfar.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.model.AlternativeProduct;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.utils.Utils;
import com.cyrarix.awfar.view.adapter.MissingProductsAdapter;
import com.cyrarix.awfar.viewmodel.MissingProductViewModel;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class missingProductsActivity extends BaseActivity {

    private static final String TAG = "missingProductsActivity";
    private ImageView actionBarBack;
    private TextView actionBarTitle;
    private TextView OrderRemainningTimeTv;
    private TextView CustomerCallBut;
    private RecyclerView missingProductsRV;
    private Button Send;
    private TextView order_idTv;
    private Order order;
    /**
     * Opened in onCreate and closed in onDestroy; the order read through it is only usable while
     * it stays open.
     */
    private Realm realm;
    private CountDownTimer timer;
    /**
     * Stays empty unless the intent carries user_phone; while it is empty, the call button gets no
     * click listener.
     */
    String phone = "";
    ProgressBar progressBar;
    /**
     * A live Realm result set, so its size can change while this screen is in the background.
     */
    RealmResults<Product> products;
    int store_time;
    private String order_id = "";
    String store_id, date_added;
    MissingProductViewModel missingProductViewModel;
    MissingProductsAdapter missingProductsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_products);
        findViews();
        missingProductViewModel = new ViewModelProvider(this).get(MissingProductViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
            store_time = intent.getIntExtra("store_time", 0);
            date_added = intent.getStringExtra("date_added");
            // The missing products are loaded through Product, while the order is read from this
            // activity's own Realm instance.
            products = Product.getMissingProducts(order_id);
            realm = Realm.getDefaultInstance();
            order = Order.getOrder(realm, order_id);
            Timber.v("store id: %s", order.getStore_id());
            missingProductsAdapter = new MissingProductsAdapter(products, missingProductsActivity.this, order.getStore_id());
            missingProductsRV.setAdapter(missingProductsAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
            missingProductsRV.setLayoutManager(layoutManager);
            if (intent.getStringExtra("user_phone") != null) {
                phone = intent.getStringExtra("user_phone");
            }
            missingProductViewModel.getProducts(order_id);
            initViews();
            // Hide the send button when there are no missing products.
            if (!(products.isValid() && products != null && products.size() != 0))
                Send.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on each resume because the results are live. This code only hides the
        // button and never makes it visible again.
        if (!(products.isValid() && products != null && products.size() != 0))
            Send.setVisibility(View.GONE);
    }

    private void findViews() {
        actionBarBack = findViewById(R.id.actionBarBack);
        actionBarTitle = findViewById(R.id.actionBarTitle);
        OrderRemainningTimeTv = findViewById(R.id.OrderRemainningTimeTv);
        CustomerCallBut = findViewById(R.id.CustomerCallBut);
        missingProductsRV = findViewById(R.id.missingProductsRV);
        Send = findViewById(R.id.Send);
        order_idTv = findViewById(R.id.order_idTv);
        progressBar = findViewById(R.id.progressBar);

    }


    private void initViews() {
        actionBarBack.setOnClickListener(v -> onBackPressed());
        actionBarTitle.setText(getResources().getString(R.string.NotCollectedProductd));
        if (!phone.isEmpty())
            CustomerCallBut.setOnClickListener(v -> {
                if (!phone.isEmpty()) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phone));
                    startActivity(callIntent);
                } else
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.NoPhoneAvel), Toast.LENGTH_LONG).show();
            });
        // Starts the countdown with the milliseconds that Utils.GetRemainingTime returns for the
        // order's delivery date and delivery start time.
        counter(Utils.GetRemainingTime(order.getDelivery_date(), order.getDelivery_time_from()));
        order_idTv.setText("طلب رقم: " + order_id);
        // Every answer hides the spinner. An error makes Send clickable again. A success marks the
        // order as missing locally and leaves Send disabled.
        missingProductViewModel.getMissingProductResponse().observe(this, response -> {
            progressBar.setVisibility(View.GONE);
            if (response.isError()) {
                Toasty.error(missingProductsActivity.this, response.getMessage()).show();
                // the server refused, so the user may send again
                Send.setClickable(true);
            } else {
                Order.setOrderStatus(order.getOrder_id(), Order.ORDER_STATUS_ID_MISSING);
                Toasty.success(missingProductsActivity.this, response.getMessage()).show();
            }
        });
        missingProductViewModel.getNetworkError().observe(this, aBoolean -> {
            Toasty.error(getBaseContext(), getBaseContext().getResources().getString(R.string.server_error)).show();
            Send.setClickable(true);
            progressBar.setVisibility(View.GONE);

        });
        missingProductViewModel.getIoException().observe(this, aBoolean -> {
            Toasty.error(getBaseContext(), getBaseContext().getResources().getString(R.string.server_error)).show();
            Send.setClickable(true);
            progressBar.setVisibility(View.GONE);
        });
        Send.setOnClickListener(v -> {
            // Blocks repeat submissions while the request is in flight. Only the error answers make
            // it clickable again.
            Send.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            missingProductViewModel.missingOrder(Prefrences.GetLoggedShopper().getUser_id(), order.getOrder_id(), getMissingProducts());
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the view after destroy. Closing releases
        // the Realm instance opened in onCreate.
        if (timer != null) timer.cancel();
        if (realm != null) realm.close();
        super.onDestroy();
    }

    /**
     * Ticks every second and shows hours : minutes: seconds. For example, 3,725,000 ms shows "1 :
     * 2: 5". A non-positive start goes straight to onFinish. onDestroy cancels it.
     */
    private void counter(long remainingMillis) {
        timer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                // Hours are not wrapped at 24. For example, 90,000,000 ms shows "25 : 0: 0".
                int hours = (int) (millisUntilFinished / (1000 * 60 * 60));
                OrderRemainningTimeTv.setText(hours + " : " + minutes + ": " + seconds);
            }

            @Override
            public void onFinish() {
                OrderRemainningTimeTv.setText("الوقت انتهى");
            }
        }.start();
    }

    /**
     * Joins the product ids of the scanned alternatives with commas and drops the trailing one.
     * For example, ids 5 and 9 give "5,9", and no scanned products give "".
     */
    public String getScannedProduct(Product product) {
        String scannedProducts = "";
        for (AlternativeProduct scanned_product : product.getScanned_products())
            scannedProducts += scanned_product.getProduct_id() + ",";
        if (scannedProducts.length() > 0)
            scannedProducts = scannedProducts.substring(0, scannedProducts.length() - 1);

        return scannedProducts;
    }

    /**
     * Turns each manual alternative into an object with name and price keys. A JSONException ends
     * the loop, and the array built so far is still returned.
     */
    public JSONArray getManual_Product(Product product) {
        RealmList<AlternativeProduct> manual_products = product.getManual_products();
        JSONArray jsonArray = new JSONArray();
        try {
            for (AlternativeProduct manual_product : manual_products) {
                JSONObject object = new JSONObject();
                object.put("name", manual_product.getName());
                object.put("price", manual_product.getPrice());
                Timber.v("missed product name : %s", manual_product.getName());
                Timber.v("missed product price : %s", manual_product.getPrice());
                jsonArray.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Builds the request body as a JSON array with one object per line whose exist status differs
     * from ORDER_PRODUCT_STATUS_EXIST. Every value is a string, so the manual_products array is
     * embedded as escaped JSON text rather than as a nested array. Key order inside each object
     * follows HashMap iteration.
     */
    public String getMissingProducts() {
        List<Map<String, String>> objects = new ArrayList<>();

        Map<String, String> missingLine;

        // Queried again at send time, so it reflects the alternatives saved since the screen
        // opened.
        RealmResults<Product> products1 = Product.getMissingProducts(order_id);
        for (Product product : products1) {
            if (product.getExist() != Product.ORDER_PRODUCT_STATUS_EXIST) {
                missingLine = new HashMap<String, String>();
                missingLine.put("order_line_id", product.getOrder_product_id());
                missingLine.put("scanned_products", getScannedProduct(product));
                missingLine.put("manual_products", getManual_Product(product).toString());
                Timber.v("order line id : %s", product.getOrder_product_id());
                objects.add(missingLine);
            }
        }
        Gson gson = new Gson();
        String jsonCartList = gson.toJson(objects);
        Timber.e("GetScannedMissingProducts: %s", jsonCartList);
        return jsonCartList;
    }
}
