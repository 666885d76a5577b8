/*
 * Keeps a Shopper in the default Realm. Reads return a detached copy of the first stored Shopper,
 * and writes run asynchronously.
 */
package com.cyrarix.awfar.database;

import com.cyrarix.awfar.model.Shopper;

import io.realm.Realm;

import timber.log.Timber;

public class UserCRUD {
    private static final String TAG = "RealmUser";


    public static Shopper GetCurrentLoggedUser() {
        Realm realm = Realm.getDefaultInstance();
        Shopper shopper = realm.where(Shopper.class).findFirst();
        // copyFromRealm detaches the object, so it stays readable after the Realm is closed below.
        if (shopper != null)
            shopper = realm.copyFromRealm(shopper);

        realm.close();

        return shopper;
    }

    public static String getCurrentUserID() {
        Shopper shopper = GetCurrentLoggedUser();

        if (shopper == null)
            return "";

        return shopper.getUser_id();
    }

    public static void InsertUser(final Shopper shopper) {
        Realm realm = Realm.getDefaultInstance();
        // The Realm opened here is closed in the success callback and in the error callback, not
        // before this method returns.
        realm.executeTransactionAsync(realm1 -> realm1.insertOrUpdate(realm1.copyToRealm(shopper)), realm::close, error -> {
            realm.close();
            Timber.e(error);
        });
    }
}
