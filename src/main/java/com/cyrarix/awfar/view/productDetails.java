/*
 * Shows the products of one order in a swipeable ViewPager, starting at the position given in the
 * intent. The products come from a Realm instance opened in onCreate. That instance stays open for
 * the whole life of the activity, because the list handed to the adapter depends on it, and
 * onDestroy closes it.
 */
package com.cyrarix.awfar.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.view.adapter.ProductsViewPagerAdapter;

import io.realm.Realm;
import io.realm.RealmList;

public class productDetails extends BaseActivity {
    private static final String TAG ="productDetails" ;
    private Realm realm;
    private ViewPager productsViewPager;
    boolean editable = false;
    int position =0;
    String orderID;
    private ImageView actionBarBack;
    private TextView actionBarTitle;
    private ProductsViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        productsViewPager = findViewById(R.id.productsViewPager);
        actionBarBack = findViewById(R.id.actionBarBack);
        actionBarTitle = findViewById(R.id.actionBarTitle);
        realm = Realm.getDefaultInstance();
        actionBarBack.setOnClickListener(v -> onBackPressed());
        actionBarTitle.setText(getResources().getString(R.string.title_activity_order_product_details));
        Intent intent = getIntent();
        if (intent != null) {
            // Intent extras used below: order_id chooses the order, position chooses the first
            // page shown (default 0), and editable defaults to false.
            orderID = intent.getStringExtra("order_id");
            editable = intent.getBooleanExtra("editable",false);
            position = intent.getIntExtra("position",0);
            RealmList<Product> products = Order.getOrder(realm,orderID).getProducts();
            // The adapter is set only when the list is valid and has at least one product.
            // Otherwise the pager stays empty.
            if (products.isValid() && !products.isEmpty()) {
                viewPagerAdapter = new ProductsViewPagerAdapter(getSupportFragmentManager(), products, this);
                productsViewPager.setAdapter(viewPagerAdapter);
                // The starting page can only be selected after the adapter is set, so these two
                // steps stay in this order.
                productsViewPager.setCurrentItem(position);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy; the products shown by the pager came from this instance.
        realm.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
