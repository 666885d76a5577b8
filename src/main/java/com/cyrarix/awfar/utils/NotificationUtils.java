package com.cyrarix.awfar.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.cyrarix.awfar.R;

/**
 * Shows order notifications on the app's channel; the id (an order id, or 101 for order updates)
 * lets a later notification replace it and NewMessageNotification.cancelById remove it.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "ShopperNotificationChannel";
    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    public void showOrderNotification(String title, String message, PendingIntent intent, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());
    }
}
