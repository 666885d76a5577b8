/*
 * Lists the products of an order as rows showing name, price, quantity or weight, total, barcode,
 * customer comment and image, with a toggle for whether each product was collected and a menu for
 * removing it. Each view holder sends its clicks to the OnStateChangeListener and changes
 * collection status through the OrderViewModel. The adapter keeps that view model in a static
 * field, so the view model of the most recently built adapter serves every holder. The edit flag
 * is static too. The order status and the logged shopper are fixed when the adapter is built and
 * are passed to each holder, where they decide which rows respond to clicks and which controls
 * show.
 */
package com.cyrarix.awfar.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.OnStateChangeListener;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.utils.GlideApp;
import com.cyrarix.awfar.utils.Utils;
import com.cyrarix.awfar.viewmodel.OrderViewModel;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.TreeSet;

import timber.log.Timber;

public class OrderProductsAdapter extends RealmRecyclerViewAdapter<Product, OrderProductsAdapter.OrderProductsViewHolder> {
    static OrderViewModel viewModel;
    /**
     * Starts true. bindView combines it with the shopper's edit permission to decide whether the
     * remove icon shows.
     */
    private static boolean editeAllow = true;
    private int order_status;
    private Shopper shopper;
    private OnStateChangeListener onStateChangeListener;

    public OrderProductsAdapter(OrderedRealmCollection<Product> data, OnStateChangeListener onStateChangeListener,
                                int order_status, OrderViewModel vModel) {
        // Turns on automatic updates, including when a product already in the collection is
        // modified, so rows rebind without a manual notify.
        super(data, true, true);
        this.onStateChangeListener = onStateChangeListener;
        this.order_status = order_status;
        viewModel = vModel;
        // Read once here, so the holders keep this shopper. The remove menu reads the logged
        // shopper again on each tap.
        shopper = Prefrences.GetLoggedShopper();
    }

