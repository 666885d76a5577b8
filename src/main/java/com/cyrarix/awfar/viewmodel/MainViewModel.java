/*
 * Publishes the number and summed total of locally stored orders, and the logged-in shopper's
 * active flag, as LiveData for the main screen. It also runs the shopper's server actions:
 * refreshing assigned orders, loading a supervisor's orders, logging out and changing the active
 * status. One Realm instance opened at construction feeds the order stream, the shopper listener
 * and the async writes, and onCleared closes it. Every Rx subscription goes into one
 * CompositeDisposable, which onCleared disposes. Server results mostly flow into Realm and come
 * back to the UI through the order stream and the shopper listener rather than directly.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.model.DefaultResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.cyrarix.awfar.network.api.apicalls.ApiUtils;
import com.cyrarix.awfar.network.api.apicalls.LoginCalls;
import com.cyrarix.awfar.network.socket.SocketMessageHandler.OrderMessage;
import com.cyrarix.awfar.rebo.UserRebo;
import com.cyrarix.awfar.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MainViewModel extends ViewModel {
    private final static String TAG = "MainViewModel";

    /**
     * Supplies the Rx API manager for order calls and performs the status change, whose reply is
     * exposed through getchangesUserStatus.
     */
    private UserRebo userRebo = new UserRebo();


    /**
     * Realm instances are bound to their thread, so this one is used only from the constructing
     * thread; background callbacks open their own instance.
     */
    private Realm realm = Realm.getDefaultInstance();
    // Held here: results nothing references may be collected, and their listener with them.
    private RealmResults<Shopper> shoppers;
    private MutableLiveData<Double> orderTotal = new MutableLiveData<Double>();
    private MutableLiveData<Integer> orderconter = new MutableLiveData<>();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private MutableLiveData<Integer> shopperStatus = new MutableLiveData<>();
    private MutableLiveData<Boolean> showLoading = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Last published total and count; each emission is compared against them so LiveData is posted
     * only when a value changes.
     */
    private double totalOrders = 0;
    private double counterOrders = 0;

    LoginCalls loginCalls = new ApiManagerRx().getLoginCalls();
    MutableLiveData<Boolean> logoutError = new MutableLiveData<>();
    private ApiUtils apiUtils = new ApiManagerRx().GetApiUtilsCallsInstance();


    public MainViewModel() {
        Timber.e("start observe order");
        // The query runs asynchronously and emits on every change. copyFromRealm turns the managed
        // results into plain objects so they can still be read after the hop to the computation
        // thread.
        this.compositeDisposable.add(Order.getAllOrdersQuery(realm).findAllAsync()
                .asFlowable()
                .map(realm::copyFromRealm)
                .observeOn(Schedulers.computation())
                .subscribe(results -> {
                    // Example: orders totalling 10.5 and 4.5 give sum 15.0 and count 2. If a later
                    // emission still has 2 orders but one total becomes 20, only orderTotal is
                    // posted.
                    double sum = 0;
                    for (Order order : results)
                        sum += order.getTotal();
                    // only publish when the count or total actually changed
                    if (counterOrders != results.size()) {
                        orderconter.postValue(results.size());
                        counterOrders = results.size();
                    }
                    if (totalOrders != sum) {
                        orderTotal.postValue(sum);
                        totalOrders = sum;
                    }
                }, Timber::e));


        // Realm delivers change listeners on this thread, so setValue is used instead of
        // postValue.
        shoppers = realm.where(Shopper.class).findAllAsync();
        shoppers.addChangeListener(shoppers -> {
            // Results are empty before the async query finishes and after the database is wiped,
            // and first() would throw on an empty list.
            if (!shoppers.isEmpty()) {
                shopperStatus.setValue(shoppers.first().getActive());
                Timber.v("shopper status%s", shoppers.first().getActive());
            }
        });

    }

    public LiveData<Boolean> getShowLoading() {
        return showLoading;
    }

    /**
     * Marks loading with setValue, so it must be called on the main thread. The success callback
     * runs on a new thread and uses postValue. Each returned order_id missing locally is handed to
     * OrderMessage as a new assignment; known ids are only logged.
     */
    public void refreshShopperOrder() {
        showLoading.setValue(true);

        this.compositeDisposable.add(userRebo.getApiManagerRx().getOrderCallesRx()
                .checkShopperOrder(Prefrences.GetLoggedShopper().getUser_id())
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray jsonArray) {
                        showLoading.postValue(false);
                        Timber.e("refresh orders data %s", jsonArray.toString());
                        for (int index = 0; index < jsonArray.size(); ++index) {
                            JsonObject jsonObject = jsonArray.get(index).getAsJsonObject();
                            // A fresh Realm is opened per item because the field instance cannot
                            // be used on this background thread; finally closes it even when JSON
                            // conversion fails.
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                if (realm.where(Order.class)
                                        .equalTo("order_id", jsonObject.get("order_id").getAsString()).findFirst() == null) {
                                    // OrderMessage takes an org.json JSONObject, so the Gson
                                    // object is converted through its string form.
                                    OrderMessage.getInstance(new JSONObject(jsonObject.toString())).NewAssignedOrder();
                                } else {
                                    Timber.v("found order id: %s", jsonObject.get("order_id").getAsString());
                                }
                            } catch (JSONException e) {
                                Timber.e(e);
                            } finally {
                                realm.close();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading.postValue(false);
                        Timber.e(e);
                    }
                }));
    }


    /**
     * Results arrive on the main thread. Unless an order is cancelled, delivered or delivered
     * incomplete, it is forced to processed, with every product marked as existing and collected.
     * All orders are then written in one background transaction. An empty list writes nothing.
     */
    public void loadOrderOfSuperVisor(String NewOrderid) {
        showLoading.setValue(true);
        this.compositeDisposable.add(userRebo.getApiManagerRx().getOrderCallesRx()
                .getSuperVisorOrder(Prefrences.GetLoggedShopper().getUser_id(), NewOrderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Order>>() {
                    @Override
                    public void onSuccess(List<Order> orders) {
                        showLoading.setValue(false);
                        if (!orders.isEmpty()) {
                            // The lambda's realm is the background transaction's instance, not the
                            // field. The orders came from the network, so they can be changed
                            // freely before insertion.
                            realm.executeTransactionAsync(realm -> {

                                for (Order order : orders) {
                                    Timber.e("load order to supervisor , order id: %s", order.getOrder_id());
                                    switch (order.getOrder_status_id()) {
                                        case Order.ORDER_STATUS_ID_CANCELLED:
                                        case Order.ORDER_STATUS_ID_DELIVERED:
                                        case Order.ORDER_STATUS_ID_DELIVERED_INCOMPLETE:
                                            break;
                                        default:
                                            order.setOrder_status_id(Order.ORDER_STATUS_ID_PROCESSED);
                                            for (Product product : order.getProducts()) {
                                                product.setExist(Product.ORDER_PRODUCT_STATUS_EXIST);
                                                product.setCollection_status(Product.COLLECTION_STATUS_COLLECTED);
                                            }
                                    }

                                }
                                // Every order is written, including the ones skipped by the
                                // switch, which are stored with their status as received.
                                realm.insertOrUpdate(orders);

                            }, () -> {
                                Timber.v("order inserted success");
                            }, Timber::e);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading.setValue(false);
                        // Response details are logged only for HTTP errors; any other error just
                        // hides the loader.
                        if (e instanceof HttpException) {
                            Timber.v("error code %s", ((HttpException) e).response().message());
                            Timber.v("error code %s", ((HttpException) e).response().errorBody());
                            Timber.v("error code %s", ((HttpException) e).response().body());
                            Timber.v("error code %s", ((HttpException) e).response().raw());
                            Timber.v("error code %s", ((HttpException) e).message());
                            Timber.v("error code %s", ((HttpException) e).response().headers().toString());
                            Timber.v("error code %s", ((HttpException) e).response().raw().message());

                        }
                    }
                }));
    }

    /**
     * Logout counts as done only when the HTTP call succeeds and the body is not flagged as an
     * error. Only then are the base and socket URLs reset to their defaults and the local database
     * wiped. logoutError then receives true for success and false otherwise.
     */
    public void Logout(String userid, int type) {
        loginCalls.LogOut(userid, type).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response.isSuccessful() && !response.body().isError()) {
                    Constants.BASE_URL = Constants.DEFAULT_BASE_URL;
                    Constants.SocketUrl = Constants.DEFAULT_SOCKET_URL;
                    // Runs on the Retrofit callback, after the URL reset, so later requests go to
                    // the default endpoints.
                    deleteRealm();
                    logoutError.postValue(true);
                } else
                    logoutError.postValue(false);
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Timber.e("logout onFailure: " + t.getMessage());
                logoutError.postValue(false);
            }
        });
    }

    public LiveData<Boolean> GetLoggedOutError() {
        return logoutError;
    }

    /**
     * Sends the new status to the server and writes it locally straight away, without waiting for
     * the reply. The reply arrives separately through getchangesUserStatus.
     */
    public void SetActiveStatus(int active) {
        String shopperId = Prefrences.GetLoggedShopper().getUser_id();
        this.compositeDisposable.add(userRebo.changeUserStatus(shopperId, active));
        ChangeShopperDbStatus(active);

    }

    public MutableLiveData<Double> getOrderTotal() {
        return this.orderTotal;
    }

    public MutableLiveData<Integer> getOrderconter() {
        return this.orderconter;
    }

    public LiveData<Integer> getShopperStatus() {
        return shopperStatus;
    }

    public LiveData<DefaultResponse> getchangesUserStatus() {
        return this.userRebo.getDefaultResponseMutableLiveData();
    }



    /**
     * Clears listeners registered on the Realm instance, then deletes every object in a single
     * synchronous transaction.
     */
    private void deleteRealm() {
        realm.removeAllChangeListeners();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }


    /**
     * Sets status, a field separate from active, on the first stored Shopper in an async
     * transaction. It does nothing when no shopper is stored.
     */
    public void updateShoperDatabase(final int status) {
        Timber.tag(TAG).v("STATUS CHANGED");
        realm.executeTransactionAsync(realm -> {
            Shopper shopper = realm.where(Shopper.class).findFirst();
            if (shopper != null) {
                shopper.setStatus(status);
                realm.insertOrUpdate(shopper);
            }
        });
    }

    /**
     * Writes the preferences shopper with its new active flag. The shoppers change listener then
     * republishes the flag through shopperStatus.
     */
    private void ChangeShopperDbStatus(int status) {
        Shopper shopper = Prefrences.GetLoggedShopper();
        shopper.setActive(status);
        realm.executeTransactionAsync(realm -> {
            realm.insertOrUpdate(shopper);
        }, () -> {
            Timber.v("shopper update success");
        }, Timber::e);
    }




    /**
     * Closes the Realm and disposes the pending Rx subscriptions.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
        compositeDisposable.dispose();
        compositeDisposable.clear();
    }
}
