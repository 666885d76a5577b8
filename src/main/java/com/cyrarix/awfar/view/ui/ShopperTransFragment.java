/*
 * Shows a bottom sheet of shoppers and sends the sheet's order to the shopper the user picks. The
 * view model comes from the activity, so the sheet shares one OrderViewModel with any other
 * fragment of that activity that uses the activity scope. After the adapter is attached,
 * getShoppersList is called on that view model. A pick passes the "orderId" argument and the
 * shopper's user id to removeOrderFromShopper.
 */
package com.cyrarix.awfar.view.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.ShoppersCallBack;
import com.cyrarix.awfar.model.TempShopper;
import com.cyrarix.awfar.view.adapter.ShoppersAdapter;
import com.cyrarix.awfar.viewmodel.OrderViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import timber.log.Timber;

public class ShopperTransFragment extends BottomSheetDialogFragment implements ShoppersCallBack {
    private RecyclerView shopperRec;
    private OrderViewModel viewmodel;
    private ShoppersAdapter shoppersAdapter;

    public ShopperTransFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shopper_trans, container, false);
        shopperRec = rootView.findViewById(R.id.shoppers_rec);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity rather than to this fragment, so the sheet uses the activity's
        // OrderViewModel instance.
        viewmodel = new ViewModelProvider(getActivity()).get(OrderViewModel.class);
        shoppersAdapter = new ShoppersAdapter(viewmodel, this, this);
        shopperRec.setAdapter(shoppersAdapter);

        // Called after setAdapter, once the adapter holding the same view model is attached.
        viewmodel.getShoppersList();
    }


    @Override
    public void transferToShopper(TempShopper tempShopper) {
        Timber.v("select shopper");
        // The sheet must be opened with arguments, since getArguments() is used without a check.
        // If "orderId" is absent, "0" is sent.
        viewmodel.removeOrderFromShopper(this.getArguments().getString("orderId", "0"),
                tempShopper.getUserId());
    }
}
