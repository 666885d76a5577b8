/*
 * Shows the logged-in shopper's profile: rating, name, phone and a list of their stores. The
 * shopper is read from Prefrences once, and the fixed fields are filled from that object. The
 * store list is requested from ProfileViewModel by user id and reaches storeAdapter through
 * LiveData.
 */
package com.cyrarix.awfar.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.view.adapter.storeAdapter;
import com.cyrarix.awfar.viewmodel.ProfileViewModel;

public class ProfileActivity extends BaseActivity {
    private ImageView actionBarBack;
    private TextView actionBarTitle;

    private RatingBar TotalRateTV;
    private TextView ShopperNamtTV;
    private TextView PhoneTv;
    private TextView vehicleTV;
    private LinearLayout vechicleLayout;
   private RecyclerView storesRV;
   Shopper shopper;
    private ProfileViewModel profileViewModel;
    private com.cyrarix.awfar.view.adapter.storeAdapter storeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        shopper = Prefrences.GetLoggedShopper();
        profileViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        // findViews must run first, because initViews reads the views it finds.
        findViews();
        initViews();

        storeAdapter = new storeAdapter(this);
        storesRV.setAdapter(storeAdapter);

        // Get All stores of shopper
        profileViewModel.getShopperStoresList(shopper.getUser_id());
        profileViewModel.getStoresList().observe(ProfileActivity.this,onChanged -> {
            // A null list counts as a failed load and shows an error toast, and the adapter keeps
            // what it had.
            if(onChanged == null){
                Toast.makeText(ProfileActivity.this, getResources().getString(R.string.Problemhappened),Toast.LENGTH_LONG).show();
            }else{
                storeAdapter.setStores(onChanged);
            }
        });
    }

    private void initViews() {
        actionBarBack.setOnClickListener(v -> onBackPressed());
        actionBarTitle.setText(getResources().getString(R.string.profile));
        // The vehicle section is made visible only for drivers; for anyone else it keeps the
        // layout's own visibility.
        if (Shopper.IsDriver())
            vechicleLayout.setVisibility(View.VISIBLE);
        TotalRateTV.setRating(shopper.getGlobal_rate());
        ShopperNamtTV.setText(shopper.getName());
        PhoneTv.setText(shopper.getPhone());
    }

    private void findViews() {
        actionBarBack = findViewById(R.id.actionBarBack);
        actionBarTitle = findViewById(R.id.actionBarTitle);
        TotalRateTV = findViewById(R.id.TotalRateTV);
        ShopperNamtTV = findViewById(R.id.ShopperNamtTV);
        PhoneTv = findViewById(R.id.PhoneTv);
        vechicleLayout = findViewById(R.id.vechicleLayout);
        vehicleTV = findViewById(R.id.vehicleTV);
        storesRV = findViewById(R.id.stores);
        // The RecyclerView needs a layout manager before it can show any items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        storesRV.setLayoutManager(layoutManager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