    @Override
    public OrderProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_row_details, parent, false);

        return new OrderProductsViewHolder(view,
                onStateChangeListener,
                order_status,
                shopper);
    }

    @Override
    public void onBindViewHolder(OrderProductsViewHolder holder, int position) {
        Product product = getItem(position);
        holder.bindView(product);
    }

    /**
     * Because editeAllow is static, this changes the remove icon for every instance of the
     * adapter. notifyDataSetChanged rebinds the visible rows so the new value takes effect.
     */
    public void updateEditallow(boolean b) {
        editeAllow = b;
        notifyDataSetChanged();
    }

    static class OrderProductsViewHolder extends RecyclerView.ViewHolder {

        private OnStateChangeListener onStateChangeListener;
        private int order_status;
        private TextView comment, productbarcode, itemName, price, qyt, productTotal, recived_item_btn,deliverd_item_btn;
        private ImageView productImage, check, remove;
        private ConstraintLayout product_row;
        /**
         * Replaced on each bind. The click listeners built in the constructor read this field, so
         * they act on the product the row shows now, not the one it showed when the holder was
         * made.
         */
        private Product product;
        private Shopper shopper;

        OrderProductsViewHolder(View view, OnStateChangeListener onStateChangeListener,
                                int order_status, Shopper shopper) {
            super(view);
            this.shopper = shopper;
            this.onStateChangeListener = onStateChangeListener;
            this.order_status = order_status;
            product_row = view.findViewById(R.id.product_row);
            check = view.findViewById(R.id.check);
            remove = view.findViewById(R.id.action_delete);
            productTotal = view.findViewById(R.id.productTotal);
            qyt = view.findViewById(R.id.qyt);
            price = view.findViewById(R.id.price);
            itemName = view.findViewById(R.id.item_name);
            productImage = view.findViewById(R.id.product_image);
            productbarcode = view.findViewById(R.id.barcode);
            comment = view.findViewById(R.id.comment_value);
            recived_item_btn = view.findViewById(R.id.recived_item_btn);
            deliverd_item_btn = view.findViewById(R.id.deliverd_item_btn);


            // The view model flips the status, 2 to 1 and anything else to 2; the listener gets
            // the status it stored.
            check.setOnClickListener(b-> {

                viewModel.changeProductExist(product, product.getCollection_status() == Product.COLLECTION_STATUS_NOT_COLLECTED);

                onStateChangeListener.onChange(product.getOrder_product_id(), product.getOrder_id(),
                        product.getCollection_status());

            });

            remove.setOnClickListener(b->{


                        // A new menu is built on each tap and anchored to the remove icon.
                        PopupMenu popup = new PopupMenu(view.getContext(), b);

                        popup.setOnMenuItemClickListener(item -> {
                            Timber.v("order id: " + product.getOrder_id() + " product id: " + product.getProduct_id());
                            // Each menu entry maps to one listener call with this row's product.
                            // An unknown id calls nothing but is still reported as handled.
                            switch (item.getItemId()) {
                                case R.id.quantity_less:
                                    onStateChangeListener.deleteQuantityLess(product);
                                    break;
                                case R.id.bad_quality:
                                    onStateChangeListener.deleteBadQuality(product);
                                    break;
                                case R.id.replace_product:
                                    onStateChangeListener.delectCurrentProductAndAddNew(product);
                                    break;
                                case R.id.missingBut:
                                    onStateChangeListener.productMissing(product);
                                    break;
                                case R.id.remove_user:
                                    onStateChangeListener.delateBasedOnuser(product);
                                    break;
                            }
                            return true;
                        });

                        // Uses the shopper logged in at tap time, not the one stored in the
                        // holder, to choose between the two menu layouts.
                        if (Prefrences.GetLoggedShopper().isCustom_metro()) {
                            popup.inflate(R.menu.missing_menu_metro);
                        } else {
                            popup.inflate(R.menu.missing_menu);
                        }
                        popup.show();
            });

            // These two buttons only change visibility and never touch data. bindView never resets
            // the delivered button, so a recycled row keeps whatever state earlier taps left on
            // it.
            recived_item_btn.setOnClickListener(v->{
                v.setVisibility(View.GONE);
                deliverd_item_btn.setVisibility(View.VISIBLE);
            });


            deliverd_item_btn.setOnClickListener(v->{
                v.setVisibility(View.GONE);
            });

        }

        void bindView(Product product) {
            this.product = product;

            // INVISIBLE rather than GONE, so the icon still takes up its space in the row.
            if (this.shopper.isEdit_product() && editeAllow) {
                remove.setVisibility(View.VISIBLE);
            } else {
                remove.setVisibility(View.INVISIBLE);
            }



            // A recycled row drops the highlight of the product it showed before.
            if (!TextUtils.isEmpty(this.product.getCustomer_comment())){
                product_row.setBackgroundResource(R.color.commentColor);
            } else {
                product_row.setBackground(null);
            }

            price.setText(Utils.getTruncateDouble(this.product.getPrice()));
            itemName.setText(this.product.getProduct_name().trim());
            productTotal.setText(Utils.getTruncateDouble(this.product.getTotal()));
            // A weight above zero is shown divided by 1000 with a suffix letter. For example, 1500
            // shows as 1.5ك, 250 as 0.25ك and 1000 as 1.0ك.
            if (Double.valueOf(this.product.getWeight()) > 0) {

                double  d = Double.valueOf(this.product.getWeight())/1000;
                qyt.setText(d+"ك");


                // For other shoppers the received button keeps whatever visibility it had from
                // earlier binds or taps.
                if(shopper.isCustom_metro()){
                    recived_item_btn.setVisibility(View.VISIBLE);
                }
            } else {
                qyt.setText(this.product.getQuantity());
                recived_item_btn.setVisibility(View.GONE);
            }
            if (this.product.getCollection_status() == Product.COLLECTION_STATUS_NOT_COLLECTED)
                check.setImageResource(R.drawable.not_collected);
            else check.setImageResource(R.drawable.collected);

            // Rows and the check toggle are clickable only for order statuses 2, 24, 26, 29 and
            // 30, and a deleted product's row is disabled below whatever the status.
            boolean enable = Utils.BooleanOperators.in(order_status, new TreeSet<Integer>() {{
                add(Order.ORDER_STATUS_ID_PROCESSING);
                add(Order.ORDER_STATUS_ID_PRE_CONFIRMED);
                add(Order.ORDER_STATUS_ID_CONFERMIED);
                add(Order.ORDER_STATUS_ID_RETURN_FROM_CS);
                add(Order.ORDER_STATUS_ID_MODEIFIED);
            }});

            productbarcode.setText(this.product.getModel());
            comment.setText(this.product.getCustomer_comment());
            product_row.setEnabled(enable);
            check.setEnabled(enable);

            // This runs after the comment highlight, so for a deleted product the cancelled color
            // replaces that highlight.
            if(this.product.isDeleted() == 1){
                product_row.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.cancelled));
                product_row.setEnabled(false);
            }

            // For shoppers with wayak_card_code, a deleted product's toggle is also locked and
            // shown as not collected, whatever status is stored.
            if(shopper.isWayak_card_code() && this.product.isDeleted() == 1){
                check.setEnabled(false);
                check.setImageResource(R.drawable.not_collected);
            }

            // Set again on every bind. getAdapterPosition is read at click time, so it gives the
            // row's current place, which can be NO_POSITION while the list is being rebuilt. A
            // disabled row keeps this listener, but it delivers no clicks.
            product_row.setOnClickListener(b -> {
                onStateChangeListener.moveToProductDeatails(this.product, true,getAdapterPosition());
            });



            if (this.product.getImage() != null) {
                // Plain http links are rewritten to https before loading. If a load fails, the row
                // shows the not-found drawable.
                String img = this.product.getImage().replace("http://", "https://");
                Timber.v("image url : %s", img);
                GlideApp
                        .with(itemView.getContext())
                        .load(img)
                        .error(R.drawable.not_found_item)
                        .into(productImage);
            } else {
                // clears the image a recycled row showed, and any load still on its way
                GlideApp.with(itemView.getContext()).clear(productImage);
            }
        }
    }
}
