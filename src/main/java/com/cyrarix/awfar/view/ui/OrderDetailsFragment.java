/*
 * Shows one order to a shopper and drives it through collection, payment and delivery.
 * onCreateView binds the views, creates the OrderViewModel, registers its observers and asks for
 * the order whose id came in the arguments. The first order the view model emits builds both
 * product adapters and wires the buttons in initViews; every emission then reruns UpdateActionView
 * and UpdateView, which pick the visible actions from the order status, the shopper's role and
 * flags, and lock the screen for cancelled, off-day or finished orders. Button handlers, dialogs
 * and adapter callbacks call view-model methods, and each result comes back through an observer
 * that hides the loading indicator, shows a toast and updates buttons and the order status stored
 * in Realm.
 */
package com.cyrarix.awfar.view.ui;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseFragment;
import com.cyrarix.awfar.callbacks.OnStateChangeListener;
import com.cyrarix.awfar.callbacks.ReturnedOrderCalls;
import com.cyrarix.awfar.model.DefaultResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.Question;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.model.TempShopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.cyrarix.awfar.utils.Constants;
import com.cyrarix.awfar.utils.NewMessageNotification;
import com.cyrarix.awfar.utils.Utils;
import com.cyrarix.awfar.view.AddProductActivity;
import com.cyrarix.awfar.view.ReturnedOrderActivity;
import com.cyrarix.awfar.view.ScanActivity;
import com.cyrarix.awfar.view.adapter.CollecotorOfSupperVisorAdapter;
import com.cyrarix.awfar.view.adapter.DeleteProductsAdapter;
import com.cyrarix.awfar.view.adapter.OrderProductsAdapter;
import com.cyrarix.awfar.view.adapter.QuestionAdapter;
import com.cyrarix.awfar.view.missingProductsActivity;
import com.cyrarix.awfar.view.productDetails;
import com.cyrarix.awfar.viewmodel.OrderViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.scandit.barcodepicker.ScanditLicense;
import com.scandit.recognition.Barcode;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class OrderDetailsFragment extends BaseFragment
        implements View.OnClickListener, OnStateChangeListener, ReturnedOrderCalls,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Arrow that toggles deletedProductRec between VISIBLE and GONE; its icon points up while the
     * deleted list is open and down while it is hidden.
     */
    private ImageView hide_show_delete;
    /**
     * Scoped to this fragment through ViewModelProvider(this). Every server request and its
     * LiveData result passes through it.
     */
    private OrderViewModel orderDetailsViewModel;
    /**
     * Bound in findViews. Total and total are separate views (R.id.Total and R.id.Ordertotal) that
     * both show order.getTotal(). CustomerCallBut is a TextView that works as the dial button.
     */
    private TextView StoreNameTV, OrderIDTV,order_status, ProductsNumTV, OrderTimeAddedTV,
            OrderDateTV, DeliveryTimeTV, CustomerNameTV, CustomerCommentTV,
            SubTotal, deliveryFee, SErviceFee, Total,total, CssCommentTV,
            payment_type, CustomerCallBut,coupon_value , add_new_patient,wayak_scan_card,add_reminder;
    /**
     * productsRV lists the order's active products and deletedProductRec lists
     * order.getDeletedProduct(). Both adapters are built from the first order that arrives.
     */
    private RecyclerView productsRV,deletedProductRec;
    private TextView OrderAddress, OrderRemainningTimeTv;
    private Button OrderCollectedBut, OrderMissing, OrderPayedBut ,deletedmessage;
    private Button DeliveredBut;
    Button startOrderToDeliveryBut;

    /**
     * Kept so later code can look up the Snackbar parent and the coupon layout long after
     * onCreateView returns.
     */
    private View rootView;
    /**
     * Kept between calls so onActivityResult can write a scanned bill into the open billing
     * dialog, and so showCompleteDialog can tell whether a billing dialog is already showing.
     */
    private AlertDialog alertDialog_billing;
    /**
     * The order's Realm product list. initViews and the first order emission both assign it, and
     * the same list is handed to OrderProductsAdapter.
     */
    private RealmList<Product> products;
    /**
     * Default Realm instance opened in onCreateView. The delete observer runs async transactions
     * on it, and returnProdutToOrder uses it to detach products.
     */
    private Realm realm;
    /**
     * Scale animation loaded in initViews and attached to the timer container on each tick in the
     * last 30 minutes.
     */
    private Animation animation;
    private CountDownTimer countDownTimer;
    private LinearLayout timerContainer, delivery_time_lay,show_lay_deleted;
    private ImageView address_locationPin;
    /**
     * Read once in onCreateView to prompt when GPS is off, and again after a delivery is reported
     * to fetch the last known position.
     */
    private LocationManager locationManager;
    private QuestionAdapter questioAdapter;
    /**
     * Stays null until the view model emits the first order. Button handlers, dialogs and
     * observers read it, so they can only run after the order has arrived.
     */
    Order order = null;
    private OrderProductsAdapter productsAdapter;
    /**
     * Holds the delivery-outcome controls. It is shown when an order is in delivery and hidden
     * once the server accepts an outcome or lockAllAction runs.
     */
    LinearLayout orderdeliverylayout;
    /**
     * Feeds the collector spinner that a supervisor uses in the billing dialog. Entries arrive
     * asynchronously from getShoppersLiveData.
     */
    private CollecotorOfSupperVisorAdapter collecotorOfSupperVisorAdapter;
    private RadioGroup OrderSatateRG;
    /**
     * Request codes that tell onActivityResult what a ScanActivity result is for: SCAN_REQUEST for
     * a card number, SCAN_BAR_CODE_REQUEST for a bill barcode.
     */
    private final int SCAN_REQUEST = 200, SCAN_BAR_CODE_REQUEST = 201;
    private DeleteProductsAdapter deleteProductsAdapter;
    private Button addNewProduct;
    /**
     * Point at the fields of the newest billing dialog view. showCompleteDialog rebinds them on
     * every call, and onActivityResult writes scanned values into them.
     */
    private TextInputEditText billTotal, billNum,billNum2;
    /**
     * Check-all box; the fragment is its OnCheckedChangeListener and forwards every change to
     * checkAllProduct.
     */
    private CheckBox selectALL;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the Scandit app key in onCreate, so it is set before any ScanActivity launched
        // from this fragment reads barcodes.
        ScanditLicense.setAppKey("YOUR_SCANDIT_LICENSE_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_details, container, false);
        // The Realm instance is opened before findViews and the observers, because the delete
        // observer runs transactions on it.
        realm = Realm.getDefaultInstance();
        findViews();
        orderDetailsViewModel = new ViewModelProvider(this).get(OrderViewModel.class);
        // Observers are registered before GetOrder is called, so the order and every later
        // response reach the handlers in initViewModelListeners.
        initViewModelListeners();
        if (getArguments() != null) {
            String id = getArguments().getString(Constants.OrderIDIntent);
            Timber.v("order id %s", id);
            orderDetailsViewModel.setOrderID(id);
            orderDetailsViewModel.GetOrder();
            // The order id string also serves as its notification id, so it is parsed with
            // Integer.parseInt; an id that is not numeric throws NumberFormatException here.
            NewMessageNotification.cancelById(getActivity(), Integer.parseInt(id));
            NewMessageNotification.cancelById(getActivity(), 101);
        }
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Checked every time the view is created; if GPS is off, the user is offered the system
        // location settings.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
        // Feature flags on the logged-in shopper reveal the add-patient action, and the card-scan
        // and reminder actions. Both start hidden in the layout.
        if (Prefrences.GetLoggedShopper().isAdd_new_patiant()) {
            add_new_patient.setVisibility(View.VISIBLE);
        }
        if (Prefrences.GetLoggedShopper().isWayak_card_code()) {
            wayak_scan_card.setVisibility(View.VISIBLE);
            add_reminder.setVisibility(View.VISIBLE);
        }
        // The connectivity check here only warns; loading continues either way, and individual
        // actions check again before sending.
        if (!getconnectionStatus())
            Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
        hide_show_delete.setOnClickListener((View v) -> {
            if (deletedProductRec.getVisibility() == View.GONE) {
                deletedProductRec.setVisibility(View.VISIBLE);
                hide_show_delete.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            } else {
                deletedProductRec.setVisibility(View.GONE);
                hide_show_delete.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);

            }
        });
        // Both adapters start empty and are filled by the observers below. A dialog opened before
        // the data arrives therefore shows an empty spinner, and its Done handler asks for the
        // data again.
        questioAdapter = new QuestionAdapter(getActivity(), R.layout.item_question_spiner_layout);
        collecotorOfSupperVisorAdapter = new CollecotorOfSupperVisorAdapter(getActivity(), R.layout.item_question_spiner_layout);
        orderDetailsViewModel.getorderQuestion();
        orderDetailsViewModel.getShoppersList();
        // Each emission with data adds its entries to the adapter; an emission without data still
        // calls notifyDataSetChanged.
        orderDetailsViewModel.getQuestionMutableLiveData().observe(getViewLifecycleOwner(), question -> {
            if (question.getData() != null) {
                questioAdapter.addAll(question.getData());
            }
            questioAdapter.notifyDataSetChanged();
        });
        // A null shopper list is tolerated: nothing is added, and the count is logged as 0.
        orderDetailsViewModel.getShoppersLiveData().observe(getViewLifecycleOwner(), shoppers -> {
            if (shoppers != null) {
                collecotorOfSupperVisorAdapter.addAll(shoppers);
            }
            collecotorOfSupperVisorAdapter.notifyDataSetChanged();
            Timber.v("number of shopper %s", shoppers == null ? 0 : shoppers.size());
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the action buttons and lock state from the current order whenever the fragment
        // resumes, for example after an activity started here returns. It does nothing until the
        // first order has arrived.
        if (order != null) {
            Timber.v("onresume");
            UpdateActionView(Product.ProductsIsCollected(order),Product.IsDeletedProductChecked(order));
            UpdateView();
            if (realm == null) {
                realm = Realm.getDefaultInstance();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled scans and results without data are ignored for both request codes.
        if (data == null || resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case SCAN_REQUEST:
                // Builds the card request from the shopper, customer and order ids plus the
                // scanned code. The loading indicator stays until getInserWayakCard emits.
                String card_number = data.getStringExtra("code");
                Map<String, Object> map = new HashMap<>();
                map.put("shopper_id", Prefrences.GetLoggedShopper().getUser_id());
                map.put("customer_id", order.getCustomer_id());
                map.put("order_id", order.getOrder_id());
                map.put("card_num", card_number);
                Timber.v("wayack check card card_number  " + card_number + " order id " + order.getOrder_id());
                showLoading();
                orderDetailsViewModel.insertWayakCard(map);
                break;
            case SCAN_BAR_CODE_REQUEST:
                // A bill scan is applied only when a billing dialog with its fields has been
                // created; otherwise the result is just logged.
                if (alertDialog_billing != null && billTotal != null && billNum != null) {
                    String barCodeResult = data.getStringExtra("code");
                    // The raw barcode is sent to the server before any parsing, so the server
                    // receives it even when the fields below stay unchanged.
                    orderDetailsViewModel.sendBardcodeData(order.getOrder_id(), barCodeResult);
                    // Defaults to -2 when the extra is missing, which is not CODE128, so such
                    // results go through the digit-run branch.
                    int bar_code_type = data.getIntExtra("bar_code_type", -2);
                    if (bar_code_type == Barcode.SYMBOLOGY_CODE128) {
                        if (barCodeResult != null) {
                            // CODE128 content is split on whitespace: the first token becomes the
                            // bill number and the third the total. For example, "INV55 x 120"
                            // fills billNum with "INV55" and billTotal with "120". With fewer than
                            // three tokens, both fields keep their text.
                            String parts[] = barCodeResult.split("\\s+");
                            if (parts.length > 2) {
                                billNum.setText(parts[0]);
                                billTotal.setText(parts[2]);
                            } else
                                Timber.v("bar code data is less than 3 ");
                        }
                    } else {
                        if (barCodeResult != null) {
                            // Other symbologies are reduced to runs of digits, each with an
                            // optional leading minus sign. The seventh run becomes the bill number
                            // and the eighth the total, so at least eight runs are needed. For
                            // "a1b2c3d4e5f6g77h8.5", the runs are 1,2,3,4,5,6,77,8,5, so billNum
                            // gets "77" and billTotal gets "8". Because the dot breaks a run, a
                            // decimal total keeps only its integer part.
                            Pattern p = Pattern.compile("-?\\d+");
                            Matcher m = p.matcher(barCodeResult);
                            ArrayList<String> arrayList = new ArrayList<>();
                            while (m.find()) {
                                arrayList.add(m.group());
                            }
                            if (arrayList.size() > 7) {
                                billNum.setText("" + arrayList.get(6));
                                billTotal.setText("" + arrayList.get(7));
                            }

                        }
                    }
                } else
                    Timber.v("dialog is null for billing");
                break;
        }
    }

    /**
     * Refreshes the header, count and money labels after the product list changes. Unlike
     * initViews, it does not check getProducts for null, start the timer or attach listeners, and
     * it adds a fixed suffix text after the coupon amount.
     */
    private void updateViewData() {
        StoreNameTV.setText(order.getStore_name());
        OrderIDTV.setText(order.getOrder_id());
        ProductsNumTV.setText(order.getProducts().size() + "");
        OrderTimeAddedTV.setText(order.getDate_added());
        OrderDateTV.setText(order.getDelivery_date());
        DeliveryTimeTV.setText(order.getDelivery_time());
        CustomerNameTV.setText(order.getFirstname() + " " + order.getLastname());
        OrderAddress.setText(order.getShipping_address());
        CustomerCommentTV.setText(order.getCustomer_comment());
        SubTotal.setText(Utils.getTruncateDouble(String.valueOf(order.getSub_total())));
        Total.setText("" + Utils.getTruncateDouble(String.valueOf(order.getTotal())));
        SErviceFee.setText(Utils.getTruncateDouble(String.valueOf(order.getService_fees())));
        // The coupon layout is only ever made visible here; a coupon that later drops to zero
        // leaves it shown with its old value.
        if (order.getCoupon() > 0) {
            rootView.findViewById(R.id.couponLayout).setVisibility(View.VISIBLE);
            coupon_value.setText(order.getCoupon() + " جنيه ");
        }
        deliveryFee.setText(Utils.getTruncateDouble(String.valueOf(order.getShipping_fee())));
        total.setText(Utils.getTruncateDouble(String.valueOf(order.getTotal())));
        if (Prefrences.GetLoggedShopper().isCustom_metro()) {
            delivery_time_lay.setVisibility(View.GONE);
        } else {
            delivery_time_lay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once, for the first order emitted. It fills the labels, starts the countdown and
     * attaches the click handlers that read the order field.
     */
    private void initViews() {
        StoreNameTV.setText(order.getStore_name());
        OrderIDTV.setText(order.getOrder_id());
        if (order.getProducts() != null)
            ProductsNumTV.setText(order.getProducts().size() + "");
        OrderTimeAddedTV.setText(order.getDate_added());
        OrderDateTV.setText(order.getDelivery_date());
        DeliveryTimeTV.setText(order.getDelivery_time());
        CustomerNameTV.setText(order.getFirstname() + " " + order.getLastname());
        OrderAddress.setText(order.getShipping_address());
        CustomerCommentTV.setText(order.getCustomer_comment());
        SubTotal.setText(Utils.getTruncateDouble(String.valueOf(order.getSub_total())));
        Total.setText("" + Utils.getTruncateDouble(String.valueOf(order.getTotal())));
        SErviceFee.setText(Utils.getTruncateDouble(String.valueOf(order.getService_fees())));
        if (order.getCoupon() > 0) {
            rootView.findViewById(R.id.couponLayout).setVisibility(View.VISIBLE);
            coupon_value.setText(order.getCoupon() + "");
        }
        deliveryFee.setText(Utils.getTruncateDouble(String.valueOf(order.getShipping_fee())));
        total.setText(Utils.getTruncateDouble(String.valueOf(order.getTotal())));
        if (Prefrences.GetLoggedShopper().isCustom_metro()) {
            delivery_time_lay.setVisibility(View.GONE);
        } else {
            delivery_time_lay.setVisibility(View.VISIBLE);
        }

        // The countdown is started only here, so the remaining time is worked out from the
        // delivery date and delivery_time_from of the first order emitted.
        counter(Utils.GetRemainingTime(order.getDelivery_date(), order.getDelivery_time_from()));

        OrderMissing.setOnClickListener(this);
        CustomerCallBut.setOnClickListener(this);

        OrderCollectedBut.setOnClickListener(this);
        OrderPayedBut.setOnClickListener(this);
        address_locationPin.setOnClickListener(this);

        products = order.getProducts();
        Timber.v(order.getCs_comment());
        CssCommentTV.setText(order.getCs_comment());
        payment_type.setText(order.getPayment_code());

        timerContainer = rootView.findViewById(R.id.timer_layout);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_btn);

        add_new_patient.setOnClickListener(this);
        wayak_scan_card.setOnClickListener(this);
        add_reminder.setOnClickListener(this);


        // The start-delivery request goes straight to the Retrofit API rather than through the
        // view model, so its result is handled in this callback instead of an observer.
        startOrderToDeliveryBut.setOnClickListener(view -> {
            showLoading();
            new ApiManagerRx().getOrderCallesRx().updateToStartDelivery(Prefrences.GetLoggedShopper().getUser_id(),
                    order.getOrder_id()).enqueue(new Callback<DefaultResponse>() {
                @Override
                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                    hideLoading();
                    Timber.v("StartOrderToDelivery onResponse: " + response.isSuccessful() + " " + response.code());
                    if (response.isSuccessful()) {
                        // The server message is shown whether or not the response reports an
                        // error. Only a response without an error hides the start button, shows
                        // the delivery controls and marks the order in delivery in Realm; later
                        // calls to UpdateActionView then take the in-delivery branch.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        if (!response.body().isError()) {
                            startOrderToDeliveryBut.setVisibility(View.GONE);
                            orderdeliverylayout.setVisibility(View.VISIBLE);
                            Order.setIn_deliveryRealm(order.getOrder_id());
                        }
                    }
                }

                @Override
                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                    hideLoading();
                    Timber.e(t);
                }
            });

        });
        OrderAddress.setOnClickListener(view -> Utils.OpenMap(getActivity(), order.getLat(), order.getLongitude()));
        // Reads the checked outcome: Done maps to DELIVERED, Canceled to NOT_DELIVERD and Returned
        // to DELIVERED_INCOMPLETE. With no button checked, getCheckedRadioButtonId returns -1 and
        // the user is asked to choose a delivery type.
        DeliveredBut.setOnClickListener(view -> {
            int selectedOrdState = OrderSatateRG.getCheckedRadioButtonId();
            int orderstatus = -1;
            final Map<String, Object> map = new HashMap<>();
            if (selectedOrdState == -1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.deliverytype), Toast.LENGTH_LONG).show();
                return;
            }
            if (selectedOrdState == R.id.DoneRB) {
                orderstatus = Order.ORDER_STATUS_ID_DELIVERED;
            } else if (selectedOrdState == R.id.CanceledRB) {
                orderstatus = Order.ORDER_STATUS_ID_NOT_DELIVERD;
            } else if (selectedOrdState == R.id.ReturnedRB) {
                // Returned hands the order to ReturnedOrderActivity. Its DELIVERED_INCOMPLETE
                // status skips the block below, so for this choice the fragment itself sends
                // nothing.
                Intent intent = new Intent(getActivity(), ReturnedOrderActivity.class);
                intent.putExtra("order_id", order.getOrder_id());
                startActivity(intent);
                orderstatus = Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE;

            }
            if (orderstatus != Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE) {
                Timber.v("metro service %s", Prefrences.GetLoggedShopper().isCustom_metro());
                map.put("collector_id", Prefrences.GetLoggedShopper().getUser_id());
                map.put("order_id", order.getOrder_id());
                map.put("status_type", orderstatus);
                // The report carries the collector id, the order id, the chosen status and
                // used_alternate as 1 or 0. The dialog then adds a time, a comment and a question
                // before sending.
                map.put("used_alternate", order.getUsed_alternative() ? 1 : 0);
                metroDeliveOrderdIALOG(map, Prefrences.GetLoggedShopper().isCustom_metro());
            }

        });
        // Tapping a customer comment that is not empty opens the collector-comment dialog
        // (ShowPopUp), whose success marks the order MISSING.
        CustomerCommentTV.setOnClickListener(view -> {
            if (!CustomerCommentTV.getText().toString().isEmpty()) {
                ShowPopUp();
            }
        });
        selectALL.setOnCheckedChangeListener(this);
    }

    private void buildAlertMessageNoGps() {
        // The dialog cannot be dismissed by tapping outside. Yes opens the system location
        // settings, and No only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id1) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("No", (dialog, id1) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void initViewModelListeners() {
        // A null order removes this fragment from its manager. The first non-null order builds the
        // adapters and views. Later emissions only replace the order reference, so both adapters
        // keep showing the lists of the first order object.
        orderDetailsViewModel.getOrderMutableLiveData().observe(getViewLifecycleOwner(), order -> {
            Timber.v("getOrderMutableLiveData");
            if (order == null) {
                getFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            if (this.order == null) {
                this.order = order;
                products = this.order.getProducts();
                productsAdapter = new OrderProductsAdapter(products, this,
                        this.order.getOrder_status_id(),orderDetailsViewModel);
                deleteProductsAdapter= new DeleteProductsAdapter(this.order.getDeletedProduct(),this);

                Timber.v("initViews: getProducts().size %s", this.order.getProducts().size());
                productsRV.setAdapter(productsAdapter);
                LinearLayoutManager productsLayoutManager = new LinearLayoutManager(getActivity());
                LinearLayoutManager deleteProductsLayoutManager = new LinearLayoutManager(getActivity());

                productsRV.setLayoutManager(productsLayoutManager);
                deletedProductRec.setLayoutManager(deleteProductsLayoutManager);
                deletedProductRec.setAdapter(deleteProductsAdapter);

                initViews();
                // Reported to the view model only after the views and adapters are ready, and only
                // for the first emission.
                orderDetailsViewModel.setOpenToOrder(this.order.getOrder_id());
            } else
                this.order = order;
            // Every emission, the first included, recomputes the action buttons and then applies
            // any lock, in that order, so the lock has the last word.
            UpdateActionView(Product.ProductsIsCollected(this.order),Product.IsDeletedProductChecked(this.order));
            UpdateView();
        });
        // Response to SetCollectedStatus. Success moves the screen to the payment step: the
        // collect and add-product buttons are hidden, product editing is turned off, the pay
        // button is shown and PROCESSED is written to the stored order.
        orderDetailsViewModel.getCollectedResponse().observe(getViewLifecycleOwner(), defaultResponse -> {
            hideLoading();
            if (defaultResponse == null) return;
            Toast.makeText(getActivity(), defaultResponse.getMessage(), Toast.LENGTH_LONG).show();
            if (!defaultResponse.isError()) {
                updateOrderTVState();
                OrderCollectedBut.setVisibility(View.GONE);
                addNewProduct.setVisibility(View.GONE);
                productsAdapter.updateEditallow(false);
                OrderPayedBut.setVisibility(View.VISIBLE);
                Order.setOrderStatus(order.getOrder_id(), Order.ORDER_STATUS_ID_PROCESSED);
            }
        });
        orderDetailsViewModel.getPayedResponse().observe(getViewLifecycleOwner(), defaultResponse -> {
            hideLoading();
            if (defaultResponse == null) return;
            Toast.makeText(getActivity(), defaultResponse.getMessage(), Toast.LENGTH_LONG).show();
            // Re-enables the pay button, which the billing dialog's Done handler disables,
            // whatever the outcome, so a failed payment can be retried.
            OrderPayedBut.setClickable(true);

            if (!defaultResponse.isError()) {
                updateOrderTVState();
                Order.setOrderStatus(order.getOrder_id(), Order.ORDER_STATUS_ID_PAID_FOR);
                // After payment a non-collector gets the start-delivery button. A collector
                // instead triggers AssignOrderToDeriver at once, whose result arrives in the next
                // observer.
                if (!Shopper.IsCollector()) {
                    startOrderToDeliveryBut.setVisibility(View.VISIBLE);
                    OrderPayedBut.setVisibility(View.GONE);

                } else {
                    orderDetailsViewModel.AssignOrderToDeriver(order.getOrder_id());
                }

            }
        });
        // Success hides both the start-delivery and pay buttons and refreshes the status label. On
        // error, the buttons stay as they were.
        orderDetailsViewModel.getAssignOrderToDriverResponse().observe(getViewLifecycleOwner(), defaultResponse -> {
            hideLoading();
            if (defaultResponse == null) return;
            Toast.makeText(getActivity(), defaultResponse.getMessage(), Toast.LENGTH_LONG).show();
            if (!defaultResponse.isError()) {
                startOrderToDeliveryBut.setVisibility(View.GONE);
                OrderPayedBut.setVisibility(View.GONE);
                updateOrderTVState();
            }
        });
        orderDetailsViewModel.getOrderStateResponse().observe(getViewLifecycleOwner(), defaultResponse -> {
            hideLoading();
            if (defaultResponse == null) return;
            Toast.makeText(getActivity(), defaultResponse.getMessage(), Toast.LENGTH_LONG).show();
            // Once the server accepts, the local status follows whichever radio button is checked.
            if (!defaultResponse.isError()) {
                int id = OrderSatateRG.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.DoneRB:
                        orderDetailsViewModel.setOrderStatus(order.getOrder_id(), Order.ORDER_STATUS_ID_DELIVERED);
                        break;
                    case R.id.CanceledRB:
                        orderDetailsViewModel.setOrderStatus(order.getOrder_id(), Order.ORDER_STATUS_ID_NOT_DELIVERD);
                        break;
                }
                // The delivery controls close for every accepted outcome, including a checked
                // button that the switch does not handle.
                orderdeliverylayout.setVisibility(View.GONE);
                updateOrderTVState();
            }
        });
        // Response to SetCollectorComment. A null result asks the user to try again. Success
        // stores MISSING and reruns the view update; MISSING is in UpdateView's lock set, so all
        // actions then lock.
        orderDetailsViewModel.getCollectorCommentResponse().observe(getViewLifecycleOwner(), defaultResponse -> {
            Timber.v("getCollectorCommentResponse");
            hideLoading();
            if (defaultResponse == null) {
                Timber.v("onChanged: defaultResponse collector comment null");
                Toast.makeText(getActivity(), "Try Again ", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), defaultResponse.getMessage(), Toast.LENGTH_LONG).show();
            if (!defaultResponse.isError() ){
                Order.setOrderStatus(order.getOrder_id(), Order.ORDER_STATUS_ID_MISSING);
                UpdateActionView(Product.ProductsIsCollected(order),Product.IsDeletedProductChecked(order));
                UpdateView();
            }
        });
        // Network and IO failures are handled alike: loading ends and the same server-error toast
        // is shown. The emitted value is ignored.
        orderDetailsViewModel.getNetworkError().observe(getViewLifecycleOwner(), aBoolean -> {
            hideLoading();
            Toasty.error(getActivity(), R.string.server_error).show();
        });
        orderDetailsViewModel.getIoError().observe(getViewLifecycleOwner(), aBoolean -> {
            hideLoading();
            Toasty.error(getActivity(), R.string.server_error).show();
        });
        // Only success is reported here; the emitted value is not inspected.
        orderDetailsViewModel.getAddPaitentResult().observe(getViewLifecycleOwner(), s -> {
            hideLoading();
            Toasty.success(getActivity(), R.string.add_new_patient_success).show();
        });
        orderDetailsViewModel.getInserWayakCard().observe(getViewLifecycleOwner(), success -> {
            hideLoading();
            Toasty.success(getActivity(), R.string.insert_wayak_card_success).show();
        });
        // Response to deleteProduct. On success, a background Realm transaction moves the product
        // from the active list to the order's deleted list and recomputes the totals. The success
        // callback then pushes the product list into getChangeListOfProducts, which refreshes the
        // labels.
        orderDetailsViewModel.getDeleteProductResponseLiveData().observe(getViewLifecycleOwner(), defaultResponse -> {
            hideLoading();
            if (!defaultResponse.isError()) {
                realm.executeTransactionAsync(realm1 -> {
                    Timber.v("get deleted here with order %s", defaultResponse.getOrder_product_id());
                    Product temp = realm1.where(Product.class)
                            .equalTo("order_product_id", defaultResponse.getOrder_product_id() + "").findFirst();
                    Product result = null;
                    if (temp != null) {
                        result = realm1.copyFromRealm(temp);
                        // copyFromRealm takes a detached copy first, since the managed object can
                        // no longer be used after deleteFromRealm; that copy is what is added to
                        // the deleted list.
                        temp.deleteFromRealm();
                    }
                    // The order is found again inside the transaction by the id from the
                    // arguments, because Realm objects from the UI thread cannot be used on the
                    // transaction's background thread.
                    Order f_order = realm1.where(Order.class).equalTo("order_id", getArguments().getString(Constants.OrderIDIntent)).findFirst();
                    if (result != null && f_order != null) {
                        f_order.getDeletedProduct().add(result);
                        // Sub-total is the sum of the remaining product totals, and total is
                        // sub-total plus shipping minus coupon; service fees are not added. For
                        // example, remaining totals "10.5" and "4.5", shipping 20 and coupon 5
                        // give 15.0 and 30.0. A product total that is not numeric makes
                        // Double.valueOf throw, which fails the transaction and shows the
                        // delete-failure toast.
                        double totalto = 0.0;
                        for (Product product : f_order.getProducts()) {
                            totalto += Double.valueOf(product.getTotal());
                        }
                        f_order.setSub_total(totalto);
                        f_order.setTotal(totalto + f_order.getShipping_fee() - f_order.getCoupon());
                    }
                }, () -> {
                    Toasty.success(getActivity(), R.string.delete_item_done).show();
                    orderDetailsViewModel.getChangeListOfProducts().setValue(order.getProducts());
                }, (Throwable error) -> {
                    Toasty.error(getActivity(), R.string.delete_item_fail).show();
                    Timber.e(error);
                    Timber.e("error herr 2");
                });
                // When the response status is DELETE_WITH_ADD_NEW, AddProductActivity opens at
                // once, without waiting for the Realm transaction to finish.
                if (defaultResponse.getStatus() == Constants.DELETE_WITH_ADD_NEW) {
                    Intent intent = new Intent(getActivity(), AddProductActivity.class);
                    intent.putExtra("order_id", order.getOrder_id());
                    intent.putExtra("store_id", order.getStore_id());
                    startActivity(intent);
                }
            } else {
                Toasty.error(getActivity(), defaultResponse.getMessage()).show();
                Timber.e("error herr 1");
            }
        });
        // A list that becomes empty offers to cancel the order or add a product. The labels are
        // refreshed for any emission, null included.
        orderDetailsViewModel.getChangeListOfProducts().observe(getViewLifecycleOwner(), products1 -> {
            if (products1 != null)
                if (products1.isEmpty())
                    showDialogCancelOrder();
            updateViewData();
        });
        orderDetailsViewModel.getMakeOrderNotVailedLiveData().observe(getViewLifecycleOwner(), defoultResponse -> {
            hideLoading();
            if (!defoultResponse.isError())
                Toasty.success(getActivity(), defoultResponse.getMessage()).show();
            else
                Toasty.error(getActivity(), defoultResponse.getMessage()).show();
        });
        orderDetailsViewModel.getAddReminderREsponse().observe(getViewLifecycleOwner(), defaultResponse -> {
            hideLoading();
            if (!defaultResponse.isError())
                Toasty.success(getActivity(), defaultResponse.getMessage()).show();
            else
                Toasty.error(getActivity(), defaultResponse.getMessage()).show();
        });
        // Result of the undo request sent by returnProdutToOrder. Success adds the returned
        // product to the stored order; failure calls deleteExisitOrder with it. The outcome of the
        // database update is reported by getUpdateOrderDataBase.
        orderDetailsViewModel.getUndoProductResultOnline().observe(getViewLifecycleOwner(),
                updateOrderResponse -> {
                    hideLoading();
                    Timber.e("update item response %s", updateOrderResponse.isError());
                    if (!updateOrderResponse.isError()) {
                        Timber.e("product _image : %s", updateOrderResponse.getProduct().getImage());
                        orderDetailsViewModel.UpdateOrderwithAddedProduct(order.getOrder_id(), updateOrderResponse.getProduct());
                        Toasty.success(getActivity(), updateOrderResponse.getMessage()).show();
                    } else {
                        Timber.e(updateOrderResponse.getMessage());
                        orderDetailsViewModel.deleteExisitOrder(order.getOrder_id(), updateOrderResponse.getProduct());
                        Toasty.error(getActivity(), updateOrderResponse.getMessage()).show();
                    }

                });
        orderDetailsViewModel.getUpdateOrderDataBase().observe(getViewLifecycleOwner(), isInsert -> {
            if (isInsert)
                Toasty.success(getActivity(), R.string.product_added).show();
            else
                Toasty.error(getActivity(), R.string.product_added_fail).show();
        });

    }

    @Override
    public void onClick(View v) {
        // add_product_btn is registered in findViews, before any order exists; the other ids here
        // are registered in initViews after the order has arrived.
        switch (v.getId()) {
            case R.id.CollectedBut:
                // Collecting needs a connection. The loading indicator shows until
                // getCollectedResponse emits.
                if (!getconnectionStatus()) {
                    Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
                    return;
                }
                showLoading();
                orderDetailsViewModel.SetCollectedStatus(order.getOrder_id(), Prefrences.GetLoggedShopper().getUser_id());
                break;
            case R.id.missingBut:
                // The missing-products screen gets the order id, store time, date added and
                // customer phone; this path does no connectivity check.
                Intent missingIntent = new Intent(getActivity(), missingProductsActivity.class);
                missingIntent.putExtra("order_id", order.getOrder_id());
                missingIntent.putExtra("store_time", order.getStore_time());
                missingIntent.putExtra("date_added", order.getDate_added());
                missingIntent.putExtra("user_phone", order.getTelepohne());
                startActivity(missingIntent);
                break;
            case R.id.payedBut:
                showCompleteDialog();
                break;
            case R.id.CustomerCallBut:
                // An empty phone number shows a toast. Otherwise ACTION_DIAL opens the dialer with
                // the number filled in, and the user places the call.
                if (order.getTelepohne().isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.NoPhoneAvel), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Timber.v("onClick: %s", order.getTelepohne());
                intent.setData(Uri.parse("tel:" + order.getTelepohne()));
                startActivity(intent);
                break;
            case R.id.wayak_scan_card:
                // The scanned card number comes back in onActivityResult under SCAN_REQUEST.
                startActivityForResult(new Intent(getActivity(), ScanActivity.class), SCAN_REQUEST);
                break;
            case R.id.add_new_patient:
                if (!getconnectionStatus()) {
                    Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Starts the patient request with the customer and shopper ids; the dialog adds
                // name and phone before sending.
                Map<String, Object> map = new HashMap<>();
                map.put("customer_id", order.getCustomer_id());
                map.put("shopper_id", Prefrences.GetLoggedShopper().getUser_id());
                showAddPatientDialog(map);
                break;
            case R.id.add_reminder:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                View dialogMSG = LayoutInflater.from(getActivity()).inflate(R.layout.item_ayak_reminder_dialog, null, false);
                alertDialogBuilder.setView(dialogMSG);
                // Cannot be dismissed by tapping outside, so the cancel icon is the only way to
                // close it without sending.
                alertDialogBuilder.setCancelable(false);
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
                TextView add_reminder = dialogMSG.findViewById(R.id.add_reminder);
                ImageView cancel_add_reminder = dialogMSG.findViewById(R.id.cancel_add_reminder);
                EditText reminder_value = dialogMSG.findViewById(R.id.reminder_value);
                RadioGroup reminder_type = dialogMSG.findViewById(R.id.reminder_type);
                cancel_add_reminder.setOnClickListener((view) -> {
                    alert.dismiss();
                });
                add_reminder.setOnClickListener((view) -> {
                    // A blank or whitespace-only value shows an error and keeps the dialog open.
                    if (reminder_value.getText().toString().trim().isEmpty()) {
                        reminder_value.setError(getResources().getString(R.string.add_reminder_error));
                        return;
                    }
                    Map<String, Object> firstMap = new HashMap<>();
                    firstMap.put("order_id", order.getOrder_id());
                    firstMap.put("credit", reminder_value.getText().toString().trim());
                    // reminder_type is 1 for the customer option and 2 for the other one. With
                    // neither checked, the key is left out of the request.
                    switch (reminder_type.getCheckedRadioButtonId()) {
                        case R.id.customer_reminder:
                            firstMap.put("reminder_type", 1);
                            break;
                        case R.id.wayak_reminder:
                            firstMap.put("reminder_type", 2);
                            break;
                    }
                    showLoading();
                    // The dialog closes right after sending; the result is shown by the
                    // getAddReminderREsponse observer.
                    orderDetailsViewModel.addReminder(firstMap);
                    alert.dismiss();
                });
                break;
            case R.id.add_product_btn: {
                if (!getconnectionStatus()) {
                    Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Requires a connection. AddProductActivity receives the order and store ids.
                Intent addIntent = new Intent(getActivity(), AddProductActivity.class);
                addIntent.putExtra("order_id", order.getOrder_id());
                addIntent.putExtra("store_id", order.getStore_id());
                startActivity(addIntent);
                break;
            }
            case R.id.address_locationPin:
                if (order != null) {
                    Utils.OpenMap(getContext(), order.getLat(), order.getLongitude());
                }
                break;
        }
    }

    /**
     * The map passed in already holds customer_id and shopper_id. Each save puts the name and
     * phone into that same map, so a later save overwrites them rather than adding duplicates.
     */
    private void showAddPatientDialog(Map<String, Object> map) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogMSG = LayoutInflater.from(getActivity()).inflate(R.layout.add_new_patien_dialog, null, false);
        alertDialogBuilder.setView(dialogMSG);
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        EditText patent_name = dialogMSG.findViewById(R.id.patent_name);
        EditText patent_phone = dialogMSG.findViewById(R.id.patent_phone);

        dialogMSG.findViewById(R.id.save_newPatent).setOnClickListener(v -> {
            String name = patent_name.getText().toString();
            String phone = patent_phone.getText().toString();
            // The name must not be blank. The phone must match android.util.Patterns.PHONE as a
            // whole, because matches() is used rather than find().
            if (name.trim().isEmpty()) {
                Toasty.error(getActivity(), R.string.patient_name_error).show();
                return;
            }
            if (!Patterns.PHONE.matcher(phone).matches()) {
                Toasty.error(getActivity(), R.string.patient_phone_error).show();
                return;
            }
            map.put("patient_name", name);
            map.put("patient_phone", phone);
            showLoading();
            orderDetailsViewModel.addNewPatiet(map);
            // The dialog closes once the request is sent; success is reported by
            // getAddPaitentResult, and failures by the error observers.
            alert.cancel();
        });
    }

    /**
     * Inflates a new bill view on every call and rebinds billTotal, billNum and billNum2 to it, so
     * a later barcode result fills the newest fields.
     */
    private void showCompleteDialog() {
        View view = getLayoutInflater().inflate(R.layout.collected_alert, null);
        billTotal = view.findViewById(R.id.bill_total);
        billNum = view.findViewById(R.id.billNum);
        billNum2 = view.findViewById(R.id.billNum2);
        Spinner driver = view.findViewById(R.id.drivers_spinner);
        driver.setAdapter(collecotorOfSupperVisorAdapter);

        TextView spinnerCollectorTitle = view.findViewById(R.id.spinnerCollectorTitle);

        // Only a supervisor sees the collector spinner, and only a supervisor's payment names a
        // collector.
        if (Prefrences.GetLoggedShopper().getRole() == Shopper.ROLE_SUBER_VISOR)
        {
            driver.setVisibility(View.VISIBLE);
            spinnerCollectorTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            driver.setVisibility(View.GONE);
            spinnerCollectorTitle.setVisibility(View.GONE);
        }

        // A new dialog is built on the new view unless the last one is still showing.
        if (alertDialog_billing == null || !alertDialog_billing.isShowing())
            alertDialog_billing = new AlertDialog.Builder(getActivity()).setView(view).show();
        // The billing dialog can only be closed through its own Done and cancel buttons.
        alertDialog_billing.setCancelable(false);
        view.findViewById(R.id.Done).setOnClickListener(v1 -> {

            String Number = billNum.getText().toString();
            String Number2 = billNum2.getText().toString();
            String Total = billTotal.getText().toString();

            // Bill number and total are required; the second bill number is optional.
            if (!ValidateInput(billNum, Number))
                return;

            if (!ValidateInput(billTotal, Total))
                return;

            // A second bill number is joined with a comma: "1001" and "1002" are sent as
            // "1001,1002", while a blank second field leaves "1001".
            if (!Number2.trim().isEmpty())
            {
                Number = Number + "," + Number2;
            }
            if (Prefrences.GetLoggedShopper().getRole() == Shopper.ROLE_SUBER_VISOR)
            {
                // With no collector loaded, the shopper list is requested again and the dialog
                // stays open, so the user can pick after it fills.
                if (driver.getSelectedItem() == null)
                {
                    orderDetailsViewModel.getShoppersList();
                    return;
                }

                showLoading();
                orderDetailsViewModel.SetPayedStatus(order.getOrder_id(), Number, Total, ((TempShopper)driver.getSelectedItem()).getUserId());
            }
            else
            {
                showLoading();
                orderDetailsViewModel.SetPayedStatus(order.getOrder_id(), Number, Total);
            }
            // The dialog closes and the pay button stops responding to taps until getPayedResponse
            // emits.
            alertDialog_billing.cancel();
            OrderPayedBut.setClickable(false);
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> alertDialog_billing.cancel());
        // The scan button is revealed only for metro shoppers and supervisors, but its handler is
        // attached in every case.
        if (Prefrences.GetLoggedShopper().isCustom_metro() || Prefrences.GetLoggedShopper().getRole() == Shopper.ROLE_SUBER_VISOR)
            view.findViewById(R.id.scan_bar_code_btn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.scan_bar_code_btn).setOnClickListener(view2 ->
                startActivityForResult(new Intent(getActivity(), ScanActivity.class), SCAN_BAR_CODE_REQUEST));
    }

    /**
     * Asks for a collector comment and sends it with the order and shopper ids; the
     * getCollectorCommentResponse observer then marks the order MISSING on success.
     */
    private void ShowPopUp() {
        View dialogView = getLayoutInflater().inflate(R.layout.comment_missing, null);
        EditText comment = dialogView.findViewById(R.id.collector_comment);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).show();
        dialogView.findViewById(R.id.Done).setOnClickListener(v1 -> {
            // An empty comment is refused with a required error, and a missing connection with a
            // Snackbar; in both cases the dialog stays open.
            if (comment.getText().toString().isEmpty()) {
                comment.setError(getActivity().getResources().getString(R.string.required));
                comment.requestFocus();
                return;
            }
            if (!getconnectionStatus()) {
                Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
                return;
            }
            showLoading();
            orderDetailsViewModel.SetCollectorComment(order.getOrder_id(), Prefrences.GetLoggedShopper().getUser_id(), comment.getText().toString());
            alertDialog.cancel();
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(v -> alertDialog.cancel());
    }

    /**
     * Only an empty string fails, because the text is not trimmed, so "  " passes. On failure the
     * field shows the required error and takes focus.
     */
    public boolean ValidateInput(TextInputEditText editText, String text) {
        if (text.isEmpty()) {
            editText.setError(getActivity().getResources().getString(R.string.required));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Starts the timer that onDestroy cancels. A remaining time of zero or less makes
     * CountDownTimer call onFinish at once.
     */
    public void counter(long remainningTime) {
        countDownTimer = new CountDownTimer(remainningTime, 1000) {
            boolean colorChanged = false, color_red = false;

            // Minutes and seconds are reduced modulo 60 and shown without zero padding. For
            // example, 90,061,000 ms is 25 h 1 m 1 s and displays as "25 : 1: 1".
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                // Hours are not reduced modulo 24, so a wait longer than a day shows more than 24
                // hours.
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hours = (int) (millisUntilFinished / (1000 * 60 * 60));
                // colorChanged is never set to true, so during the last 30 minutes the background
                // flips between red and blue on every one-second tick.
                if (hours == 0 && minutes < 30) {
                    if (!colorChanged) {
                        if (color_red) {
                            timerContainer.setBackgroundColor(Color.BLUE);
                            color_red = false;
                        } else {
                            timerContainer.setBackgroundColor(Color.RED);
                            color_red = true;
                        }
                        timerContainer.setAnimation(animation);
                    }
                }
                OrderRemainningTimeTv.setText(hours + " : " + minutes + ": " + seconds);

            }

            // On finish the background turns red and a fixed literal text replaces the countdown.
            public void onFinish() {
                timerContainer.setBackgroundColor(Color.RED);
                OrderRemainningTimeTv.setText("الوقت انتهى");
            }

        };
        countDownTimer.start();
    }

    /**
     * Binds every view the fragment uses; it must run before any method that touches these fields.
     */
    private void findViews() {
        hide_show_delete = rootView.findViewById(R.id.hide_show_delete);
        StoreNameTV = rootView.findViewById(R.id.StoreNameTV);
        OrderIDTV = rootView.findViewById(R.id.OrderID_TV);
        order_status = rootView.findViewById(R.id.order_status);
        ProductsNumTV = rootView.findViewById(R.id.ProductsNumTV);
        OrderTimeAddedTV = rootView.findViewById(R.id.OrderTimeAddedTV);
        OrderDateTV = rootView.findViewById(R.id.OrderDateTV);
        DeliveryTimeTV = rootView.findViewById(R.id.DeliveryTimeTV);
        CustomerNameTV = rootView.findViewById(R.id.CustomerNameTV);
        CustomerCommentTV = rootView.findViewById(R.id.CustomerCommentTV);
        OrderRemainningTimeTv = rootView.findViewById(R.id.OrderRemainningTimeTv);
        CustomerCallBut = rootView.findViewById(R.id.CustomerCallBut);
        OrderAddress = rootView.findViewById(R.id.OrderAddress);
        SubTotal = rootView.findViewById(R.id.SubTotal);
        deliveryFee = rootView.findViewById(R.id.deliveryFee);
        SErviceFee = rootView.findViewById(R.id.SErviceFee);
        Total = rootView.findViewById(R.id.Total);
        total = rootView.findViewById(R.id.Ordertotal);
        productsRV = rootView.findViewById(R.id.productsRV);
        deletedProductRec = rootView.findViewById(R.id.deleted_product);
        CssCommentTV = rootView.findViewById(R.id.CssCommentTV);
        payment_type = rootView.findViewById(R.id.payment_type);
        coupon_value = rootView.findViewById(R.id.coupon_value);
        OrderMissing = rootView.findViewById(R.id.missingBut);
        deletedmessage=rootView.findViewById(R.id.deletedmessage);
        startOrderToDeliveryBut = rootView.findViewById(R.id.startOrderToDeliveryBut);
        OrderCollectedBut = rootView.findViewById(R.id.CollectedBut);
        OrderPayedBut = rootView.findViewById(R.id.payedBut);
        orderdeliverylayout = rootView.findViewById(R.id.orderdeliverylayout);
        delivery_time_lay = rootView.findViewById(R.id.delivery_time_lay);
        show_lay_deleted = rootView.findViewById(R.id.show_lay_deleted);

        OrderSatateRG = rootView.findViewById(R.id.OrderSatateRG);
        selectALL = rootView.findViewById(R.id.check_all_btn);
        DeliveredBut = rootView.findViewById(R.id.DeliveredBut);
        addNewProduct = rootView.findViewById(R.id.add_product_btn);
        add_new_patient = rootView.findViewById(R.id.add_new_patient);
        wayak_scan_card = rootView.findViewById(R.id.wayak_scan_card);
        add_reminder = rootView.findViewById(R.id.add_reminder);
        address_locationPin = rootView.findViewById(R.id.address_locationPin);
        timerContainer = rootView.findViewById(R.id.timer_layout);
        // Attached here, unlike the other buttons, so the add-product tap works even before
        // initViews runs.
        addNewProduct.setOnClickListener(this);

    }

    /**
     * Picks the action buttons for the current order. Checked deleted products override
     * everything. Otherwise the status decides: PROCESSED shows payment; PAID_FOR shows the
     * delivery controls or the start button for non-collectors; any other case, collectors with
     * PAID_FOR included, falls to the collection rules. Each branch changes only the views it
     * names, so the others keep their earlier state.
     */
    public void UpdateActionView(boolean oredrIscollected,boolean deletedChecked) {
        Timber.v("UpdateActionView: %s", order.getOrder_status_id());
        // The first argument comes from Product.ProductsIsCollected and the second from
        // Product.IsDeletedProductChecked, both computed on the same order by every caller.
        if (deletedChecked) {
            deletedmessage.setVisibility(View.VISIBLE);
            OrderMissing.setVisibility(View.GONE);
            selectALL.setVisibility(View.GONE);
            OrderCollectedBut.setVisibility(View.GONE);
        } else {
            deletedmessage.setVisibility(View.GONE);
            if(order.getOrder_status_id()==Order.ORDER_STATUS_ID_PROCESSED) {
                OrderPayedBut.setVisibility(View.VISIBLE);
            }
            else
                if (order.getOrder_status_id() == Order.ORDER_STATUS_ID_PAID_FOR &&
                        order.isIn_delivery() && !Shopper.IsCollector())
                {
                    orderdeliverylayout.setVisibility(View.VISIBLE);
                }
            else
                    if (order.getOrder_status_id()==Order.ORDER_STATUS_ID_PAID_FOR && !Shopper.IsCollector()){
                        startOrderToDeliveryBut.setVisibility(View.VISIBLE);
                        addNewProduct.setVisibility(View.GONE);
                        productsAdapter.updateEditallow(false);
                    }
                else {
                        // Drivers change nothing in this branch. For other roles, an order whose
                        // products are all collected shows the Collected button and stops product
                        // editing.
                        if (oredrIscollected && !Shopper.IsDriver()) {
                            OrderMissing.setVisibility(View.GONE);
                            productsAdapter.updateEditallow(false);
                            OrderCollectedBut.setVisibility(View.VISIBLE);
                        } else if (!oredrIscollected && !Shopper.IsDriver()) {
                            Timber.v("have permision to edit %s", Prefrences.GetLoggedShopper().isEdit_product());
                            if (Prefrences.GetLoggedShopper().isEdit_product()) {
                                addNewProduct.setVisibility(View.VISIBLE);
                                productsAdapter.updateEditallow(true);
                            } else {
                                OrderMissing.setVisibility(View.VISIBLE);
                                // The listener is removed while the box is reset to unchecked, so
                                // this reset does not send checkAllProduct(false) to the view
                                // model.
                                selectALL.setOnCheckedChangeListener(null);
                                selectALL.setChecked(false);
                                selectALL.setOnCheckedChangeListener(this);
                                selectALL.setVisibility(View.VISIBLE);
                            }
                            OrderCollectedBut.setVisibility(View.GONE);
                        }
                }
        }
    }

    public void updateOrderTVState() {
        // Color and status name come from the Order helpers. The text reads "( " + customer type +
        // ")" + status name; customer type "A" gives "( A)" followed by the status name.
        order_status.setBackgroundColor(getResources().getColor(Order.orderStatusIdColorResourceId(order)));
        order_status.setText("( " + order.getCustomer_type() + ")" + getResources().getString(Order.orderStatusIdNameResourceId(order)));

    }
    public void UpdateView(){
        // Called after UpdateActionView by every caller, so a lock hides whatever that method just
        // showed.
        updateOrderTVState();
        /* lock all actions when the order is cancelled, not due today or in one of these states */
        TreeSet<Integer> set = new TreeSet<Integer>();
        set.add(Order.ORDER_STATUS_ID_MISSING);
        set.add(Order.ORDER_STATUS_ID_DELIVERED);
        set.add(Order.ORDER_STATUS_ID_NOT_DELIVERD);
        set.add(Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE);
        // PAID_FOR is added to the lock set only for collectors; other roles keep the delivery
        // controls on a paid order.
        if (Shopper.IsCollector())
            set.add(Order.ORDER_STATUS_ID_PAID_FOR);
        boolean lockAction =Utils.BooleanOperators.in(order.getOrder_status_id(),set);
        if (Order.OrderCancelled(order) || !Order.shouldBeDeliveredToday(order)|| lockAction) {
            lockAllAction();
        }
    }

    /**
     * Disables the address and call views, replaces the timer text and hides every action. The
     * countdown keeps running, so a later tick overwrites the timer text again.
     */
    public void lockAllAction() {

       Timber.e( "lockAllAction: ");
       OrderAddress.setEnabled(false);
        OrderRemainningTimeTv.setText(getString(R.string.order_stoped));
        CustomerCallBut.setEnabled(false);
        OrderMissing.setVisibility(View.GONE);
        selectALL.setVisibility(View.GONE);
        addNewProduct.setVisibility(View.GONE);
        productsAdapter.updateEditallow(false);
        deletedmessage.setVisibility(View.GONE);
        OrderCollectedBut.setVisibility(View.GONE);
        OrderPayedBut.setVisibility(View.GONE);
        orderdeliverylayout.setVisibility(View.GONE);
    }

    /* this will  called on any item check  */
    @Override
    public void onChange(String orderProductId, String orderId, int collectionStatus) {
        Timber.v("onChange");
        // The buttons are recomputed from the order's products as they stand, and only then is the
        // new collection status passed to the view model.
        UpdateActionView(Product.ProductsIsCollected(order),Product.IsDeletedProductChecked(order));
        UpdateView();
        orderDetailsViewModel.setProductToCollected(orderProductId, orderId, collectionStatus);
    }

    @Override
    public void delateBasedOnuser(Product product) {
        if (!getconnectionStatus()) {
            Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
            return;
        }
        showLoading();
        orderDetailsViewModel.deleteProduct(product.getOrder_id(), product.getOrder_product_id(), Constants.DELETE_USER_BASED);
    }

    @Override
    public void productMissing(Product product) {
        if (!getconnectionStatus()) {
            Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
            return;
        }
        showLoading();
        orderDetailsViewModel.deleteProduct(product.getOrder_id(), product.getOrder_product_id(), Constants.DELETE_MISSING);

    }

    @Override
    public void delectCurrentProductAndAddNew(Product product) {
        if (!getconnectionStatus()) {
            Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
            return;
        }
        showLoading();
        orderDetailsViewModel.deleteProduct(product.getOrder_id(), product.getOrder_product_id(), Constants.DELETE_WITH_ADD_NEW);
    }

    @Override
    public void deleteQuantityLess(Product product) {
        if (!getconnectionStatus()) {
            Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
            return;
        }
        showLoading();
        orderDetailsViewModel.deleteProduct(product.getOrder_id(), product.getOrder_product_id(), Constants.DELETE_QUANTITY);
    }

    @Override
    public void deleteBadQuality(Product product) {
        if (!getconnectionStatus()) {
            Snackbar.make(rootView.findViewById(R.id.parent_layout), R.string.internetConnectionError, Snackbar.LENGTH_LONG).show();
            return;
        }
        showLoading();
        orderDetailsViewModel.deleteProduct(product.getOrder_id(), product.getOrder_product_id(), Constants.DELETE_BAD_QUALITY);
    }

    @Override
    public void moveToProductDeatails(Product product, Boolean isProductHasPerchage, int index) {
        Intent intent = new Intent(getActivity(), productDetails.class);
        intent.putExtra("order_id", product.getOrder_id());
        intent.putExtra("editable", true);
        intent.putExtra("position", index);
        startActivity(intent);
    }

    /**
     * Shown when the product list becomes empty, and the user must pick one of the two buttons.
     * Yes sends makeOrderNotVailed with the order and user ids; the other button opens
     * AddProductActivity for this order and store.
     */
    private void showDialogCancelOrder() {
        AlertDialog.Builder aleretbuilder = new AlertDialog.Builder(getActivity());
        aleretbuilder.setTitle(R.string.cancel_order_message);
        aleretbuilder.setCancelable(false);
        aleretbuilder.setPositiveButton(R.string.Yes, (dialogInterface, i) -> {
            Map<String, Object> map = new HashMap<>();
            map.put("order_id", order.getOrder_id());
            map.put("user_id", Prefrences.GetLoggedShopper().getUser_id());
            showLoading();
            orderDetailsViewModel.makeOrderNotVailed(map);
        });
        aleretbuilder.setNegativeButton(R.string.add_new_Product, (dialogInterface, i) -> {
            Intent intent = new Intent(getActivity(), AddProductActivity.class);
            intent.putExtra("order_id", order.getOrder_id());
            intent.putExtra("store_id", order.getStore_id());
            startActivity(intent);
            dialogInterface.cancel();
        });
        aleretbuilder.create().show();
    }


    /**
     * Collects the delivery details and sends the final report. The map already holds the
     * collector, order, status and used_alternate; Done adds delivered_at, comment and question.
     */
    private void metroDeliveOrderdIALOG(Map<String, Object> map, Boolean isMetro) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogMSG = LayoutInflater.from(getActivity()).inflate(R.layout.metro_deliver_order_dialog, null, false);
        alertDialogBuilder.setView(dialogMSG);
        ImageView cancelBtn = dialogMSG.findViewById(R.id.cancel_btn);
        TextView timerTv = dialogMSG.findViewById(R.id.timer);
        TextView timerTvTitle = dialogMSG.findViewById(R.id.timer_title);
        EditText comment = dialogMSG.findViewById(R.id.comment);
        Button done = dialogMSG.findViewById(R.id.done);
        Spinner question_spinner = dialogMSG.findViewById(R.id.question_spinner);
        question_spinner.setAdapter(questioAdapter);
        alertDialogBuilder.setCancelable(false);
        // The time row is shown only to metro shoppers reporting a status other than NOT_DELIVERD.
        if ((int) map.get("status_type") == Order.ORDER_STATUS_ID_NOT_DELIVERD || !isMetro) {
            timerTv.setVisibility(View.GONE);
            timerTvTitle.setVisibility(View.GONE);
        }
        // For DELIVERED the question spinner is hidden but still read by Done, so the report
        // carries its selected question, and an unloaded question list still stops the send.
        if ((int) map.get("status_type") == Order.ORDER_STATUS_ID_DELIVERED) {
            question_spinner.setVisibility(View.GONE);
        }
        // Starts with the current time as HH:mm:ss, taken from the second element returned by
        // getcurrentDateAndTime.
        timerTv.setText(getcurrentDateAndTime()[1]);
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        timerTv.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);
            // Launch Time Picker Dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                    (view1, hourOfDay, minute) -> timerTv.setText(hourOfDay + ":" + minute), mHour, mMinute, true);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });
        done.setOnClickListener(view -> {
            // When no question is available, the questions are requested again and the dialog
            // stays open. The loading shown here is cleared only by a later response that hides
            // it.
            Question selectedQuestion = questioAdapter.getItem(question_spinner.getSelectedItemPosition());
            if (selectedQuestion == null) {
                showLoading();
                orderDetailsViewModel.getorderQuestion();
                return;
            }
            int selectedQuestion_id = selectedQuestion.getId();
            if (comment.getText().toString().isEmpty()) {
                Toasty.error(getActivity(), R.string.comment_error).show();
                return;
            }
            // For non-metro shoppers the time field is hidden, so delivered_at is the HH:mm:ss
            // text captured when the dialog opened; a metro shopper's is the time picked.
            map.put("delivered_at", timerTv.getText().toString());
            map.put("comment", comment.getText().toString());
            map.put("question", selectedQuestion_id);
            showLoading();
            orderDetailsViewModel.SetOrderDeliveryStatus(map);
            // The delivery status is already sent, so the dialog closes before the location lookup,
            // whose exceptions are swallowed.
            alert.cancel();
            // Only for shoppers with the location flag. GPS is tried first, then the network
            // provider. Without either location permission the handler returns, and a null
            // last-known location throws inside the try, so in both cases no location is sent.
            if (Prefrences.GetLoggedShopper().isUser_location()) {
                // send the last known location of the shopper with the order
                try {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        orderDetailsViewModel.updateOrderLocation(order.getOrder_id(),
                                location.getLatitude(), location.getLongitude());
                    } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        orderDetailsViewModel.updateOrderLocation(order.getOrder_id(),
                                location.getLatitude(), location.getLongitude());
                    }
                } catch (Exception e) {
                }
            }
        });
        cancelBtn.setOnClickListener(v -> {
            alert.cancel();
        });
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" and splits it on the space, giving the
     * date at index 0 and the time at index 1. Locale.US keeps ASCII digits whatever the device
     * locale.
     */
    private String[] getcurrentDateAndTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String currentDate = sdf.format(new Date());
        return currentDate.split(" ");
    }

    @Override
    public void returnProdutToOrder(Product product) {
        // A detached copy is used so that the getters and Gson read plain field values rather than
        // a live Realm object.
        Product detachedProduct=realm.copyFromRealm(product);
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", detachedProduct.getOrder_id());
        map.put("product_id",detachedProduct.getProduct_id());
        map.put("order_line",detachedProduct.getOrder_product_id());
        map.put("language_id",1);
        map.put("product_quantity",detachedProduct.getQuantity());
        map.put("product_weight",detachedProduct.getWeight());
        map.put("undo",1);
        // The whole product is sent again as JSON under new_product, alongside its ids, quantity,
        // weight and undo flag. The response is handled by the getUndoProductResultOnline
        // observer.
        map.put("new_product",new Gson().toJson(detachedProduct));
        map.put("user_id", Prefrences.GetLoggedShopper().getUser_id());
        Timber.v("order_id :%s",detachedProduct.getOrder_id());
        Timber.v("product_id: %s", detachedProduct.getProduct_id());
        Timber.v("order_line : %s", detachedProduct.getOrder_product_id());
        Timber.v("product_quantity %s", detachedProduct.getQuantity());
        Timber.v("product_weight %s", detachedProduct.getWeight());
        Timber.v("undo %s",1);
        Timber.v("new_product : %s",new Gson().toJson(detachedProduct));
        Timber.v("user_id : %s",Prefrences.GetLoggedShopper().getUser_id());
                orderDetailsViewModel.addNewProductToorder(map);
                showLoading();
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so that no ticks keep updating views after the fragment is
        // destroyed.
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only selectALL uses this listener. Resets in UpdateActionView detach it first, so only
        // user taps reach checkAllProduct.
        orderDetailsViewModel.checkAllProduct(isChecked);
    }
}
