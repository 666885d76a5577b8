/*
 * Shows an order's products with an editable return flag and returned quantity per row, backed by
 * a live Realm collection. Passing true to the superclass makes RealmRecyclerViewAdapter refresh
 * rows itself when the collection changes. Because of that, the click handlers only write through
 * Product's static helpers and call no notify method. After each write,
 * ReturnedCallBacks.updateTotal lets the host recompute its total. Tapping a product image opens
 * ZoomImageActivity with the product's name and image URL.
 */
package com.cyrarix.awfar.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.ReturnedCallBacks;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.utils.GlideApp;
import com.cyrarix.awfar.utils.Utils;
import com.cyrarix.awfar.view.ZoomImageActivity;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

import java.util.List;

public class ReturnedProductsAdapter extends RealmRecyclerViewAdapter<Product, ReturnedProductsAdapter.returnedViewHolder> {
    private List<Product> productList;
    private Context context;
    private ReturnedCallBacks returnedCallBacks;
    private Realm realm;

    public ReturnedProductsAdapter(Realm realm,OrderedRealmCollection<Product> productList, Context context,ReturnedCallBacks returnedCallBacks) {
        // The second argument turns on automatic updates, so writes made by the row listeners
        // below redraw the affected rows.
        super(productList, true);
        // The same collection is kept as a List for lookup by position in onBindViewHolder and
        // getItemCount.
        this.productList = productList;
        this.returnedCallBacks=returnedCallBacks;
        this.realm=realm;
        this.context=context;
    }

    @NonNull
    @Override
    public returnedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.returned_row_quantity , parent, false);
            return new returnedViewHolder(view);
        }

    @Override
    public void onBindViewHolder(@NonNull returnedViewHolder holder,int position) {
            Product product=productList.get(position);
        holder.total.setText(Utils.getTruncateDouble(product.getTotal()));
            holder.qyt.setText(""+product.getReturnedQuantity());
            holder.productName.setText(product.getProduct_name());
            // The click listener left by the product this recycled holder showed before is
            // removed, and a new one for the current product is set further down.
            holder.check.setOnClickListener(null);
        // The placeholder shows while the image loads and stays as the error image if loading
        // fails. The zoom screen gets the same https form of the URL.
        String url=product.getImage().replace("http://","https://");
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.not_found_item)
                .error(R.drawable.not_found_item)
                .into(holder.product_image);

        holder.product_image.setOnClickListener(view -> {
            Intent intent = new Intent(context, ZoomImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", product.getProduct_name());
            bundle.putString("url", product.getImage().replace("http://", "https://"));
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
            // The checkbox is checked only when the returned field equals
            // ORDER_PRODUCT_STATUS_RETURNED.
            if (product.getReturned()==Product.ORDER_PRODUCT_STATUS_RETURNED){
                holder.check.setChecked(true);
            }else {
                holder.check.setChecked(false);
            }
            // A CheckBox toggles before its click listener runs, so isChecked already gives the
            // new state. That state is mapped to RETURNED or NOT_RETURNED and written by
            // order_product_id.
            holder.check.setOnClickListener(view -> {
                int state=Product.ORDER_PRODUCT_STATUS_NOT_RETURNED;
                if (holder.check.isChecked()){
                    state=Product.ORDER_PRODUCT_STATUS_RETURNED;
                }
                Product.SetReturned(realm,product.getOrder_product_id(),state);
                returnedCallBacks.updateTotal();
            });
            holder.plus.setOnClickListener(view -> {
                // The returned quantity is capped by the parsed ordered quantity. For example,
                // with quantity "2" and returned 2, a plus click changes nothing and does not call
                // updateTotal.
                if (product.getReturnedQuantity()<Integer.parseInt(product.getQuantity())){
                    Product.setQuantit(realm,product.getOrder_product_id(),product.getReturnedQuantity()+1);
                    returnedCallBacks.updateTotal();
                }
            });
            holder.minus.setOnClickListener(view -> {
                // The returned quantity is kept at zero or more, and updateTotal runs only when a
                // change was written.
                if (product.getReturnedQuantity()>0){
                    Product.setQuantit(realm,product.getOrder_product_id(),product.getReturnedQuantity()-1);
                    returnedCallBacks.updateTotal();
                }
            });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    static class returnedViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        TextView total, qyt,  productName;
        ImageView plus,minus,product_image;
        LinearLayout returnedRow;
        public returnedViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.check);
            total = view.findViewById(R.id.total);
            qyt = view.findViewById(R.id.qyt);
            productName = view.findViewById(R.id.productName);
            returnedRow = view.findViewById(R.id.returned_row);
            plus=view.findViewById(R.id.plus);
            minus=view.findViewById(R.id.minus);
            product_image=view.findViewById(R.id.product_image);
        }
    }
    /**
     * Holds the same row views as returnedViewHolder except the plus, minus and image views.
     */
    static class ReturnedWightedViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        TextView total, qyt,  productName;
        LinearLayout returnedRow;

        public ReturnedWightedViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.check);
            total = view.findViewById(R.id.total);
            qyt = view.findViewById(R.id.qyt);
            productName = view.findViewById(R.id.productName);
            returnedRow = view.findViewById(R.id.returned_row);
        }
    }
}
