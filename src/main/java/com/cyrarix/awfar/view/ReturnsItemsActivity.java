/*
 * Shows a return screen with a titled action bar, a back button and a vertical list whose layout
 * is set up but which gets no adapter here.
 */
package com.cyrarix.awfar.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.view.adapter.ReturnedProductAdapter;
import com.cyrarix.awfar.viewmodel.ReturnedViewModel;

public class ReturnsItemsActivity extends BaseActivity {

    ImageView backAction;
    RecyclerView returnedReyclar;
    ReturnedProductAdapter addProductAdapter;
    ReturnedViewModel viewModel;

    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returns_items);
        initView();
        title.setText(R.string.returnedOrder);
        getIntent().getStringExtra("order_id");



    }

    /**
     * Binds the action bar and list views and gives the list a vertical, non-reversed
     * LinearLayoutManager.
     */
    private void initView() {
        backAction = findViewById(R.id.actionBarBack);
        title = findViewById(R.id.actionBarTitle);

        returnedReyclar = findViewById(R.id.returns_rec);
        RecyclerView.LayoutManager returnsReyclarLayout
               = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        returnedReyclar.setLayoutManager(returnsReyclarLayout);

        // A tap on the action bar arrow behaves like the system back key.
        backAction.setOnClickListener(v -> onBackPressed());
    }
}
