/*
 * Shows one order's details full screen by hosting OrderDetailsFragment. Its arguments are this
 * activity's intent extras, the same bundle MainActivity passes in its single-pane branch.
 */
package com.cyrarix.awfar.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.view.ui.OrderDetailsFragment;
import com.scandit.barcodepicker.ScanditLicense;

public class OrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanditLicense.setAppKey("YOUR_SCANDIT_APP_KEY");
        setContentView(R.layout.activity_order_details);
        OrderDetailsFragment orderDetailsFragment = new OrderDetailsFragment();
        orderDetailsFragment.setArguments(getIntent().getExtras());
        // commitNow attaches the fragment before the action bar views are set up; the back image
        // then closes this screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_layout, orderDetailsFragment)
                .commitNow();
        ImageView backImg = findViewById(R.id.actionBarBack);
        TextView actionTitle = findViewById(R.id.actionBarTitle);
        actionTitle.setText(getResources().getString(R.string.OrderDetailsTitle));
        backImg.setOnClickListener(v -> onBackPressed());
    }
}
