/*
 * Hosts OrderHistoryFragment under a simple action bar with a title and a back button that closes
 * the screen.
 */
package com.cyrarix.awfar.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.view.ui.OrderHistoryFragment;

public class OrderHistoryActivity extends BaseActivity {
    ImageView backBtn;
    TextView barTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        // commitNow attaches the history list synchronously, before the action bar views are set.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new OrderHistoryFragment()).commitNow();
        backBtn = findViewById(R.id.actionBarBack);
        barTitle = findViewById(R.id.actionBarTitle);
        barTitle.setText(R.string.orderHistory);
        backBtn.setOnClickListener(v -> onBackPressed());
    }

}
