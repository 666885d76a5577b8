/*
 * Shows the items of an order report as a read-only list. Each row shows the product image, name,
 * price, availability and either its weight or its quantity. The adapter keeps the list given to
 * its constructor. Each bind passes one ProductReport to a holder, which fills the row's views
 * from it.
 */
package com.cyrarix.awfar.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.ProductReport;
import com.cyrarix.awfar.utils.GlideApp;

import java.util.ArrayList;

public class ReportOrderItemsAdapter extends RecyclerView.Adapter<ReportOrderItemsAdapter.ProductViewHolder> {
    /**
     * The constructor stores the caller's list itself, not a copy. This adapter never calls a
     * notify method, so later changes to that list show only when the caller notifies or rows are
     * rebound.
     */
    private ArrayList<ProductReport> products;

    public ReportOrderItemsAdapter(ArrayList<ProductReport> productList) {
        this.products = productList;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ProductViewHolder(layoutInflater.inflate(R.layout.item_report_order_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.bind(products.get(position));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView  product_Image;
        private TextView name,quantity,price,status;
        private ProductReport product=null;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            product_Image=itemView.findViewById(R.id.item_image);
            name=itemView.findViewById(R.id.item_name);
            quantity=itemView.findViewById(R.id.item_quantity);
            price=itemView.findViewById(R.id.item_price);
            status=itemView.findViewById(R.id.item_status);
        }
        void bind(@NonNull ProductReport product){
            this.product=product;
            // The URL is rewritten from http to https before loading. If Glide fails to load it,
            // the not_found_item drawable is shown instead.
            String imageUrl=product.getProduct_image_url().replace("http://","https://");
            GlideApp.with(itemView)
                    .load(imageUrl)
                    .error(R.drawable.not_found_item)
                    .into(product_Image);
            name.setText(itemView.getContext().getString(R.string.name) +": "+this.product.getProduct_name());
            price.setText(itemView.getContext().getString(R.string.price) +": "+this.product.getPrice());
            // Only getExist equal to 1 selects the first fixed label; zero or any other value
            // selects the second.
            status.setText(itemView.getContext().getString(R.string.status) + ": " +((this.product.getExist() ==1)? "موجود":"غير موجود"));
            // A positive weight takes precedence and is shown divided by 1000 with a unit suffix.
            // A zero or negative weight falls back to showing the quantity as returned by the
            // model.
            if (this.product.getWeight()>0){
                double weight = this.product.getWeight()/1000;
                quantity.setText(itemView.getContext().getString(R.string.quantity_or_weight) + " : " +weight+"ك" );
            }else {
                quantity.setText(itemView.getContext().getString(R.string.quantity_or_weight) + " : " +this.product.getQuantity() );
            }
        }
    }
}
