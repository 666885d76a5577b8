/*
 * Writes a Notification to the default Realm in its own transaction, and reads all stored
 * notifications as results backed by a Realm that the caller supplies and must keep open.
 */
package com.cyrarix.awfar.database;

import com.cyrarix.awfar.model.Notification;

import io.realm.Realm;
import io.realm.RealmResults;

public class NotificationController {
    public static void insertNewNotification(final Notification notification) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(notification);
        realm.commitTransaction();
        realm.close();
    }

    public static RealmResults<Notification> getAllNotification(Realm realm) {
        return realm.where(Notification.class).findAll();
    }
}
