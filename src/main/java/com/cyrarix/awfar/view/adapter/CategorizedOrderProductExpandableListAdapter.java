/*
 * Fills an ExpandableListView with order products grouped by category. Group i is
 * categories.get(i) and its children are orderProducts.get(i), so both lists must match in length
 * and order. Each child row shows order id, name, quantity or weight, price, total and customer
 * comment. Tapping any of those text cells opens productDetails for the product's order in
 * editable mode. The check image toggles the product between collected and not collected, writes
 * the new state through the given Realm, and reports it to the OnStateChangeListener.
 */
package com.cyrarix.awfar.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.callbacks.OnStateChangeListener;
import com.cyrarix.awfar.model.Category;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.utils.Utils;
import com.cyrarix.awfar.view.productDetails;

import io.realm.Realm;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class CategorizedOrderProductExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "CategorizedOrderProduct";
    private Context context;
    private List<Category> categories;
    private List<List<Product>> orderProducts;
    private LayoutInflater layoutInflater;
    private int categoryHeaderResource;
    private int orderProductResource;
    private OnStateChangeListener onStateChangeListener;
    Realm realm;

    public CategorizedOrderProductExpandableListAdapter(@NonNull Context context,
                                                        @NonNull List<Category> categories,
                                                        @NonNull List<List<Product>> orderProducts, Realm realm,
                                                        @LayoutRes int categoryHeaderResource,
                                                        @LayoutRes int orderProductResource,
                                                        OnStateChangeListener onStateChangeListener) {
        this.context = context;
        this.categories = categories;
        this.orderProducts = orderProducts;
        this.categoryHeaderResource = categoryHeaderResource;
        this.orderProductResource = orderProductResource;
        this.onStateChangeListener = onStateChangeListener;
        this.realm = realm;

        // The inflater is looked up once from the context's system service and reused for every
        // header and child view.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count reads the product list at the same index as the category, so every
        // category needs a matching inner list.
        return orderProducts.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderProducts.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return categories.get(groupPosition).getCategory_id();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are parsed from product_id as a long, so the id string must be purely numeric;
        // for example, "1042" gives 1042.
        return Long.parseLong(orderProducts.get(groupPosition).get(childPosition).getProduct_id());
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Every time a header is drawn its group is expanded again, so groups appear open and
        // reopen on the next redraw if the user collapsed them.
        Category category = (Category) getGroup(groupPosition);
        if (convertView == null) {
            convertView = layoutInflater.inflate(categoryHeaderResource, parent, false);
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.categoryNameTextView)).setText(category.getName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Product orderProduct = (Product) getChild(groupPosition, childPosition);
        View.OnClickListener listener;
        if (convertView == null) {
            convertView = layoutInflater.inflate(orderProductResource, parent, false);
        }
        // One listener is built per bind and attached to each text cell. A tap on any of them
        // opens productDetails with this product's order id and editable set to true.
        listener = view -> {
            Intent i = new Intent(context, productDetails.class);
            i.putExtra("order_id", orderProduct.getOrder_id());
            i.putExtra("editable", true);
            context.startActivity(i);
        };
        ((TextView) convertView.findViewById(R.id.order_id_text_view)).setText(orderProduct.getOrder_id());
        ((TextView) convertView.findViewById(R.id.order_id_text_view)).setOnClickListener(listener);
        ((TextView) convertView.findViewById(R.id.name_text_view)).setText(orderProduct.getProduct_name());
        ((TextView) convertView.findViewById(R.id.name_text_view)).setOnClickListener(listener);
        // The quantity cell that follows shows the quantity only when weight is exactly the string
        // "0". Any other weight string, even "0.0", goes through gramsToKG and gets the kg label.
        Timber.v("product name : %s", orderProduct.getProduct_name());
        ((TextView) convertView.findViewById(R.id.quantity_or_weight_text_view)).setText(orderProduct.getWeight().equals("0") ?
                orderProduct.getQuantity() :
                Utils.WeightFormatter.gramsToKG(orderProduct.getWeight()) + " " + context.getResources().getString(R.string.kg));
        ((TextView) convertView.findViewById(R.id.quantity_or_weight_text_view)).setOnClickListener(listener);
        TextView priceTV = convertView.findViewById(R.id.price_text_view);
        priceTV.setOnClickListener(listener);
        // Locale.ENGLISH fixes the digits and decimal point whatever the device locale is. The
        // pattern keeps at most two decimals and drops trailing zeros, so 10.0 formats as "10",
        // 12.5 as "12.5" and 3.456 as "3.46".
        DecimalFormat df2 = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        df2.applyPattern("###.##");
        // Price and total are stored as strings and parsed here, so a non-numeric value throws
        // NumberFormatException.
        priceTV.setText(df2.format(Double.parseDouble(orderProduct.getPrice())));

        TextView totalTV = convertView.findViewById(R.id.total_text_view);
        totalTV.setText(df2.format(Double.parseDouble(orderProduct.getTotal())));
        totalTV.setOnClickListener(listener);
        TextView comment = convertView.findViewById(R.id.comment_text_view);
        comment.setOnClickListener(null);
        comment.setOnClickListener(listener);
        String customer_comment = orderProduct.getCustomer_comment();
        // The literal text "null" is treated like a missing comment, and the cell is set to empty
        // so a recycled row does not keep an older comment.
        comment.setText(customer_comment != null && !customer_comment.equals("null") ? customer_comment : "");
        final ImageView imageView = convertView.findViewById(R.id.exist_check_box);
        imageView.setOnClickListener(null);
        // collection status 2 means not collected, 1 means collected
        if (orderProduct.getCollection_status() == Product.COLLECTION_STATUS_NOT_COLLECTED) {
            imageView.setImageResource(R.drawable.not_collected);
        } else {
            imageView.setImageResource(R.drawable.collected);
        }
        imageView.setEnabled(true);
        // The handler reads the product's status at tap time: not collected becomes collected, and
        // anything else becomes not collected. The image is swapped before the write so the row
        // changes at once.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCollected = false;
                if (orderProduct.getCollection_status() == Product.COLLECTION_STATUS_NOT_COLLECTED) {
                    imageView.setImageResource(R.drawable.collected);
                    isCollected = true;
                } else
                    imageView.setImageResource(R.drawable.not_collected);
                // The same order_product_id is used for the Realm write and the listener call, and
                // the listener receives the status constant that matches isCollected.
                Product.SetProductCollectedState(realm, orderProduct.getOrder_product_id(), isCollected);
                onStateChangeListener.onChange(orderProduct.getOrder_product_id(), orderProduct.getOrder_id(), isCollected ? Product.COLLECTION_STATUS_COLLECTED : Product.COLLECTION_STATUS_NOT_COLLECTED);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps on a row reach only the per-cell listeners set in
        // getChildView.
        return false;
    }
}
