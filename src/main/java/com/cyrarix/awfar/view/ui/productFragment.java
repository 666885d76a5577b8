/*
 * Shows one order line (a Product) from the local Realm database and lets the shopper mark it
 * collected, edit its price or quantity, and edit its name, passing each change to OrderViewModel.
 * The product comes either from the constructor or, when the fragment is recreated, from a Realm
 * lookup of the order_product_id kept in the arguments. onViewCreated opens a Realm instance that
 * onDestroyView closes, so the Realm-backed product and the listeners that write through it are
 * meant for use between those two calls. intiViews fills the views and sets every click listener,
 * and it runs again each time the view model reports a product update result, so the screen shows
 * the refreshed data.
 */
package com.cyrarix.awfar.view.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.base.BaseFragment;
import com.cyrarix.awfar.model.AlternativeProduct;
import com.cyrarix.awfar.model.DefoultResponse;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.utils.GlideApp;
import com.cyrarix.awfar.view.ImageViewerActvity;
import com.cyrarix.awfar.view.adapter.AlternativeProductsAdapter;
import com.cyrarix.awfar.viewmodel.OrderViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmList;

import java.math.BigDecimal;
import java.math.RoundingMode;

import timber.log.Timber;

public class productFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();
    private TextView orderIdTv;
    private RecyclerView alternatvieRV;
    private ImageView ProductImage;
    private ImageView check;
    private TextView productTotalTV;
    private TextView qyt;
    private TextView price;
    private TextView CustomerCommentTV;
    private Button Collected;
    /**
     * Either the object given to the constructor or a Realm object found in onViewCreated;
     * intiViews returns early while it is null.
     */
    private Product product;
    private TextView productNameTV;
    private String OrdeProductId;
    private OrderViewModel orderViewModel;
    /**
     * Opened in onViewCreated and closed in onDestroyView; the product lookup and the
     * collection-state writes go through it.
     */
    Realm realm;
    private ScrollView scrollView;
    private ImageView edit_price;
    private ImageView edit_product_name;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment, leaving
     * product null so that onViewCreated looks it up from the arguments.
     */
    public productFragment() {
    }

    public productFragment(Product product) {
        this.product = product;
        // kept in the arguments, which the fragment gets back when it is made again
        Bundle arguments = new Bundle();
        arguments.putString("order_product_id", product.getOrder_product_id());
        setArguments(arguments);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        realm = Realm.getDefaultInstance();
        // The lookup runs only when no product was passed in; if the arguments are missing or no
        // row matches, product stays null and intiViews shows nothing.
        if (product == null && getArguments() != null)
            product = realm.where(Product.class).equalTo("order_product_id", getArguments().getString("order_product_id")).findFirst();
        // Scoped to this fragment, so the observers below only see results of requests made from
        // this screen's view model.
        orderViewModel = new ViewModelProvider(this).get(OrderViewModel.class);
        findViews(view);
        intiViews();

        // Ends the progress dialog shown when the price dialog is submitted and redraws the views;
        // a Throwable result gives an error toast and a DefoultResponse a success toast, and any
        // other value only redraws.
        orderViewModel.getProductUpdateResult().observe(getViewLifecycleOwner(), o -> {
            ((BaseActivity) getActivity()).dissmissDialog();
            intiViews(); // to refresh data

            if (o instanceof Throwable) {
                Toasty.error(getActivity(), "Product updated fail").show();
                Timber.e((Throwable) o);
            } else if (o instanceof DefoultResponse) {
                Toasty.success(getActivity(), "Product updated success").show();
            }

        });

        // Each message is shown as a success toast and clears the loading state that
        // editProductName turned on before its request.
        orderViewModel.getUpdateProductNameResponse().observe(getViewLifecycleOwner(), message -> {
            Toasty.success(getActivity(), message, Toast.LENGTH_SHORT, true).show();
            loadingStatus(false);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs again after every update result, and each run replaces the earlier click listeners
     * rather than adding new ones.
     */
    private void intiViews() {
        if (product == null) return;
        productNameTV.setText(product.getProduct_name().trim());
        orderIdTv.setText(product.getOrder_id() + getResources().getString(R.string.OrderId));
        price.setText(getTruncateDouble(product.getPrice()));

        if (product.getImage() != null && !product.getImage().isEmpty()) {
            Timber.v("Image url : %s", product.getImage());

           // The image address is switched from http to https before loading, and the
           // not_found_item drawable covers both loading and failure.
           String imageUrl= product.getImage().replace("http://","https://");
            GlideApp.with(getActivity())
                    .load(imageUrl)
                    .placeholder(R.drawable.not_found_item)
                    .error(R.drawable.not_found_item)
                    .into(ProductImage);
        }


        if (product.getCollection_status() == Product.COLLECTION_STATUS_COLLECTED)
            check.setImageResource(R.drawable.collected);
        else
            check.setImageResource(R.drawable.not_collected);

        // The name-edit icon is made visible only for shoppers with custom_metro set.
        Shopper currentShopper = Prefrences.GetLoggedShopper();
        if(currentShopper.isCustom_metro())edit_product_name.setVisibility(View.VISIBLE);
        // For a wayak-card shopper on a deleted line (isDeleted is 1) the Collected button is
        // hidden and the check icon gets no click listener, so the state cannot be changed here.
        if (currentShopper.isWayak_card_code() && (product.isDeleted() == 1)) {
            Collected.setVisibility(View.GONE);
        } else {
            // Tapping the icon flips the state: a collected line becomes not collected and any
            // other status becomes collected.
            check.setOnClickListener(view1 -> {
                final boolean collected;
                if (product.getCollection_status() == Product.COLLECTION_STATUS_COLLECTED) {
                    collected = false;
                    check.setImageResource(R.drawable.not_collected);
                } else {
                    collected = true;
                    check.setImageResource(R.drawable.collected);
                }

                // The new state is written to Realm by the line's id before the server request, so
                // the icon and the local data change without waiting for the network.
                Product.SetProductCollectedState(realm, product.getOrder_product_id(), collected);

                orderViewModel.setProductToCollected(product.getOrder_product_id(), product.getOrder_id(), !collected ? Product.COLLECTION_STATUS_NOT_COLLECTED : Product.COLLECTION_STATUS_COLLECTED);

            });

        }

        productTotalTV.setText(getTruncateDouble(product.getTotal()));
        // Weighted lines show weight divided by 1000 with a suffix, so "1500" shows as 1.5; a
        // weight of zero falls back to the quantity, and a weight string that is not a number
        // throws NumberFormatException.
        if (Double.valueOf(product.getWeight()) > 0) {
            double weightKg = Double.valueOf(product.getWeight()) / 1000;
            qyt.setText(weightKg + "ك");

        } else {
            qyt.setText(product.getQuantity());
        }
        CustomerCommentTV.setText(product.getCustomer_comment());

        // Only a line with status 2 is marked collected here, and the server is told.
        Collected.setOnClickListener(view1 -> {
            if (product.getCollection_status() == Product.COLLECTION_STATUS_NOT_COLLECTED) {
                check.setImageResource(R.drawable.collected);
                Product.SetProductCollectedState(realm, product.getOrder_product_id(), true);
                orderViewModel.setProductToCollected(product.getOrder_product_id(), product.getOrder_id(), Product.COLLECTION_STATUS_COLLECTED);
            }
        });

        // The adapter is attached only when the line has a list; with null, the RecyclerView keeps
        // whatever adapter it had before.
        RealmList<AlternativeProduct> scannedAndManualProducts = Product.getScannedAndManualProducts(product.getOrder_product_id());

        if (scannedAndManualProducts != null) {
            LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext());
            alternatvieRV.setLayoutManager(myLayoutManager);
            alternatvieRV.setItemAnimator(new DefaultItemAnimator());
            alternatvieRV.setAdapter(new AlternativeProductsAdapter(scannedAndManualProducts, product.getOrder_product_id(), getContext()));
        }

        // The full image opens only while connected; otherwise a Snackbar on the scroll view
        // reports the missing connection.
        ProductImage.setOnClickListener(v -> {
            if (!getconnectionStatus()) {
                Snackbar.make(scrollView, R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(getActivity(), ImageViewerActvity.class);
                intent.putExtra("data", product.getImage());
                startActivityForResult(intent, 20);
            }

        });

        // The dialog fills the quantity field with the quantity for counted lines, or with weight
        // divided by 1000 for weighted ones, so it shows the same figure as qyt.
        edit_price.setOnClickListener(view1 -> {
            if (!getconnectionStatus()) {
                Snackbar.make(scrollView, R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();

            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.update_product_price_dialog, null, false);
                EditText editTextprice = view.findViewById(R.id.new_price);
                EditText editTextqter = view.findViewById(R.id.new_quantity);
                if (Double.parseDouble(product.getWeight()) == 0)
                    editTextqter.setText(product.getQuantity());
                else editTextqter.setText(Double.parseDouble(product.getWeight()) / 1000 + "");
                editTextprice.setText(product.getPrice());
                Button Submit = view.findViewById(R.id.submit);
                alertDialogBuilder.setView(view);

                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                Submit.setOnClickListener(view2 -> {
                    // An empty price field makes Submit do nothing, and the dialog stays open.
                    if (editTextprice.getText().toString().isEmpty()) return;
                    String newPrice = editTextprice.getText().toString();
                    String newQuantity = editTextqter.getText().toString();
                    // the new price may exceed the current one by at most 15%
                    if (Double.valueOf(newPrice) - Double.valueOf(product.getPrice()) > (Double.valueOf(product.getPrice()) * .15)) {
                        Toasty.error(getActivity(), R.string.new_price_error).show();

                        return;
                    }
                    // Only counted lines are checked: the quantity must be present and at least 1,
                    // so "0.5" is rejected, while weighted lines accept any quantity.
                    if (!(Double.parseDouble(product.getWeight()) > 0) && (newQuantity.isEmpty() || Double.parseDouble(newQuantity) < 1)) {
                        Toasty.error(getActivity(), R.string.new_quantity_error).show();

                        return;
                    }
                    alertDialog.dismiss();
                    // The view model gets an unmanaged copy made with copyFromRealm; the progress
                    // dialog shown next is dismissed by the productUpdateResult observer.
                    orderViewModel.updateProductPrice(realm.copyFromRealm(product), newPrice, newQuantity);
                    ((BaseActivity) getActivity()).showdialog();

                });
            }


        });

        edit_product_name.setOnClickListener(v -> editProductName(product));

    }

    /**
     * Opens a dialog that cannot be dismissed by back or an outside tap, so it closes only through
     * the update or cancel button.
     */
    private void editProductName(Product product) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.update_product_name_dialog, null, false);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        Button btnUpdateName = view.findViewById(R.id.update_name_btn);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        TextInputLayout newProductNameAR = view.findViewById(R.id.new_name_ar);
        TextInputLayout newProductNameEN = view.findViewById(R.id.new_name_en);

        btnUpdateName.setOnClickListener(v1 -> {
            String updateNameAR = newProductNameAR.getEditText().getText().toString();
            String updateNameEN = newProductNameEN.getEditText().getText().toString();

            // Both names are required; an empty field gets an inline error and no request is sent.
            if (updateNameAR.isEmpty()) {
                newProductNameAR.setError("مطلوب");
                return;
            }

            if (updateNameEN.isEmpty()) {
                newProductNameEN.setError("مطلوب");
                return;
            }

            loadingStatus(true);
            orderViewModel.updateProductName(product, updateNameEN, updateNameAR);

            // The title changes at once to the English and Arabic names joined by an underscore,
            // for example "Milk_" followed by the Arabic name, without waiting for the server.
            String newProductName = updateNameEN + "_" + updateNameAR;
            productNameTV.setText(newProductName);

            alertDialog.dismiss();

        });

        cancelBtn.setOnClickListener(view1 -> alertDialog.cancel());
    }

    @Override
    public void onDestroyView() {
        // Closing here frees the instance opened in onViewCreated; a Realm-managed product cannot
        // be read after this.
        realm.close();
        super.onDestroyView();
    }

    /**
     * Rounds a numeric string to two decimals half-up, so "12.345" gives "12.35"; going back
     * through double drops trailing zeros, so "12.5" stays "12.5", and a non-numeric string throws
     * NumberFormatException.
     */
    private String getTruncateDouble(String value) {
        Double newValue = Double.parseDouble(value);

        BigDecimal bd = BigDecimal.valueOf(newValue);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        double shortedValue = bd.doubleValue();

        return String.valueOf(shortedValue);
    }


    /**
     * Must run before intiViews, which uses every field set here.
     */
    private void findViews(View view) {
        alternatvieRV = view.findViewById(R.id.alternatvieRV);
        ProductImage = view.findViewById(R.id.ProductImage);
        check = view.findViewById(R.id.check);
        productTotalTV = view.findViewById(R.id.product_totalTV);
        qyt = view.findViewById(R.id.qyt);
        price = view.findViewById(R.id.price);
        CustomerCommentTV = view.findViewById(R.id.CustomerCommentTV);
        Collected = view.findViewById(R.id.Collected);
        productNameTV = view.findViewById(R.id.productNameTV);
        orderIdTv = view.findViewById(R.id.order_idTv);
        edit_price = view.findViewById(R.id.edit_price);
        edit_product_name = view.findViewById(R.id.edit_product_name);
        // parent_layout is the ScrollView used as the Snackbar anchor for the offline messages.
        scrollView = view.findViewById(R.id.parent_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
