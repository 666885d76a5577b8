/*
 * Shows the products deleted from an order in a Realm-backed list, one row per product. Each row
 * has image, name, barcode, price, total, quantity or weight, and customer comment. Both
 * superclass flags are set, so rows follow the live Realm collection. When the logged-in shopper's
 * custom_metro flag is set, each row shows an add-again button that passes its product to the
 * ReturnedOrderCalls callback.
 */
package com.cyrarix.awfar.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.ReturnedOrderCalls;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.utils.GlideApp;
import com.cyrarix.awfar.utils.Utils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class DeleteProductsAdapter extends RealmRecyclerViewAdapter<Product, DeleteProductsAdapter.OrderProductsViewHolder> {

    ReturnedOrderCalls returnedOrderCalls;

    public DeleteProductsAdapter(@Nullable OrderedRealmCollection<Product> data, ReturnedOrderCalls returnedOrderCalls) {
        // With both flags on, the adapter redraws when the collection changes and also when an
        // item in it is modified.
        super(data, true, true);
        this.returnedOrderCalls = returnedOrderCalls;
    }

    static class OrderProductsViewHolder extends RecyclerView.ViewHolder {

        private TextView productTotal;
        private TextView qyt;
        private TextView comment;
        private TextView price;
        private TextView itemName;
        private ImageView productImage;
        private TextView productbarcode;
        private TextView addToOrder;
        private ConstraintLayout product_row;
        private ReturnedOrderCalls returnedOrderCalls;

        /**
         * The callback is kept on each holder so bindView can wire the add-again button without
         * reaching back to the adapter.
         */
        OrderProductsViewHolder(@NonNull View itemView, ReturnedOrderCalls returnedOrderCalls) {
            super(itemView);
            this.returnedOrderCalls = returnedOrderCalls;
            product_row = itemView.findViewById(R.id.product_row);
            productTotal = itemView.findViewById(R.id.productTotal);
            qyt = itemView.findViewById(R.id.qyt);
            price = itemView.findViewById(R.id.price);
            itemName = itemView.findViewById(R.id.item_name);
            productImage = itemView.findViewById(R.id.product_image);
            productbarcode = itemView.findViewById(R.id.barcode);
            comment = itemView.findViewById(R.id.comment_value);
            addToOrder = itemView.findViewById(R.id.add_agin);
        }

        void bindView(final Product product) {
            // The logged-in shopper is read from preferences on every bind to decide whether to
            // show the add-again button.
            if (Prefrences.GetLoggedShopper().isCustom_metro())
                addToOrder.setVisibility(View.VISIBLE);
            // Rows with a comment get the highlight background. Others have their background
            // cleared so a recycled row does not keep the highlight.
            if (! TextUtils.isEmpty(product.getCustomer_comment())) {
                product_row.setBackgroundResource(R.color.commentColor);
                comment.setText(product.getCustomer_comment());
            } else {
                product_row.setBackground(null);
            }
            price.setText(Utils.getTruncateDouble(product.getPrice()));
            itemName.setText(product.getProduct_name().trim());
            productTotal.setText(Utils.getTruncateDouble(product.getTotal()));

            // Weight is a string in grams. A positive value is shown in kilograms with a fixed
            // suffix, so "1500" gives 1.5 followed by the suffix, while a weight of zero or less
            // shows the quantity instead.
            if (Double.parseDouble(product.getWeight()) > 0.0) {
                double gram = Double.parseDouble(product.getWeight());
                gram = gram / 1000.0;
                qyt.setText(gram + "\u0643");
            } else
                qyt.setText(product.getQuantity());
            productbarcode.setText(product.getModel());
            // The comment text is set for every row, so a row without a comment does not keep text
            // from the product it showed before.
            comment.setText(product.getCustomer_comment());
            addToOrder.setOnClickListener(v -> returnedOrderCalls.returnProdutToOrder(product));
            if (product.getImage() != null) {
                // Image URLs are switched from http to https before Glide loads them, and a failed
                // load shows the not_found_item drawable.
                String url = product.getImage().replace("http://"
                        , "https://");
                GlideApp.with(itemView)
                        .load(url)
                        .error(R.drawable.not_found_item)
                        .into(productImage);
            }
        }
    }


    @NonNull
    @Override
    public OrderProductsViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_deleted_product, parent, false);
        return new OrderProductsViewHolder(view, returnedOrderCalls);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderProductsViewHolder holder, int position) {
        // getItem reads from the live Realm collection, so the row shows the product currently at
        // this position.
        holder.bindView(getItem(position));
    }
}
