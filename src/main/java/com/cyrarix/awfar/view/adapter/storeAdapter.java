/*
 * Lists stores by name; tapping a row opens a map at that store's coordinates through
 * Utils.OpenMap. Stores arrive through setStores, which redraws the list, and the count is zero
 * before that call.
 */
package com.cyrarix.awfar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.StoreInfo;
import com.cyrarix.awfar.utils.Utils;

import java.util.List;

import timber.log.Timber;

public class storeAdapter extends RecyclerView.Adapter<storeAdapter.StoreViewHolder> {

    private List<StoreInfo> stores;
    private Context context;
    public storeAdapter(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.store_layout , parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
        StoreInfo storeInfo=stores.get(position);
        holder.storeName.setText(storeInfo.getName());
        holder.storLayout.setOnClickListener(view->{
            try {
                // Latitude and longitude are stored as text and parsed on each tap. A malformed
                // value throws NumberFormatException and a null throws NullPointerException.
                // Those, and anything OpenMap throws, are caught and logged with Timber, so the
                // tap then does nothing.
                Utils.OpenMap(context,Double.parseDouble(storeInfo.getLat()),Double.parseDouble(storeInfo.getLng()));
            }catch (Exception exception){
                Timber.e(exception);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (stores!=null)
            return stores.size();
        return 0;
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setStores(List<StoreInfo> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    static class StoreViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout storLayout;
        private TextView     storeName;

        StoreViewHolder(@NonNull View itemView) {
            super(itemView);
            storLayout=itemView.findViewById(R.id.storLayout);
            storeName=itemView.findViewById(R.id.OrderAddressTV);
        }
    }
}
