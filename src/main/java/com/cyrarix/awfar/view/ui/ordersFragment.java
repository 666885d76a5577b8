/*
 * Shows the logged-in shopper's orders from a Realm database in a list and handles the actions on
 * each order: filter, sort, delivery status, receipt printing, transfer, payment and delete. The
 * adapter receives this fragment as its OrderDeliveryCallBack and calls back into it. Those
 * callbacks open dialogs whose input goes to the activity-scoped OrderViewModel. The LiveData
 * observers registered in onViewCreated then update the local Realm, show toasts and close the
 * loading dialog. One Realm instance, the filter flag and the billing dialog's fields are shared
 * between click handlers and onActivityResult. Views are bound in onCreateView before
 * onViewCreated wires adapters and observers, and the Realm is closed in onDestroy.
 */
package com.cyrarix.awfar.view.ui;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.base.BaseFragment;
import com.cyrarix.awfar.callbacks.OrderDeliveryCallBack;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.model.TempShopper;
import com.cyrarix.awfar.view.FilterActivity;
import com.cyrarix.awfar.view.MainActivity;
import com.cyrarix.awfar.view.ScanActivity;
import com.cyrarix.awfar.view.adapter.CollecotorOfSupperVisorAdapter;
import com.cyrarix.awfar.view.adapter.OrdersAdapter;
import com.cyrarix.awfar.view.adapter.QuestionAdapter;
import com.cyrarix.awfar.viewmodel.OrderViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.nbbse.mobiprint3.Printer;
import com.scandit.recognition.Barcode;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import timber.log.Timber;

/**
 * The adapter gets this instance as its callback, so delivery, print, transfer, pay and delete
 * clicks on a row all come back to the overridden methods below.
 */
public class ordersFragment extends BaseFragment implements OrderDeliveryCallBack {

    private View ordersView;
    private OrdersAdapter ordersAdapter;
    private CollecotorOfSupperVisorAdapter collecotorOfSupperVisorAdapter;
    private RecyclerView OrdersRV;
    private ShopperTransFragment shopperTransFragment;
    private QuestionAdapter questioAdapter;
    private LocationManager locationManager;
    private FloatingActionButton filerButton;
    private FloatingActionButton sortBtn;
    /**
     * These fields point at the inputs of the latest billing dialog; onActivityResult writes
     * scanned bill numbers and totals into them, so they must belong to the dialog on screen.
     */
    private TextInputEditText billTotal, billNum, billNum2;
    /**
     * Reused while it is showing; showCompleteDialog builds a new dialog only when this is null or
     * no longer showing.
     */
    private AlertDialog alertDialog_billing;
    /**
     * Request codes that onActivityResult uses to tell results apart: card scan, bill barcode
     * scan, and filter screen.
     */
    private final int SCAN_REQUEST = 200;
    private final int SCAN_BAR_CODE_REQUEST = 202;
    private final int FILTER_REQUEST=201;
    /**
     * True while the adapter shows filter results; the filter button then clears the filter
     * instead of opening FilterActivity.
     */
    private Boolean filter = false;
    /**
     * Shared by every query in this fragment; opened lazily in onResume or onViewCreated and
     * closed in onDestroy.
     */
    private Realm realm;
    private OrderViewModel orderViewModel;
    private Disposable disposable;

    public ordersFragment() {
    }

