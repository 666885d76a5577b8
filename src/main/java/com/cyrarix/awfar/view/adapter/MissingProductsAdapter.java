/*
 * Lists an order's missing products from a live Realm collection, each row with the product name
 * and its price rounded to two decimals. The scan icon opens missedProductActivity for that order
 * product and the store given to the constructor. Tapping the rest of the row opens productDetails
 * read-only at the product's position within its order.
 */
package com.cyrarix.awfar.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.view.missedProductActivity;
import com.cyrarix.awfar.view.productDetails;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import timber.log.Timber;

public class MissingProductsAdapter extends RealmRecyclerViewAdapter<Product, MissingProductsAdapter.MissingProductsHolder> {
    private List<Product> productList;
    private final Context context;
    private String store_id;

    public MissingProductsAdapter(OrderedRealmCollection<Product> productList, Context context, String store_id) {
        // Auto-update is on, so the superclass redraws when the Realm collection changes. The same
        // collection is also kept as productList and read directly for binding and counting.
        super(productList,
                true);
        this.context = context;
        this.productList = productList;
        this.store_id = store_id;
    }


    @NonNull
    @Override
    public MissingProductsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.missing_row, viewGroup, false);

        return new MissingProductsAdapter.MissingProductsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MissingProductsHolder holder, int i) {

        final Product product = productList.get(i);
        Timber.v("product id : %s", product.getProduct_id());
        holder.productNameTV.setText(product.getProduct_name());
        // The price string is parsed and rounded half-up to two places, then printed with
        // String.valueOf, which keeps no trailing zeros. So "12.345" shows 12.35, "7.5" shows 7.5
        // and "3" shows 3.0.
        double d = BigDecimal.valueOf(Double.parseDouble(product.getPrice())).setScale(2, RoundingMode.HALF_UP).doubleValue();

        holder.PriceTV.setText(String.valueOf(d));

        holder.ScanProduct.setOnClickListener(v -> {
            Intent intent = new Intent(context, missedProductActivity.class);
            intent.putExtra("order_product_id", product.getOrder_product_id());
            intent.putExtra("store_id", store_id);
            context.startActivity(intent);
        });
        holder.product_row.setOnClickListener(v -> {
            Intent intent = new Intent(context, productDetails.class);
            intent.putExtra("order_id", product.getOrder_id());
            intent.putExtra("editable", false);
            // Passes the product's position among all the order's products, as productDetails pages them.
            Realm realm = Realm.getDefaultInstance();
            intent.putExtra("position", Order.getOrder(realm, product.getOrder_id()).getProducts().indexOf(product));
            realm.close();
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the same live collection that onBindViewHolder indexes, so
        // positions stay consistent.
        return productList.size();
    }

    public class MissingProductsHolder extends RecyclerView.ViewHolder {

        private TextView productNameTV;
        private TextView PriceTV;
        private ImageView ScanProduct;
        TableRow product_row;

        public MissingProductsHolder(View v) {
            super(v);
            product_row = v.findViewById(R.id.product_row);
            ScanProduct = v.findViewById(R.id.ScanOrder);
            PriceTV = v.findViewById(R.id.PriceTV);
            productNameTV = v.findViewById(R.id.productNameTV);
        }
    }
}
