/*
 * Shows a fragment that only inflates the bottom_sheet_orders_fragment layout. It keeps the
 * attached context and logs once on creation.
 */
package com.cyrarix.awfar.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseFragment;

public class bottonSheetOrders extends BaseFragment {
    Context context;
    final String TAG = "bottonSheetOrders";
    public bottonSheetOrders() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach and never cleared, so it holds the last context the fragment was
        // attached to.
        this.context = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Log.e writes at error level on every creation of the fragment.
        Log.e(TAG, "onCreate:bootn sheet fragment " );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.bottom_sheet_orders_fragment,container,false);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