    @Override
    public void onResume() {
        // Opens the shared Realm on the first resume if onViewCreated has not already done so;
        // later resumes reuse the same instance.
        super.onResume();

        if (realm == null)
            realm = Realm.getDefaultInstance();

        Order.getAllOrdersByDistance(realm);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so the view model and its LiveData outlive this fragment's view.
        orderViewModel = new ViewModelProvider(getActivity()).get(OrderViewModel.class);
        // One transfer dialog instance per view; transferOrder shows it, and the loading observer
        // dismisses it for non-supervisors once loading ends.
        shopperTransFragment = new ShopperTransFragment();

        // OrdersRV is already set here because onCreateView runs before onViewCreated. The adapter
        // below depends on that. One Realm serves the fragment's views and is closed in onDestroy.
        if (realm == null)
            realm = Realm.getDefaultInstance();
        RealmResults<Order> orders = Order.getAllOrdersByDistance(realm);
        Timber.v("shopper id %s", Prefrences.GetLoggedShopper().getUser_id());

        // The adapter gets live RealmResults sorted by distance, so Realm changes show in the
        // list. The cast requires the host activity to be a MainActivity.
        ordersAdapter = new OrdersAdapter(orders, this, (MainActivity) getActivity());
        collecotorOfSupperVisorAdapter = new CollecotorOfSupperVisorAdapter(getActivity(), R.layout.item_question_spiner_layout);


        OrdersRV.setAdapter(ordersAdapter);
        OrdersRV.setItemAnimator(new SlideInLeftAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        OrdersRV.setLayoutManager(layoutManager);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The GPS prompt appears each time the view is created while the GPS provider is off.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }

        // true shows the activity's progress dialog. false hides it and, except for supervisors,
        // also dismisses the transfer dialog, which closes it after a transfer request finishes.
        orderViewModel.getShowLoading().observe(getViewLifecycleOwner(), showLoading -> {
            if (showLoading)
                ((BaseActivity) getActivity()).showdialog();
            else {
                if (Prefrences.GetLoggedShopper().getRole() != Shopper.ROLE_SUBER_VISOR) {
                    shopperTransFragment.dismiss();
                }
                ((BaseActivity) getActivity()).dissmissDialog();
            }
        });
        // The progress dialog is closed before the null check, so even a null response ends the
        // loading state.
        orderViewModel.getAdapterOrderStateResponse().observe(getViewLifecycleOwner(), response -> {
            ((BaseActivity) getActivity()).dissmissDialog();


            if (response == null) {
                return;
            }
            // On success the new status is written into the local Realm, so the live adapter data
            // updates the row without another fetch; on error only a toast is shown.
            if (!response.isError()) {
                Order.setOrderStatus(response.getOrder_id(), response.getStatus_id());
            } else {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.Order_state_not_modified), Toast.LENGTH_LONG).show();
            }


        });

        // Reached after addReminder from the reminder dialog. Whatever the outcome, the order is
        // looked up in Realm and, if found, the card scan starts, the same next step as cancelling
        // the reminder.
        orderViewModel.getAddReminderREsponse().observe(getViewLifecycleOwner(), response -> {
            ((BaseActivity) getActivity()).dissmissDialog();

            if (!response.isError()){
                Toasty.success(getActivity(), response.getMessage()).show();
            }
            else{
                Toasty.error(getActivity(), response.getMessage()).show();
            }

            Order order = realm.where(Order.class).equalTo("order_id", response.getOrder_id()).findFirst();
            if (order != null) {
                // customer_id is turned into a String by concatenating "", because the scan result
                // handler reads it back with getStringExtra.
                Intent scanIntent = new Intent(getActivity(), ScanActivity.class)
                        .putExtra("order_id", response.getOrder_id())
                        .putExtra("customer_id", order.getCustomer_id() + "");

                startActivityForResult(scanIntent, SCAN_REQUEST);
            }
        });
        orderViewModel.updateAdapterEveryhour(ordersAdapter);
        questioAdapter = new QuestionAdapter(getActivity(), R.layout.item_question_spiner_layout);
        // Questions arrive in the observer below and fill questioAdapter, which backs the spinner
        // in the delivery dialog.
        orderViewModel.getorderQuestion();

        // addAll appends, so every emission adds its questions to those already in the adapter.
        orderViewModel.getQuestionMutableLiveData().observe(getViewLifecycleOwner(), question -> {
            if (question.getData() != null)
                questioAdapter.addAll(question.getData());
            questioAdapter.notifyDataSetChanged();
        });

        // Fills the collector spinner used in the supervisor billing dialog; a null list adds
        // nothing and logs a count of 0.
        orderViewModel.getShoppersLiveData().observe(getViewLifecycleOwner(), shoppers -> {
            if (shoppers != null)
                collecotorOfSupperVisorAdapter.addAll(shoppers);
            collecotorOfSupperVisorAdapter.notifyDataSetChanged();
            Timber.v("number of shopper %s", shoppers != null ? shoppers.size() : 0);
        });
        // Ends the loading started by the billing dialog's Done button, whatever the payment
        // response says.
        orderViewModel.getPayedResponse().observe(getViewLifecycleOwner(), response -> {
            hideLoading();
        });


        // First request for the collector list; the billing dialog asks again when a supervisor
        // presses Done with nothing selected.
        orderViewModel.getShoppersList();


    }

    /**
     * Not cancelable, so the user must choose: Yes opens the system location settings, No just
     * closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ordersView = inflater.inflate(R.layout.fragment_orders, container, false);
        // Bound here because onViewCreated, which runs afterwards, sets the adapter and layout
        // manager on it.
        OrdersRV = ordersView.findViewById(R.id.OrdersRV);

        filerButton = ordersView.findViewById(R.id.filter);
        sortBtn = ordersView.findViewById(R.id.sort_btn);

        // Acts as a toggle. With a filter active it restores the full distance-sorted list and the
        // search icon; otherwise it opens FilterActivity, whose result sets filter to true only
        // when matches exist.
        filerButton.setOnClickListener(view -> {
            if (filter) {
                filerButton.setImageResource(R.drawable.ic_search);
                RealmResults<Order> orders = Order.getAllOrdersByDistance(realm);
                ordersAdapter.updateData(orders);
                filter = false;
            } else {
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                startActivityForResult(intent, FILTER_REQUEST);
            }
        });

        sortBtn.setOnClickListener(view -> {

            // A fresh sort dialog is inflated on every click; the choice applies to the list now
            // shown, replacing any filter results.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater dialogInflater = LayoutInflater.from(getActivity());
            View dialogView = dialogInflater.inflate(R.layout.item_sort_layout, null, false);
            dialogBuilder.setView(dialogView);
            AlertDialog sortDialog = dialogBuilder.create();
            RadioGroup sortType;

            sortDialog.show();

            Button sortDone = dialogView.findViewById(R.id.sort_done);
            sortType = dialogView.findViewById(R.id.sort_group);
            sortDone.setOnClickListener(v -> {
                // With no radio button checked the id is -1 and falls to default, which shows a
                // snackbar and leaves the dialog open.
                int rbId = sortType.getCheckedRadioButtonId();
                switch (rbId) {

                    case R.id.distance:
                        ordersAdapter.updateData(Order.getAllOrdersByDistance(realm));
                        sortDialog.dismiss();
                        break;
                    case R.id.status:
                        ordersAdapter.updateData(Order.getAllOrdersByStatus(realm));
                        sortDialog.dismiss();
                        break;
                    case R.id.date:
                        ordersAdapter.updateData(Order.getAllOrdersSortedByData(realm));
                        sortDialog.dismiss();
                        break;
                    default:
                        Snackbar.make(ordersView.findViewById(R.id.mainLayout), "please check sort type", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            });
        });
        return ordersView;
    }


    @Override
    public void SendDeliveryState(Map<String, Object> map) {
        Timber.v("collector_id %s", map.get("collector_id"));
        Timber.v("order_id %s", map.get("order_id"));
        Timber.v("status_type %s", map.get("status_type"));
        Timber.v("used_alternate %s", map.get("used_alternate"));
        Timber.v("customer_id %s", map.get("customer_id"));

        metroDeliveOrderdIALOG(map, Prefrences.GetLoggedShopper().isCustom_metro());

        // When the shopper's user_location flag is set, the last known position is sent with the
        // order: GPS if enabled, otherwise the network provider if enabled, otherwise nothing. Any
        // exception is swallowed so a location failure never interrupts delivery.
        if (Prefrences.GetLoggedShopper().isUser_location()) {

            try {

                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    //gps provider not enabled, using network provider as backup
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                        Location networkProvider = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        orderViewModel.updateOrderLocation((String) map.get("order_id"),
                                networkProvider.getLatitude(),
                                networkProvider.getLongitude());

                    }
                } else {

                    // The return happens only when both fine and coarse permission are denied on
                    // API 23 or later; with either one granted, the GPS position is read.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED

                            && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    Location gpsProviderLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    orderViewModel.updateOrderLocation((String) map.get("order_id"),
                            gpsProviderLocation.getLatitude(),
                            gpsProviderLocation.getLongitude());

                }
            } catch (Exception e) {
                //unable to specify shopper location
            }
        }

    }


    @Override
    public void orderPrintreset(Order order) {
        printreset(order);
    }

    @Override
    public void transferOrder(Order order) {
        // The order id travels to the transfer dialog in its arguments under "orderId", set on the
        // same dialog instance each time.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", order.getOrder_id());
        shopperTransFragment.setArguments(bundle);
        shopperTransFragment.show(getActivity().getSupportFragmentManager(), "trans");
    }

    @Override
    public void showOrderPayForDialog(Order order) {
        showCompleteDialog(order.getOrder_id());
    }

    @Override
    public void deleteOrder(Order order) {
        orderViewModel.deleteOrder(order.getOrder_id());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is ignored for every request code, as are results other than RESULT_OK.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Card scan result: the code read by ScanActivity is sent as card_num together
                // with the shopper, customer and order ids echoed back by the scan screen.
                case SCAN_REQUEST:
                    String card_number = data.getStringExtra("code");
                    String customer_id = data.getStringExtra("customer_id");
                    String order_id = data.getStringExtra("order_id");

                    Map<String, Object> wayakAddCardMap = new HashMap<>();
                    wayakAddCardMap.put("shopper_id", Prefrences.GetLoggedShopper().getUser_id());
                    wayakAddCardMap.put("customer_id", customer_id);
                    wayakAddCardMap.put("order_id", order_id);
                    wayakAddCardMap.put("card_num", card_number);

                    Timber.v("wayack check card card_number  " + card_number + " order id " + order_id);

                    orderViewModel.insertWayakCard(wayakAddCardMap);
                    break;
                case FILTER_REQUEST:
                    // An order id match takes priority over name and phone. Otherwise the name is
                    // matched with like() on first or last name and ORed with an exact phone
                    // match: name and phone give firstname LIKE or lastname LIKE or telephone
                    // equals. With neither extra present, the query has no condition and returns
                    // every order.
                    RealmQuery<Order> query = realm.where(Order.class);

                    if (data.getStringExtra("orderId") != null) {
                        query.equalTo("order_id", data.getStringExtra("orderId"));
                    } else {
                        if (data.getStringExtra("customerName") != null) {
                            query = query.like("firstname", data.getStringExtra("customerName")).or();
                            query = query.like("lastname", data.getStringExtra("customerName"));
                            // an or() needs a condition after it
                            if (data.getStringExtra("phone") != null)
                                query.or();
                        }
                        if (data.getStringExtra("phone") != null) {
                            query.equalTo("telephone", data.getStringExtra("phone"));
                        }
                    }
                    RealmResults<Order> results = query.findAll();

                    // Only non-empty results replace the list and switch the button to its close
                    // icon; an empty result leaves the current list as it is and shows a toast.
                    if (!results.isEmpty()) {
                        filerButton.setImageResource(R.drawable.ic_close_white_24dp);

                        for (Order o : results) {
                            Timber.v("order fragment order id : %s order deliver_date : %s", o.getOrder_id(), o.getDelivery_date());
                        }
                        ordersAdapter.updateData(results);
                        filter = true;
                    } else
                        Toasty.info(getActivity(), R.string.no_data).show();
                    break;

                case SCAN_BAR_CODE_REQUEST:

                    // The scan is used only while a billing dialog and its fields exist, since the
                    // parsed values go straight into those inputs.
                    if (alertDialog_billing != null && billTotal != null && billNum != null) {

                        String bar_code = data.getStringExtra("code");
                        String bar_order_id = data.getStringExtra("order_id");
                        // The raw code goes to the view model before any parsing, so it is sent
                        // even when the fields cannot be filled.
                        orderViewModel.sendBardcodeData(bar_order_id, bar_code);
                        // A missing type yields -2, which is not CODE128, so such codes take the
                        // digit-extraction branch.
                        int bar_code_type = data.getIntExtra("bar_code_type", -2);

                        if (bar_code_type == Barcode.SYMBOLOGY_CODE128) {
                            if (bar_code != null) {
                                // CODE128 content is split on whitespace: token 0 is the bill
                                // number and token 2 the total. For example, "B77 X 150.5" fills
                                // 77-prefixed bill number "B77" and total "150.5"; fewer than
                                // three tokens change nothing.
                                String[] barCodeData = bar_code.split("\\s+");
                                if (barCodeData.length > 2) {
                                    billNum.setText(barCodeData[0]);
                                    billTotal.setText(barCodeData[2]);
                                } else {
                                    Timber.v("bar code data is less than 3 ");
                                }
                            }
                        } else {
                            if (bar_code != null) {
                                // Other symbologies are reduced to their runs of digits, each with
                                // an optional leading minus. At least eight are needed: the
                                // seventh becomes the bill number and the eighth the total. The
                                // dot is not matched, so "12.50" counts as two runs, "12" and
                                // "50".
                                final Matcher matcher = Pattern.compile("-?\\d+").matcher(bar_code);
                                List<String> numbers = new ArrayList<String>();
                                while (matcher.find()) {
                                    numbers.add(matcher.group());
                                }
                                if (numbers.size() > 7) {
                                    String bill_num = numbers.get(6);
                                    billNum.setText(bill_num + "");

                                    String payed_value = numbers.get(7);
                                    billTotal.setText(payed_value + "");
                                }
                            }
                        }
                    } else {
                        Timber.v("dialog is null for billing");
                    }
                    break;
            }
        }
    }

    /**
     * is_metro comes from isCustom_metro. status_type must hold an Integer, because it is unboxed
     * by the (int) casts below.
     */
    private void metroDeliveOrderdIALOG(Map<String, Object> map, Boolean
            is_metro) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater dialogInflater = LayoutInflater.from(getActivity());
        View dialogView = dialogInflater.inflate(R.layout.metro_deliver_order_dialog, null, false);
        dialogBuilder.setView(dialogView);
        ImageView cancel = dialogView.findViewById(R.id.cancel_btn);
        TextView time = dialogView.findViewById(R.id.timer);
        TextView timer_title = dialogView.findViewById(R.id.timer_title);
        EditText comment_tv = dialogView.findViewById(R.id.comment);

        Button mdone = dialogView.findViewById(R.id.done);
        dialogBuilder.setCancelable(false);

        Spinner questionSpinner = dialogView.findViewById(R.id.question_spinner);

        questionSpinner.setAdapter(questioAdapter);

        // The delivery-time picker is hidden for not-delivered orders and for non-metro shoppers;
        // the reason spinner is hidden only for delivered orders.
        if ((int) map.get("status_type") == Order.ORDER_STATUS_ID_NOT_DELIVERD || !is_metro) {
            time.setVisibility(View.GONE);
            timer_title.setVisibility(View.GONE);
        }

        if ((int) map.get("status_type") == Order.ORDER_STATUS_ID_DELIVERED) {
            questionSpinner.setVisibility(View.GONE);
        }
        // The time field starts as the HH:mm:ss part of the current time, taken from index 1 of
        // getcurrentDateAndTime.
        final String currentTime = getcurrentDateAndTime()[1];
        time.setText(currentTime);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // The picker opens at the current time in 24-hour mode and writes hour and minute without
        // zero padding, so 09:05 appears as "9:5".
        time.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Launch Time Picker Dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),

                    (TimePicker view1, int hourOfDay,
                     int minute1) -> time.setText(hourOfDay + ":" + minute1)


                    , hour, minute, true);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });


        mdone.setOnClickListener(view2 -> {
            try {
                // A question must be selected even when the spinner is hidden. If the lookup gives
                // null or throws, for example when the adapter is empty, the questions are
                // requested again and the dialog stays open.
                if (questioAdapter.getItem(questionSpinner.getSelectedItemPosition()) == null) {
                    orderViewModel.getorderQuestion();
                    return;
                }
            } catch (Exception e) {
                Timber.e(e);
                orderViewModel.getorderQuestion();
                return;
            }
            // The selected question's id is stored as an int under "question".
            map.put("question", questioAdapter.getItem(questionSpinner.getSelectedItemPosition()).getId().intValue());

            // The comment is required; an empty one shows an error and keeps the dialog open.
            if (comment_tv.getText().toString().isEmpty()) {
                Toasty.error(getActivity(), R.string.comment_error).show();
                return;
            }

            // delivered_at holds the time field's text, either the default HH:mm:ss or the picked
            // H:m.
            map.put("delivered_at", time.getText().toString());
            map.put("comment", comment_tv.getText().toString());
            ((BaseActivity) getActivity()).showdialog();

            // The result comes back through the adapter-state observer, which closes the progress
            // dialog shown just above.
            orderViewModel.SetAdapterOrderDeliveryStatus(map);
            alertDialog.cancel();

            // Shown only when the shopper's isWayak_card_code flag is set and the status is not
            // not-delivered. Both buttons lead to the card scan: cancel starts it directly, and
            // add starts it through the reminder response observer.
            if(Prefrences.GetLoggedShopper().isWayak_card_code() && (int) map.get("status_type") != Order.ORDER_STATUS_ID_NOT_DELIVERD){

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_ayak_reminder_dialog, null, false);
                alertDialogBuilder.setView(view);
                alertDialogBuilder.setCancelable(false);
                AlertDialog addReminderDialog = alertDialogBuilder.create();
                addReminderDialog.show();

                TextView addReminder = view.findViewById(R.id.add_reminder);
                ImageView cancelAddReminder = view.findViewById(R.id.cancel_add_reminder);
                EditText reminderValue = view.findViewById(R.id.reminder_value);
                RadioGroup reminderType = view.findViewById(R.id.reminder_type);

                cancelAddReminder.setOnClickListener(view1 -> {

                    addReminderDialog.dismiss();

                    Intent scanIntent = new Intent(getActivity(), ScanActivity.class)
                            .putExtra("order_id", (String) map.get("order_id"))
                            .putExtra("customer_id", (String) map.get("customer_id"));

                    startActivityForResult(scanIntent, SCAN_REQUEST);
                });

                addReminder.setOnClickListener(view1 -> {

                    // A blank or whitespace-only credit marks the field with an error and keeps
                    // the dialog open.
                    if(reminderValue.getText().toString().trim().isEmpty()){
                        reminderValue.setError(getResources().getString(R.string.add_reminder_error));
                    }
                    else{
                        Map<String, Object> addReminderMap = new HashMap<>();
                        addReminderMap.put("order_id", map.get("order_id"));
                        addReminderMap.put("credit", reminderValue.getText().toString().trim());

                        // reminder_type is 2 for the wayak_reminder option and 1 for
                        // customer_reminder; if neither is checked, the key is left out of the
                        // map.
                        switch (reminderType.getCheckedRadioButtonId()){
                            case R.id.wayak_reminder:
                                addReminderMap.put("reminder_type", 2);
                                break;
                            case R.id.customer_reminder:
                                addReminderMap.put("reminder_type", 1);
                                break;
                        }

                        ((BaseActivity) getActivity()).showdialog();
                        orderViewModel.addReminder(addReminderMap);
                        addReminderDialog.cancel();
                    }
                });
            }


        });
        // Cancel closes the dialog without sending the map, so the order status stays unchanged.
        cancel.setOnClickListener(view2 -> alertDialog.dismiss());
    }


    private String[] getcurrentDateAndTime() {
        // Returns the date part and the time part, as ["yyyy-MM-dd", "HH:mm:ss"]; Locale.US keeps
        // the digits in ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime.split(" ");
    }

    @Override
    public void onDestroy() {
        // Cleanup runs in onDestroy rather than onDestroyView, so the Realm stays open for as long
        // as the fragment instance exists.
        super.onDestroy();
        if (ordersAdapter != null) {
            ordersAdapter.removeCallBacks();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        if (realm != null)
            realm.close();
    }

    /**
     * Prints a receipt line by line on the device printer. Any exception, including number parsing
     * errors, is logged and stops the print at the line where it happened.
     */
    private void printreset(Order order) {
        try {
            Printer p = Printer.getInstance();
            p.printText("Sample Market", 2);
            p.printText(order.getStore_name(), 2);
            p.printText("--------------------------------");

            p.printText("رقم الطلب :" + order.getOrder_id(), true);
            p.printText("اسم العميل :" + order.getFirstname() + " " + order.getLastname(), true);
            p.printText("هاتف العميل :" + order.getTelepohne(), true);
            p.printText("التاريخ :" + order.getDelivery_date(), true);
            p.printText("الوقت :" + order.getDelivery_time(), true);
            p.printText("المجمع :" + order.getCollector_name(), true);
            // getProducts() is read twice, once for the count and again for the rows below.
            p.printText("عدد المنتجات:" + order.getProducts().size(), true);
            p.printText("--------------------------------");
            p.printText("المنتج                    ك  س  م ", true);
            for (Product product : order.getProducts()) {
                // Each row shows the name cut to 18 characters, the amount, the unit price and the
                // line total. A weight above 0 is divided by 1000, shown with "k" and multiplied
                // by the price; otherwise quantity times price is used. For weight "500" and price
                // "20", the row is "0.5k - 20.0 - 10.0". Weight, price and quantity must parse as
                // doubles.
                p.printText((product.getProduct_name().substring(0, (product.getProduct_name().length() > 18 ? 18 : product.getProduct_name().length())))
                        + " - " + (Double.parseDouble(product.getWeight()) > 0 ? (Double.parseDouble(product.getWeight()) / 1000) + "k" : product.getQuantity())
                        + " - " + String.format(Locale.US, "%.1f", Double.parseDouble(product.getPrice()))
                        + " - " + String.format(Locale.US, "%.1f", Double.parseDouble(product.getWeight()) > 0 ? (Double.parseDouble(product.getWeight()) / 1000) * Double.parseDouble(product.getPrice()) : (Double.parseDouble(product.getQuantity())) * Double.parseDouble(product.getPrice())), true);
            }
            p.printText("--------------------------------");
            p.printText("الاجمالى :" + order.getTotal(), true);
            p.printText("\t\tpowered by Sample Market\t");

            p.printEndLine();

        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * A new view is inflated on each call and the billing fields are pointed at it, so later scan
     * results fill this view's inputs.
     */
    private void showCompleteDialog(String order_id) {

        View view = getLayoutInflater().inflate(R.layout.collected_alert, null);


        billTotal = view.findViewById(R.id.bill_total);
        billNum = view.findViewById(R.id.billNum);
        billNum2 = view.findViewById(R.id.billNum2);
        Spinner driversSpinner = view.findViewById(R.id.drivers_spinner);
        driversSpinner.setAdapter(collecotorOfSupperVisorAdapter);
        TextView spinnerCollectorTitle = view.findViewById(R.id.spinnerCollectorTitle);
        // Only supervisors see the collector spinner, and only they must pick a collector before
        // Done succeeds.
        if (Prefrences.GetLoggedShopper().getRole() == Shopper.ROLE_SUBER_VISOR) {
            driversSpinner.setVisibility(View.VISIBLE);
            spinnerCollectorTitle.setVisibility(View.VISIBLE);
        } else {
            driversSpinner.setVisibility(View.GONE);
            spinnerCollectorTitle.setVisibility(View.GONE);
        }


        if (
                alertDialog_billing == null || !alertDialog_billing.isShowing()) {
            alertDialog_billing = new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .show();

        }

        // Bill number and total must be non-empty. A second bill number, if any, is appended with
        // a comma, so "123" and "456" become "123,456".
        view.findViewById(R.id.Done).setOnClickListener(v -> {
            String billNumVal = billNum.getText().toString();
            String billNum2Val = billNum2.getText().toString();
            String billTotalVal = billTotal.getText().toString();

            if (!ValidateInput(billNum, billNumVal))
                return;
            if (!ValidateInput(billTotal, billTotalVal))
                return;

            if (!billNum2Val.trim().isEmpty()) {
                billNumVal += "," + billNum2Val;
            }
            if (Prefrences.GetLoggedShopper().getRole() == Shopper.ROLE_SUBER_VISOR) {


                // With no collector selected, the list is requested again and the dialog stays
                // open; loading starts only after that check passes.
                if (driversSpinner.getSelectedItem() == null) {
                    orderViewModel.getShoppersList();
                    return;
                }
                showLoading();
                // The supervisor's variant also sends the selected collector's user id, read from
                // the TempShopper in the spinner.
                orderViewModel.SetPayedStatus(order_id, billNumVal, billTotalVal, ((TempShopper) driversSpinner.getSelectedItem()).getUserId());


            } else {
                showLoading();
                orderViewModel.SetPayedStatus(order_id, billNumVal, billTotalVal);

            }


            // Closed right after sending; the payed-response observer later hides the loading that
            // was started here.
            alertDialog_billing.cancel();

        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> alertDialog_billing.cancel()
        );
        // The scan button is made visible for metro shoppers and supervisors; otherwise its
        // visibility stays as the layout sets it.
        if (Prefrences.GetLoggedShopper().isCustom_metro() || Prefrences.GetLoggedShopper().getRole() == Shopper.ROLE_SUBER_VISOR) {
            view.findViewById(R.id.scan_bar_code_btn).setVisibility(View.VISIBLE);
        }

        // The bill scan carries the order id, and its result comes back under
        // SCAN_BAR_CODE_REQUEST to fill the inputs above.
        view.findViewById(R.id.scan_bar_code_btn).setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), ScanActivity.class)
                    .putExtra("order_id", order_id);
            startActivityForResult(intent, SCAN_BAR_CODE_REQUEST);
        });


    }

    /**
     * this method used for validate required fields
     */
    private boolean ValidateInput(TextInputEditText editText, String value) {

        // Only an empty string fails, so whitespace such as " " passes; on failure the field shows
        // the required error and takes focus.
        if (value.isEmpty()) {
            editText.setError(getActivity().getResources().getString(R.string.required));
            editText.requestFocus();
            return false;
        }
        return true;
    }
}
