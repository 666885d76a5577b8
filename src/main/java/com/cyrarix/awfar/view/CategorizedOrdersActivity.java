/*
 * Hosts the CategorizedOrders fragment in R.id.container under a title bar whose back arrow acts
 * like the back key.
 */
package com.cyrarix.awfar.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.view.ui.CategorizedOrders;

public class CategorizedOrdersActivity extends BaseActivity {

    TextView barTitle;
    ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorized_orders);
        // commitNow attaches the fragment synchronously before the title views are set, and
        // replace discards any fragment already in the container, such as one restored on
        // recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new CategorizedOrders(), "CategorizedOrders").commitNow();

        backBtn = findViewById(R.id.actionBarBack);
        barTitle = findViewById(R.id.actionBarTitle);
        barTitle.setText(R.string.ordersCat);
        backBtn.setOnClickListener(v -> onBackPressed());
    }



}
