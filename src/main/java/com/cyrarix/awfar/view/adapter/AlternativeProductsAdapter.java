/*
 * Shows a list of alternative products, one row per product with its formatted price and name.
 * Tapping a row asks for confirmation, and confirming deletes that product. The delete goes
 * through a default Realm instance the adapter opens in its constructor. It then drops the entry
 * from the in-memory list and redraws every row. The adapter holds the caller's list by reference,
 * so the caller sees the removal too.
 */
package com.cyrarix.awfar.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.AlternativeProduct;
import com.cyrarix.awfar.utils.Utils;

import io.realm.Realm;

import java.util.List;

public class AlternativeProductsAdapter extends RecyclerView.Adapter<AlternativeProductsAdapter.AlternativeProductViewHolder> {

    private List<AlternativeProduct> alternativeProducts;
    private Context context;
    private String order_product_id;
    private Realm realm;


    public AlternativeProductsAdapter(List<AlternativeProduct> alternativeProducts, String order_product_id, Context context) {
        this.alternativeProducts = alternativeProducts;
        this.context = context;
        this.order_product_id = order_product_id;
        // One default Realm instance is opened per adapter and reused for every delete made from
        // its rows.
        realm = Realm.getDefaultInstance();
    }

    public class AlternativeProductViewHolder extends RecyclerView.ViewHolder {


        private TextView price;
        private TextView productName;
        private LinearLayout alternativeRowLayout;


        public AlternativeProductViewHolder(View v) {
            super(v);
            alternativeRowLayout = v.findViewById(R.id.alternativeRowLayout);
            price = v.findViewById(R.id.price);
            productName = v.findViewById(R.id.productName);
        }
    }

    @NonNull
    @Override
    public AlternativeProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alternative_row, viewGroup, false);
        return new AlternativeProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlternativeProductViewHolder alternativeProductViewHolder, final int i) {
        final AlternativeProduct alternativeProduct = alternativeProducts.get(i);
        alternativeProductViewHolder.price.setText(Utils.getTruncateDouble(alternativeProduct.getPrice()));
        alternativeProductViewHolder.productName.setText(alternativeProduct.getName());
        // A recycled holder still carries the listener of the product it showed before, so the
        // listener is replaced on every bind to act on the product now at position i.
        alternativeProductViewHolder.alternativeRowLayout.setOnClickListener(null);
        alternativeProductViewHolder.alternativeRowLayout.setOnClickListener(v -> {

            new AlertDialog.Builder(context)
                    .setMessage(R.string.delterAlternativeProduct)
                    .setPositiveButton(R.string.OK, (dialog, which) -> {
                        // The Realm record is removed by product_id before the toast and the list
                        // update, so the stored data changes even if the redraw below is delayed.
                        AlternativeProduct.DeleteAlternativeProduct(realm, alternativeProduct.getProduct_id());
                        Toast.makeText(context,
                                context.getResources().getString(R.string.DeletedSuccess),Toast.LENGTH_LONG).show();
                        alternativeProducts.remove(i);
                        // A full redraw rebinds every row, which also gives each remaining row a
                        // new listener with its shifted position.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();

        });

    }

    @Override
    public int getItemCount() {
        // The count follows the live size of the list, which shrinks by one after each confirmed
        // delete.
        return alternativeProducts.size();
    }


}
