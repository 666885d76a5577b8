/*
 * Shows a paged order history list and opens a report's items in a detail screen. onViewCreated
 * runs first and keeps the RecyclerView and its layout manager. onActivityCreated then builds the
 * adapter, resets the view model's index to 0 and loads the first page. It also observes loading
 * and error state. Its scroll listener asks for the next page as the user nears the end. Picking a
 * report replaces this screen with OrderReportItemsFragment, passing the reports as a Serializable
 * argument.
 */
package com.cyrarix.awfar.view.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseFragment;
import com.cyrarix.awfar.callbacks.OrderHistoryCallBacks;
import com.cyrarix.awfar.model.ProductReport;
import com.cyrarix.awfar.view.adapter.ReportAdapter;
import com.cyrarix.awfar.viewmodel.OrderHistoryViewModel;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.List;

public class OrderHistoryFragment extends BaseFragment implements OrderHistoryCallBacks {
    private static final String TAG = "OrderHistoryFragment";
    private OrderHistoryViewModel viewModel;
    private RecyclerView reportsRV;
    private ReportAdapter reportAdapter;

    //===== pagination vars
    private LinearLayoutManager mlayoutManager;
    /**
     * Refreshed from mlayoutManager on every scroll event and used only by the load test in
     * onScrolled.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * How many items may remain below the visible window before the next page is requested.
     */
    private int visibleThreshold = 5;

    public OrderHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reviews, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so reportsRV and mlayoutManager are already set when the
        // adapter and scroll listener use them.
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(OrderHistoryViewModel.class);
        reportAdapter = new ReportAdapter(viewModel, this, OrderHistoryFragment.this);
        reportsRV.setAdapter(reportAdapter);
        // Resetting to 0 before the first load makes every new view start from the first page
        // rather than where an earlier view stopped.
        viewModel.setLastIndex(0);
        viewModel.loadDataOfOrderHistory();
        // Both observers use the view's lifecycle, so they are removed when the view is destroyed
        // and added again for a new one.
        viewModel.getLoading().observe(getViewLifecycleOwner(), OrderHistoryFragment.this::loadingStatus);
        viewModel.getError().observe(getViewLifecycleOwner(), s -> {
            // Skips the toast when the fragment is no longer attached to an activity.
            if (getActivity() != null)
                Toasty.error(getActivity(), s, Toast.LENGTH_SHORT, true).show();
        });

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //Number of visible items
                visibleItemCount = mlayoutManager.getChildCount();
                //Total number of items
                totalItemCount = mlayoutManager.getItemCount();
                //The position of the first visible element
                firstVisibleItem = mlayoutManager.findFirstVisibleItemPosition();
                // Loads when the items not shown fit within the first visible position plus the
                // threshold. With 20 items, 8 visible and the first at 7, 12 <= 12 loads. With the
                // first at 6, 12 <= 11 does not. The listener keeps no flag, so every scroll event
                // that meets this calls loadDataOfOrderHistory again.
                if (totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
                    viewModel.loadDataOfOrderHistory();
                }
            }
        };
        reportsRV.addOnScrollListener(onScrollListener);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportsRV = view.findViewById(R.id.reportsRV);
        // The layout must give reportsRV a LinearLayoutManager. The cast requires that type, and
        // onScrolled reads it on every scroll.
        mlayoutManager = (LinearLayoutManager) reportsRV.getLayoutManager();
    }


    @Override
    public void showOrderItems(List<ProductReport> productReports) {
        OrderReportItemsFragment orderReportItemsFragment = new OrderReportItemsFragment();
        Bundle b = new Bundle();
        // Stored under "list", the key OrderReportItemsFragment reads. That fragment casts the
        // value to ArrayList, so the reports passed here must be an ArrayList.
        b.putSerializable("list", (Serializable) productReports);
        orderReportItemsFragment.setArguments(b);
        // Replaces the whole container and adds the step to the back stack, so Back returns to the
        // history list.
        getFragmentManager().beginTransaction().replace(
                R.id.container, orderReportItemsFragment
        ).addToBackStack("details").commit();
    }
}
