/*
 * Shows order-history report rows in a RecyclerView. The constructor subscribes to the view
 * model's reports live data for the owner's lifecycle and appends each non-empty page to the
 * adapter's list, so rows build up across pages. onBindViewHolder copies each report's fields into
 * its row, and tapping a row passes that report's products to the history callback.
 */
package com.cyrarix.awfar.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.OrderHistoryCallBacks;
import com.cyrarix.awfar.model.Report;
import com.cyrarix.awfar.utils.Utils;
import com.cyrarix.awfar.viewmodel.OrderHistoryViewModel;

import java.util.ArrayList;

/**
 * Shows report rows from its own list, each page of the view model's live data appended.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportVH> {

    private OrderHistoryCallBacks lisener;
    /**
     * Owned by the adapter and only appended to; the positions passed to onBindViewHolder index
     * into it.
     */
    private ArrayList<Report> reports = new ArrayList<>();


    public ReportAdapter(OrderHistoryViewModel viewModel, LifecycleOwner owner, OrderHistoryCallBacks lisener) {
        this.lisener = lisener;
        // The observer lives as long as owner's lifecycle. An empty page is ignored, and nothing
        // shows before the first one.
        viewModel.getReportsLiveData().observe(owner, reports -> {
            // LiveData hands its latest value to a newly added active observer, so a freshly built
            // adapter gets the current page at once.
            if(!reports.isEmpty()){
                // Appends the page, then redraws all rows.
                this.reports.addAll(reports);
                notifyDataSetChanged();

            }
        });
    }

    @NonNull
    @Override
    public ReportVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_layout,parent,false);
        return new ReportVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportVH holder, int position) {
        Report report = reports.get(position);
        holder.orderAddressTV.setText(report.getAddress());
        holder.orderDateTV.setText(report.getDate());

        // Totals and delivery fees go through Utils.getTruncateDouble as strings, built by
        // concatenating with "".
        holder.totalTV.setText(Utils.getTruncateDouble(report.getTotal() + ""));
        holder.deliveryFee.setText(Utils.getTruncateDouble(report.getDelivery_fee() + ""));
        holder.OrderIDTV.setText(report.getOrder_id());
        holder.StoreNameTV.setText(report.getStore_name());
        holder.orderState.setText(report.getOrder_status_name());
        holder.area.setText(report.getArea_name());
        holder.city.setText(report.getCity_name());
        holder.streat.setText(report.getStreet());
        holder.cs_comment.setText(report.getCs_comment());
        holder.coustomer_comment.setText(report.getCustomer_comment());
        holder.delivery_date.setText(report.getDelivery_date());
        holder.coloctor_total.setText(report.getCollector_total());
        holder.phone.setText(report.getTelephone());
        // First and last names are joined with one space between them.
        holder.name.setText(report.getFirstname() + " " + report.getLastname());
        // Each bind sets a new listener that captures this row's report. The listener from the
        // constructor is called without a null check.
        holder.itemView.setOnClickListener(view -> {
            lisener.showOrderItems(report.getProducts());
        });

    }

    @Override
    public int getItemCount() {
        // Counts the rows built up so far, which is zero until the first non-empty page arrives.
        return reports.size();
    }

    /**
     * Finds every field's view once when the row is created.
     */
    static class ReportVH extends RecyclerView.ViewHolder {
        private TextView orderState, StoreNameTV, OrderIDTV,totalTV, deliveryFee, orderDateTV, orderAddressTV;
        private TextView cs_comment, coustomer_comment, city, area, streat, delivery_date, coloctor_total, phone, name;


        ReportVH(@NonNull View itemView) {
            super(itemView);
            orderState = itemView.findViewById(R.id.orderState);
            StoreNameTV = itemView.findViewById(R.id.StoreNameTV);
            OrderIDTV = itemView.findViewById(R.id.OrderID_TV);
            totalTV = itemView.findViewById(R.id.totalTV);
            deliveryFee = itemView.findViewById(R.id.deliveryFee);
            orderDateTV = itemView.findViewById(R.id.orderDateTV);
            orderAddressTV = itemView.findViewById(R.id.orderAddressTV);
            cs_comment = itemView.findViewById(R.id.cs_comment);
            coustomer_comment = itemView.findViewById(R.id.customer_comment);
            city = itemView.findViewById(R.id.city_data);
            area = itemView.findViewById(R.id.area_data);
            streat = itemView.findViewById(R.id.streat_data);
            delivery_date = itemView.findViewById(R.id.delivery_date);
            coloctor_total = itemView.findViewById(R.id.coloctor_total);
            phone = itemView.findViewById(R.id.phone);
            name = itemView.findViewById(R.id.name);
        }
    }
}
