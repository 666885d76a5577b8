/*
 * Lists an order's products and lets the user step each product's returned count up or down,
 * staying between zero and the ordered quantity. The products arrive through setProductRealmList,
 * and getItemCount reports zero until that call. Each plus or minus click changes the Product's
 * returned field inside a write transaction on the Realm passed to the constructor. It then
 * rebinds that row so the count and checkbox show the new value.
 */
package com.cyrarix.awfar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.viewmodel.ReturnedViewModel;

import io.realm.Realm;
import io.realm.RealmList;

public class ReturnedProductAdapter extends RecyclerView.Adapter<ReturnedProductAdapter.ViewHolderAddProduct> {

    private Context mycontext;
    private Realm realm;
    private ReturnedViewModel returnedViewModel;
    private RealmList<Product> productRealmList;
    /**
     * The logged-in shopper is read once, when the adapter is built. Its edit permission then
     * decides for every row whether the checkbox is shown.
     */
    private Shopper shopper=Prefrences.GetLoggedShopper();
    public ReturnedProductAdapter(Context mycontext, ReturnedViewModel returnedViewModel, Realm realm) {
        this.mycontext = mycontext;
        this.returnedViewModel = returnedViewModel;
        this.realm=realm;
    }

    @NonNull
    @Override
    public ViewHolderAddProduct onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolderAddProduct(layoutInflater.inflate(R.layout.item_add_product_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderAddProduct viewHolderMainData, int position) {
        Product product = productRealmList.get(position);
        if(shopper.isEdit_product()){
            viewHolderMainData.remove.setVisibility(View.VISIBLE);
        }else{
            viewHolderMainData.remove.setVisibility(View.GONE);
        }
        // The checkbox reflects only whether any unit is marked returned: it is checked when the
        // returned count is above zero.
        if (product.getReturned() > 0) {
            viewHolderMainData.remove.setChecked(true);
        } else {
            viewHolderMainData.remove.setChecked(false);

        }
        viewHolderMainData.name.setText(product.getProduct_name());
        viewHolderMainData.price.setText(product.getPrice());
        viewHolderMainData.quantity.setText(String.valueOf(product.getReturned()));
        viewHolderMainData.plus.setOnClickListener(view->{
            // The ordered quantity is stored as text and parsed on every click. For example, with
            // quantity "3" and returned already 3, the click does nothing. A non-numeric quantity
            // throws NumberFormatException inside the click handler.
            if (product.getReturned() < Integer.parseInt(product.getQuantity()))
            {
                // Realm-managed objects can only be changed inside a write transaction, so the
                // setter sits between begin and commit.
                realm.beginTransaction();
                product.setReturned(product.getReturned()+1);
                realm.commitTransaction();
                // Rebinding the row refreshes the count text and the checked state. Nothing else
                // redraws it, because this adapter does not observe Realm changes.
                notifyItemChanged(position);
            }
        });
        viewHolderMainData.decres.setOnClickListener(view->{
            // The count never goes below zero; a click at zero is ignored.
            if (product.getReturned() >0)
            {
                realm.beginTransaction();
                product.setReturned(product.getReturned()-1);
                realm.commitTransaction();
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Swaps in the whole list and redraws every row, so it can be called again when the order
     * changes.
     */
    public void setProductRealmList(RealmList<Product> productRealmList) {
        this.productRealmList = productRealmList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (productRealmList != null) {
            return productRealmList.size();
        }
        return 0;
    }


    class ViewHolderAddProduct extends RecyclerView.ViewHolder {
        CheckBox remove;
        TextView name, price, quantity;
        ImageButton plus,decres;

        public ViewHolderAddProduct(@NonNull View itemView) {
            super(itemView);
            remove = itemView.findViewById(R.id.CheckedItems);
            name = itemView.findViewById(R.id.item_name);
            price = itemView.findViewById(R.id.item_price);
            quantity = itemView.findViewById(R.id.item_quantity);
            plus=itemView.findViewById(R.id.plus);
            decres=itemView.findViewById(R.id.descres);

        }
    }
}
