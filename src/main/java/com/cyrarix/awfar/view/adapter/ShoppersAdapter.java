/*
 * Shows the shoppers published by OrderViewModel and reports a tapped shopper through
 * ShoppersCallBack.transferToShopper. The constructor subscribes to the live data with the given
 * lifecycle owner. Updates therefore arrive only while that owner is active, and the subscription
 * ends when the owner is destroyed. Each update replaces the whole list and redraws every row.
 */
package com.cyrarix.awfar.view.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.ShoppersCallBack;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.model.TempShopper;
import com.cyrarix.awfar.viewmodel.OrderViewModel;

import java.util.ArrayList;

public class ShoppersAdapter extends RecyclerView.Adapter<ShoppersAdapter.ShopperViewHolder> {

    /**
     * The list is created empty and refilled in place, so it is never null and the count is zero
     * before the first update.
     */
    private ArrayList<TempShopper> shoppers=new ArrayList<>();
    private ShoppersCallBack shoppersCallBack;

    @SuppressLint("NotifyDataSetChanged")
    public ShoppersAdapter(OrderViewModel orderViewModel, LifecycleOwner lifecycleOwner, ShoppersCallBack shoppersCallBack) {
        this.shoppersCallBack=shoppersCallBack;
        orderViewModel.getShoppersLiveData().observe(lifecycleOwner,list->{
            // Each emission's elements are copied into this adapter's own list. Later structural
            // changes to the emitted list object do not change what is shown.
            shoppers.clear();
            shoppers.addAll(list);
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public ShopperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ShopperViewHolder(layoutInflater.inflate(R.layout.shopper_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShopperViewHolder holder, int position) {
       holder.bindData(shoppers.get(position));
    }

    @Override
    public int getItemCount() {
        return shoppers.size();
    }
    class ShopperViewHolder extends RecyclerView.ViewHolder{
        private TextView shopername,shoperType;
        private TempShopper shopper;
        ShopperViewHolder(@NonNull View itemView) {
            super(itemView);
            shopername=itemView.findViewById(R.id.shopper_name);
            shoperType=itemView.findViewById(R.id.shopper_type);
            // The listener is attached once per holder and reads the shopper set by the latest
            // bindData, so a recycled row reports the shopper it currently shows. The null check
            // covers a click before the first bind.
            itemView.setOnClickListener(view -> {
                if (shopper!=null)
                    shoppersCallBack.transferToShopper(shopper);
            });
        }

        void bindData(TempShopper shopper){
            this.shopper=shopper;
            shopername.setText(shopper.getName());
            // The three offline roles map to fixed labels; any other role sets no text here.
            switch (this.shopper.getRole()){
                case Shopper.ROLE_OFFLINE_COLLECTOR:
                    shoperType.setText("مجمع");
                    break;
                case Shopper.ROLE_OFFLINE_JOKER:
                    shoperType.setText("مجمع و سائق");
                    break;
                case Shopper.ROLE__OFFLINE_DRIVER:
                    shoperType.setText("سائق");
                    break;
            }
        }
    }
}
