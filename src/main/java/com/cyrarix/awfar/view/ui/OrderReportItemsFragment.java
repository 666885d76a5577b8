/*
 * Shows the product reports it gets under the "list" argument in a RecyclerView. It builds the
 * adapter only when arguments exist. The stored list must be an ArrayList of ProductReport,
 * because of the cast at 367.
 */
package com.cyrarix.awfar.view.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.ProductReport;
import com.cyrarix.awfar.view.adapter.ReportOrderItemsAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderReportItemsFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private ReportOrderItemsAdapter adapter;

    public OrderReportItemsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_report_items, container, false);
        recyclerView = view.findViewById(R.id.order_product_rec);
        // Without arguments no adapter is set and the list stays empty.
        if (getArguments() != null) {
            // Unchecked cast. A value of another type under "list" fails at the ArrayList cast
            // below.
            List<ProductReport> list = (List<ProductReport>) getArguments().getSerializable("list");
            adapter = new ReportOrderItemsAdapter((ArrayList<ProductReport>) list);
            recyclerView.setAdapter(adapter);

        }
        return view;
    }
}
