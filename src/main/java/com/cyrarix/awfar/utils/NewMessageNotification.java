/*
 * Builds the tap action and hands the notice to NotificationUtils; the cancel methods go straight
 * to the system NotificationManager.
 */
package com.cyrarix.awfar.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyrarix.awfar.view.MainActivity;

/**
 * Push messages as notifications that open the main screen, and removal of the app's notifications.
 */
public class NewMessageNotification {
    /**
     * Every push message uses this one id, so a new message replaces the previous one instead of
     * stacking up.
     */
    private static final int NEW_MESSAGE_ID = 0;

    public static void notify(Context context, String body, String title) {
        // Request code 0 with no flags, so each call resolves to the same PendingIntent for
        // MainActivity, which carries no extras.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        new NotificationUtils(context).showOrderNotification(title, body, intent, NEW_MESSAGE_ID);
    }

    public static void cancelAllNotifcation(Context context) {
        manager(context).cancelAll();
    }

    /**
     * id must match the one the notice was shown with, for example 0 for push messages.
     */
    public static void cancelById(Context context, int id) {
        manager(context).cancel(id);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
