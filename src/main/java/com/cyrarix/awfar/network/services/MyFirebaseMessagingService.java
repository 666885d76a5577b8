/*
 * Handles Firebase data messages by their "type" value. "logout" stops ManageService, deletes all
 * Realm data and opens login in a new cleared task. "changeCap" stores a new order cap on the
 * first Shopper, and any other type shows a notification and stores its title and body. Refreshed
 * tokens are kept in Prefrences while no shopper is logged in, and are otherwise sent to the
 * server with the shopper's user id.
 */
package com.cyrarix.awfar.network.services;

import android.content.Intent;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.database.NotificationController;
import com.cyrarix.awfar.model.Notification;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.cyrarix.awfar.network.api.apicalls.ApiUtils;
import com.cyrarix.awfar.utils.NewMessageNotification;
import com.cyrarix.awfar.view.LoginActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessageService";
    private ApiUtils apiUtils;



    public MyFirebaseMessagingService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getData().size() > 0) {
            // A data message must carry "type", since switching on a missing, null value throws.
            switch (remoteMessage.getData().get("type")) {
                case "logout":

                    // The service is stopped before the data is deleted.
                    stopService(new Intent(MyFirebaseMessagingService.this,ManageService.class));

                    Realm realm = Realm.getDefaultInstance();

                    realm.beginTransaction();
                    // deleteAll removes every stored object of every class, including the Shopper,
                    // so a later start of ManageService finds no shopper.
                    realm.deleteAll();
                    realm.commitTransaction();

                    if (realm != null)
                        realm.close();


                    Intent intent = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                case "changeCap":
                    Realm mrealm = Realm.getDefaultInstance();
                // "cap" must parse as an integer, and a Shopper must be stored, or this case
                // throws; the Realm is closed either way.
                try {
                    Timber.v("maxorder value %s", Integer.parseInt(remoteMessage.getData().get("cap")));
                    // ManageService's order watch reads the cap only when the order list emits, so
                    // the new cap is compared on the next order change.
                    mrealm.executeTransaction((realm1 -> {
                        Shopper shopper = realm1.where(Shopper.class).findFirst();
                        shopper.setMaxOrder(Integer.parseInt(remoteMessage.getData().get("cap")));
                    }));
                } finally {
                    if (mrealm != null)
                        mrealm.close();
                }
                break;
                default:
                    Timber.tag(TAG).v(remoteMessage.getData().get("body"));

                    // The notice and the stored record both take title and body straight from the
                    // data map; either may be absent.
                    NewMessageNotification.notify(this, remoteMessage.getData().get("body"), remoteMessage.getData().get("title"));

                    NotificationController.insertNewNotification(new Notification(
                                    remoteMessage.getData().get("title"),
                                    remoteMessage.getData().get("body"))
                    );



                    break;
            }

        }
    }

    @Override
    public void onNewToken(String s) {
        Timber.e("Refreshed token: %s", s);
        // With no shopper logged in, the token is only kept in the static Prefrences.token field
        // and not sent.
        if (Prefrences.GetLoggedShopper() == null) {
            Prefrences.token = s;
        } else {
            sendRegistrationToServer(s);
        }
    }

    private void sendRegistrationToServer(String refreshedToken) {
        ApiManagerRx apiManager = new ApiManagerRx();
        apiUtils = apiManager.GetApiUtilsCallsInstance();
        // The call runs asynchronously through Retrofit; success or failure is only logged, and
        // the token is not sent again from here.
        apiUtils.SendToken(Prefrences.GetLoggedShopper().getUser_id(), refreshedToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Timber.e("sendRegistrationToServer %s", response.isSuccessful());
                Timber.e("response body %s", response.body());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.e("sendRegistrationToServer onFailure   %s", t.getMessage());
            }
        });

    }
}
