/*
 * Opens a Realm for the view model's lifetime, serves all notifications from it and closes it in
 * onCleared.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.database.NotificationController;
import com.cyrarix.awfar.model.Notification;

import io.realm.Realm;
import io.realm.RealmResults;

public class NotificationViewModel extends ViewModel {

    Realm realm;

    public NotificationViewModel() {
        realm = Realm.getDefaultInstance();
    }

    /**
     * The returned results stay usable only while this Realm is open.
     */
    public RealmResults<Notification> getallNotification() {
        return NotificationController.getAllNotification(realm);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        this.realm.close();
    }
}
