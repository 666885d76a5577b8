/*
 * Shows a bottom sheet list of call center numbers and dials the one the user picks. onCreateView
 * inflates the sheet and keeps its RecyclerView. onViewCreated then gets a view model scoped to
 * this fragment, builds the adapter around it and attaches the adapter. Only after that does it
 * call getCurrentCallCenter. A pick reaches selectCallNUmber, which starts the call only if
 * CALL_PHONE is already granted.
 */
package com.cyrarix.awfar.view.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.CallCenterNumberSelect;
import com.cyrarix.awfar.model.CenterNumber;
import com.cyrarix.awfar.view.adapter.CallCenterNumberDialogAdapter;
import com.cyrarix.awfar.viewmodel.CallViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CallCenterNumberFragment extends BottomSheetDialogFragment implements CallCenterNumberSelect {
    private CallViewModel viewModel;
    private RecyclerView recyclerView;
    private CallCenterNumberDialogAdapter dialogAdapter;


    public CallCenterNumberFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_call_center_number_dialog, container, false);
        recyclerView = rootView.findViewById(R.id.numberRec);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider(this) ties the view model to this fragment, so the sheet gets its own
        // instance rather than one shared with the activity.
        viewModel = new ViewModelProvider(this).get(CallViewModel.class);
        // The fragment is passed both as itself and, through the method reference, as the handler
        // the adapter calls with the chosen CenterNumber.
        dialogAdapter = new CallCenterNumberDialogAdapter(viewModel, this,this::selectCallNUmber);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(dialogAdapter);

        // Runs after setAdapter, once the adapter has the view model and is attached to the list.
        viewModel.getCurrentCallCenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void selectCallNUmber(CenterNumber number) {
        // =======>Make Call <==================================
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.getPhone()));

        // ACTION_CALL dials without the dialer screen and needs CALL_PHONE. When it is not
        // granted, the method returns without calling and without asking for the permission.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        startActivity(intent);
    }
}
