/*
 * Shows the products of orders grouped by category in an expandable list, and passes collection
 * status changes to the view model. A Realm instance is opened in onCreate and closed in
 * onDestroy, so it outlives any single view. It is shared with Order.getCategorizedOrderProducts
 * and the adapter. UpdateViews refills two fragment-owned lists from Realm and hands them to the
 * adapter. It runs once when the view is made and again on each resume. The adapter reports status
 * changes back through onChange, which forwards them to OrderViewModel.
 */
package com.cyrarix.awfar.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseFragment;
import com.cyrarix.awfar.callbacks.OnStateChangeListener;
import com.cyrarix.awfar.model.Category;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.view.adapter.CategorizedOrderProductExpandableListAdapter;
import com.cyrarix.awfar.viewmodel.OrderViewModel;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class CategorizedOrders extends BaseFragment implements OnStateChangeListener {
    private static final String TAG = "CategorizedOrders";
    private OrderViewModel orderDetailsViewModel;
    /**
     * Opened in onCreate and closed in onDestroy, so it stays valid across view recreation while
     * the fragment lives.
     */
    private Realm activeRealm;
    private CategorizedOrderProductExpandableListAdapter
            categorizedOrderProductExpandableListAdapter;
    /**
     * Owned by the fragment and refilled in place by UpdateViews. The same list object is passed
     * to the adapter when it is built, so it must not be replaced with a new list.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Filled alongside categories by the same getCategorizedOrderProducts call, and passed to the
     * adapter in the same way.
     */
    private List<List<Product>> orderProducts = new ArrayList<>();

    private ExpandableListView categorizedOrderProductsListView;
    Context context;
    public CategorizedOrders() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each getDefaultInstance call must be matched by a close on the same thread, which
        // onDestroy does.
        activeRealm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categorized_orders, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categorizedOrderProductsListView = view.findViewById(R.id
                .categorizedOrderProductExpandableListView);
        // Scoped to this fragment, so onChange updates go to this fragment's own OrderViewModel.
        orderDetailsViewModel = new ViewModelProvider(this).get(OrderViewModel.class);
        // a view made again, e.g. on return from the back stack, needs the adapter set on it too
        categorizedOrderProductExpandableListAdapter = null;

        // On first display the lists load twice. This call builds the adapter, then onResume runs
        // UpdateViews again and takes the notifyDataSetChanged branch.
        UpdateViews();
    }

    /**
     * The adapter is built only on the first call for each view. Later calls refill the shared
     * lists and notify the adapter.
     */
    private void UpdateViews() {
        // Cleared first so that nothing from an earlier call stays behind once the lists are
        // refilled.
        categories.clear();
        orderProducts.clear();
        Order.getCategorizedOrderProducts(activeRealm, categories,
                orderProducts);
        if (categorizedOrderProductExpandableListAdapter == null) {
            categorizedOrderProductExpandableListAdapter = new
                    CategorizedOrderProductExpandableListAdapter(getActivity(),
                    categories, orderProducts, activeRealm, R.layout
                    .row_expandable_header_category, R.layout
                    .row_expandable_order_product,this);
            // The adapter is set once per view, so later refreshes only need a notification.
            categorizedOrderProductsListView.setAdapter(categorizedOrderProductExpandableListAdapter);
        } else {
            categorizedOrderProductExpandableListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes from Realm on every return to the foreground, picking up changes made while
        // the fragment was away.
        UpdateViews();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Closes the instance opened in onCreate before the fragment is destroyed. The adapter was
        // given the same instance and must not use it after this.
        if (activeRealm != null)
            activeRealm.close();
        super.onDestroy();
    }

    @Override
    public void onChange(String orderProductId, String orderId, int collectionStatus) {

        // Forwards the adapter's three values unchanged to the view model.
        orderDetailsViewModel.setProductToCollected(orderProductId,orderId,collectionStatus);
    }

    @Override
    public void delectCurrentProductAndAddNew(Product product) {

    }

    @Override
    public void deleteBadQuality(Product product) {

    }

    @Override
    public void deleteQuantityLess(Product product) {

    }

    @Override
    public void productMissing(Product product) {

    }

    @Override
    public void delateBasedOnuser(Product product) {

    }

    @Override
    public void moveToProductDeatails(Product product, Boolean isProductHasPerchage, int index) {

    }
}
