/*
 * Handles location broadcasts sent by ManageService's PendingIntent and uses the newest fix in two
 * ways. For every stored Order, it recomputes the straight-line distance in whole meters and
 * writes it back only when it differs by more than 200 m from the stored value, inside an async
 * Realm transaction whose success or error callback closes the Realm. It also sends the same fix
 * to the server for the current user as an Rx single, and disposes the shared container when that
 * call ends. Intents with any other action are ignored, and any exception during handling is
 * logged and dropped.
 */
package com.cyrarix.awfar.network.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.DefoultResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.google.android.gms.location.LocationResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import timber.log.Timber;

public class LocationUpadatesReciver extends BroadcastReceiver {


    public LocationUpadatesReciver() {
    }
    /**
     * ManageService sets this action on the PendingIntent it registers for updates, and onReceive
     * handles only intents whose action equals it, so both sides must keep the same string.
     */
    public static String ACTION_UPDATEDS = "com.cyrarix.offline_shopper.location";
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ApiManagerRx apiManagerRx = new ApiManagerRx();
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Timber.tag(TAG).v("new location");

            final String action = intent.getAction();
            /***
             * location updates
             */
            if (ACTION_UPDATEDS.equals(action)){
                // This returns null when the intent carries no location result, so only real
                // location deliveries go further.
                LocationResult locationResult = LocationResult.extractResult(intent);

                if (locationResult != null) {
                    Location location = locationResult.getLastLocation();
                    Timber.tag(TAG).v("lat: "+location.getLatitude()+", long: "+location.getLongitude()+", provider :"+location.getProvider());

                    // A batched delivery can hold several fixes; only the last, newest one is used
                    // below.
                    List<Location> locationList = locationResult.getLocations();
                    if (!locationList.isEmpty()) {
                        //The last location in the list is the newest
                        Location newestLocation = locationList.get(locationList.size() - 1);

                        // This Realm stays open across the async transaction and is closed only in
                        // the success or error callback below.
                        Realm realm = Realm.getDefaultInstance();
                        // The transaction body runs on a background thread with its own Realm,
                        // "it", so orders are read and written through that instance;
                        // newestLocation is captured from this thread.
                        realm.executeTransactionAsync(it -> {
                          RealmResults<Order> realmResults = it.where(Order.class).findAll();
                            // One Location object is reused for every order; only its latitude and
                            // longitude are set, and the provider name is left empty.
                            Location orderLocation = new Location("");
                            for (Order order : realmResults) {

                                int newdistance;
                                int olddistance;
                                orderLocation.setLatitude(order.getLat());
                                orderLocation.setLongitude(order.getLongitude());
                                // distanceTo gives meters as a float, and the cast truncates, so
                                // 1234.9 m is stored as 1234.
                                newdistance = (int) newestLocation.distanceTo(orderLocation);

                                olddistance = order.getDistance();
                                int distancedif = olddistance - newdistance;

                                /***
                                 * check if user is make diffrence 200 meters from other location to save and update ui
                                 */
                                if (!(distancedif <= 200 && distancedif >= -200)) {

                                    order.setDistance(newdistance);
                                    Timber.v("order lat :%s", order.getLat());
                                    Timber.v("order long :%s", order.getLongitude());
                                    Timber.v("new distance 1 :%s", order.getDistance());
                                    Timber.v("new distance 2 :%s", newestLocation.distanceTo(orderLocation));
                                    it.insertOrUpdate(order);
                                }

                            }


                        }, () -> {

                            // Both callbacks close the Realm opened above, so it is released
                            // whether the transaction commits or fails.
                            if (realm != null)
                                realm.close();
                        }, error -> {
                            if (realm != null)
                                realm.close();
                            Timber.e(error);
                        });

                        /***
                         * update shopper location on server
                         */
                        compositeDisposable.add(apiManagerRx.getShopperCallesRx().updateShopeerLocation(UserCRUD.getCurrentUserID(),newestLocation.getLatitude(),newestLocation.getLongitude())
                                .observeOn(Schedulers.io()).subscribeOn(Schedulers.newThread())
                                .subscribeWith(new DisposableSingleObserver<DefoultResponse>() {
                                    @Override
                                    public void onSuccess(DefoultResponse defoultResponse) {
                                        Timber.v("thread %s", Thread.currentThread());
                                       // Disposing the container here also releases this observer
                                       // once the server call has answered.
                                       compositeDisposable.dispose();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        compositeDisposable.dispose();
                                    }
                                }));

                    }
                }
            }

        }catch (Exception ex){
            // Catching here keeps a bad broadcast, such as one with a null last location, from
            // crashing the receiver; the error is only logged.
            Timber.e(ex);
        }
    }
}
