/*
 * Runs the main screen for a logged-in shopper: it hosts the orders list, a side drawer of
 * destinations, an on-duty switch, and counters for order count and total. MainViewModel is the
 * hub. The activity observes its LiveData for shopper status, counts, loading state and the logout
 * result. It calls the view model back for refreshes, status changes, supervisor order searches
 * and logout. onCreate starts ManageService, and logout stops the queue connection, the tagged
 * background work and that service before asking the view model to log out. A chosen order opens
 * in a side pane when the layout has one, or in OrderDetailsActivity.
 */
package com.cyrarix.awfar.view;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkManager;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.callbacks.OrderSelectedCallBack;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.rabbitmq.RabbitChannel;
import com.cyrarix.awfar.network.services.ManageService;
import com.cyrarix.awfar.utils.NewMessageNotification;
import com.cyrarix.awfar.view.ui.CallCenterNumberFragment;
import com.cyrarix.awfar.view.ui.OrderDetailsFragment;
import com.cyrarix.awfar.view.ui.ordersFragment;
import com.cyrarix.awfar.viewmodel.MainViewModel;
import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import es.dmoral.toasty.Toasty;

import timber.log.Timber;

/**
 * Acts as the drawer's item listener, as a click listener, and as the OrderSelectedCallBack
 * through which the orders list reports a chosen order.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OrderSelectedCallBack {

    public static final String TAG = "MainActivity";

    DrawerLayout drawer;
    ImageView navigationDashes;
    ImageView refresh_btn;
    NavigationView navigationView;

    private Switch activeSwitch;

    private RatingBar shopperRatingBar;
    private TextView orderCounter;
    private TextView orderTotal;

    private LinearLayout logout;
    private LinearLayout home;
    private ImageView profile_image;
    /**
     * Reused by every drawer destination; it holds only the last intent built there.
     */
    private Intent newDir;

    MainViewModel mainViewModel;

    /**
     * Kept in a field so the status observer can detach it and put it back around programmatic
     * changes to the switch.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // commitNow attaches the orders list synchronously, so it is in place before the rest of
        // onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ordersFragment()).commitNow();
        initViews();

        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        try {
            // The deletion runs on a background thread and reads the logged shopper there; the
            // catch covers only a failure to schedule the task, not exceptions thrown inside it.
            AsyncTask.execute(() -> Order.deleteCompletedOrders(Prefrences.GetLoggedShopper()));
        } catch (Exception o) {
            Timber.e(o);
        }
        setAction();
        SetUpListerners();
        // Supervisors get a download icon, and for them the same button opens the order search
        // dialog instead of refreshing their own orders.
        if (Prefrences.GetLoggedShopper().getRole() == Shopper.ROLE_SUBER_VISOR) {
            refresh_btn.setImageResource(R.drawable.ic_file_download_white);
        }
        refresh_btn.setOnClickListener(v -> {
            if (Prefrences.GetLoggedShopper().getRole() != Shopper.ROLE_SUBER_VISOR) {
                mainViewModel.refreshShopperOrder();
            } else {
                getOrderSupervisorDialog();
            }
        });

        mainViewModel.getShopperStatus().observe(this, i -> {
            Timber.v("shopper status %s", i);
            // Detaching the listener first keeps setChecked below from sending the status straight
            // back to the view model; any value other than 0 or 1 leaves the switch as it is.
            activeSwitch.setOnCheckedChangeListener(null);
            switch (i) {
                case 0:
                    activeSwitch.setChecked(false);
                    break;
                case 1:
                    activeSwitch.setChecked(true);
                    break;
            }
            activeSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

        });

        // Assigned after the observer above is registered, which still works because LiveData
        // delivers nothing until the activity is started.
        onCheckedChangeListener = (compoundButton, b) -> {
            if (b)
                mainViewModel.SetActiveStatus(1);
            else
                mainViewModel.SetActiveStatus(0);
        };
        activeSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        // The listener is already attached here, so this initial setChecked calls SetActiveStatus
        // whenever it changes the switch's current state.
        if (Prefrences.GetLoggedShopper().getActive() == 1)
            activeSwitch.setChecked(true);
        else
            activeSwitch.setChecked(false);

        // On Android O and later the service is started as a foreground service; older versions
        // use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ManageService.class));
        } else {
            startService(new Intent(this, ManageService.class));
        }
        mainViewModel.getOrderconter().observe(this, withText -> {
            if (withText != null) {
                orderCounter.setText(withText + "");
            }
        });
        mainViewModel.getOrderTotal().observe(this, withText -> {
            if (withText != null) {
                // Totals above 1000 are shown in thousands rounded to the nearest whole number:
                // 2450 shows "2 K", 2600 shows "3 K", while exactly 1000 still shows "1000".
                if (withText > 1000) {
                    orderTotal.setText((Math.round(withText / 1000.0) + " K"));
                } else
                    orderTotal.setText(Math.round(withText) + "");
            }
        });

        mainViewModel.getShowLoading().observe(this, withText -> {
            if (withText)
                showdialog();
            else
                dissmissDialog();
        });
    }

    /**
     * Lets a supervisor search for an order by the text typed into the dialog.
     */
    private void getOrderSupervisorDialog() {
        final AlertDialog.Builder orderSupervisorAlertDialog = new AlertDialog.Builder(this);

        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_order_supervisor_layout, null, false);

        orderSupervisorAlertDialog.setView(dialogView);
        final AlertDialog orderSupervisorDialog = orderSupervisorAlertDialog.create();
        orderSupervisorDialog.show();

        EditText order_input = dialogView.findViewById(R.id.order_input);
        dialogView.findViewById(R.id.search_btn).setOnClickListener(v -> {
            // An empty field gets an error mark and the dialog stays open; any non-empty text,
            // even only spaces, goes to loadOrderOfSuperVisor and the dialog closes.
            if (order_input.getText().toString().isEmpty()) {
                order_input.setError("\u0645\u0637\u0644\u0648\u0628");
            } else {
                mainViewModel.loadOrderOfSuperVisor(order_input.getText().toString());
                orderSupervisorDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.close_btn).setOnClickListener(v -> {
            orderSupervisorDialog.cancel();
        });

    }


    /**
     * Handles the logout result. On true it clears notifications, opens login and ends this
     * activity. On false it starts the service again, turns the switch back on and shows an error.
     */
    private void SetUpListerners() {

        mainViewModel.GetLoggedOutError().observe(this, onChanged -> {
            dissmissDialog();
            Timber.e("onChanged: Logout Response %s", onChanged);

            if (onChanged) {
                NewMessageNotification.cancelAllNotifcation(MainActivity.this);
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
                finish();
            } else {
                // logout() stopped the listeners and the service before this answer; the shopper
                // stays on duty, so the service starts them again.
                ContextCompat.startForegroundService(this, new Intent(this, ManageService.class));
                activeSwitch.setChecked(true);
                Toasty.error(getBaseContext(), getResources().getString(R.string.LogoutError), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open drawer; since super is not called, back never leaves this
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every branch ends by closing the drawer, and returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.calCenterMenu:

                // The call-center dialog opens only after CALL_PHONE is granted. A denial does
                // nothing, and a rationale request is passed straight on without an explanation.
                Dexter.withActivity(this)
                        .withPermission(Manifest.permission.CALL_PHONE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                final FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                                // Removing any earlier fragment tagged "dialog" and adding the
                                // transaction to the back stack keeps a single call-center dialog
                                // that back can dismiss.
                                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    fm.remove(prev);
                                }
                                fm.addToBackStack(null);
                                CallCenterNumberFragment callCenterNumberFragment = new CallCenterNumberFragment();
                                callCenterNumberFragment.show(fm, "dialog");
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).onSameThread().check();


                break;
            case R.id.orderStatsitc:

                newDir = new Intent(MainActivity.this, NavigationActivity.class);
                startActivity(newDir);
                overridePendingTransition(R.anim.fade_in_trans, R.anim.fad_out_trans);

                break;
            case R.id.orderHistory:
                newDir = new Intent(MainActivity.this, OrderHistoryActivity.class);
                startActivity(newDir);
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.profile:
                newDir = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(newDir);
                overridePendingTransition(R.anim.fade_in_trans, R.anim.fad_out_trans);
                break;
            case R.id.notification:
                newDir = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(newDir);
                overridePendingTransition(R.anim.fade_in_trans, R.anim.fad_out_trans);
                break;
            case R.id.categorizedOrder:
                newDir = new Intent(MainActivity.this, CategorizedOrdersActivity.class);
                startActivity(newDir);
                break;
            default:
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs on a new thread so closing the queue connection stays off the main thread. Queue work
     * is cancelled only when an open connection was found, while socket work is cancelled in every
     * case. The method returns before the thread finishes.
     */
    public void Stop_listnenigRabbit() {
        Thread thread = new Thread(() -> {
            if (RabbitChannel.getInstance() != null) {
                if (RabbitChannel.getInstance().ConnectionIsOpen()) {
                    RabbitChannel.getInstance().CloseConnection();
                    WorkManager.getInstance().cancelAllWorkByTag("rabbit_work");
                }
            }
            WorkManager.getInstance().cancelAllWorkByTag("socket_work");
        });
        thread.start();

    }

    private void Stop_listnenigSocket() {

    }

    /**
     * Asks for confirmation first. On confirm it shows the loading dialog, stops the listeners and
     * the service, then sends the logged shopper's id and role type to Logout. The answer reaches
     * the observer set in SetUpListerners, which closes the loading dialog. Cancel only dismisses
     * the prompt.
     */
    private void logout() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setMessage(R.string.logoutMessage).setPositiveButton(R.string.action_logout, (dialog1, which) -> {
            showdialog();
            Stop_listnenigRabbit();
            Stop_listnenigSocket();
            stopService(new Intent(MainActivity.this, ManageService.class));
            Shopper shopper = Prefrences.GetLoggedShopper();
            mainViewModel.Logout(shopper.getUser_id(), Shopper.getRoleType(shopper));

        }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).setCancelable(true).setTitle(R.string.Logout).create().show();

    }

    @Override
    public void onClick(View v) {

        // Any handled click closes the drawer; only the profile image also opens ProfileActivity.
        if (v.getId() == R.id.profile_image) {
            startActivity(new Intent(MainActivity.this, ProfileActivity.class));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps later changes to the switch from reaching the view model
        // once the screen is destroyed.
        activeSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * Must run before the observers and listeners in onCreate, which use these views. The drawer
     * is looked up after the dashes button's listener is set, which works because the lambda reads
     * the field only on click.
     */
    private void initViews() {
        navigationDashes = findViewById(R.id.navigationDashes);
        refresh_btn = findViewById(R.id.refresh_btn);
        navigationDashes.setOnClickListener(v -> drawer.openDrawer(GravityCompat.START, true));
        activeSwitch = findViewById(R.id.activeSwitch);
        shopperRatingBar = findViewById(R.id.ShopperRateRB);
        logout = findViewById(R.id.logout);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        orderTotal = findViewById(R.id.coins);
        orderCounter = findViewById(R.id.order_counter);
    }

    private void setAction() {
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onOrderItemSelected(Bundle bundle, Boolean orderIsredyToSend) {
        // The details container exists only in the two-pane layout, and there any selection
        // replaces the side pane whatever the ready flag says. In the single-pane layout an order
        // opens OrderDetailsActivity only when orderIsredyToSend is true; otherwise the selection
        // is ignored.
        if (findViewById(R.id.container_details) != null) {
            // If the detail container view is present, the
            // activity is in two-pane mode.
            final OrderDetailsFragment orderDetailsFragment = new OrderDetailsFragment();
            orderDetailsFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_details, orderDetailsFragment)
                    .commit();
        } else {
            if (orderIsredyToSend) {
                final Intent OrderDetailsAct = new Intent(MainActivity.this, OrderDetailsActivity.class);
                OrderDetailsAct.putExtras(bundle);
                startActivity(OrderDetailsAct);
            }

        }
    }
}
