/*
 * Sets up the process once at launch. It sets the barcode scanner key, builds the shared Socket.IO
 * client, configures the default Realm, creates the notification channel, initialises Joda time
 * and Timber, and listens for connectivity broadcasts. Each broadcast goes to whichever activity
 * is stored in networkStatusCallBack; BaseActivity sets that field on resume and clears it on
 * pause. Other code reaches the application and the socket through the static getters.
 */
package com.cyrarix.awfar.base;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.cyrarix.awfar.callbacks.NetworkStatusCallBack;
import com.cyrarix.awfar.utils.Constants;
import com.cyrarix.awfar.utils.ReleaseTree;
import com.scandit.barcodepicker.ScanditLicense;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication mInstance;
    final String TAG = "MyApplication";
    /**
     * Stays null if Constants.SocketUrl fails to parse, because the exception is only logged, so
     * getSocketInstance then returns null.
     */
    private static Socket mSocket;

    /**
     * Static, so it holds one listener at a time for the whole process.
     */
    public static NetworkStatusCallBack networkStatusCallBack ;
    private Disposable disposable;

    @Override
    public void onCreate() {
        super.onCreate();
        ScanditLicense.setAppKey("YOUR_SCANDIT_LICENSE_KEY");
        mInstance = this;
        {
            try {

                mSocket = IO.socket(Constants.SocketUrl);
            } catch (URISyntaxException e) {

                Timber.e("socket connection URISyntaxException " + e.getMessage() + " " + e.getReason());

            }
        }
        // Realm.init and the default configuration have to be set here, before any screen opens
        // the default Realm.
        RealmConfig();
        createNotificationChannel();
        JodaTimeAndroid.init(this);
        Timber.plant(new ReleaseTree());
        // Connectivity changes go to the screen in front, which shows or hides its snackbar.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that arrives while no screen has registered itself is dropped.
                if (networkStatusCallBack != null)
                    networkStatusCallBack.internetStatus(getConnectionStatus());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


    }



    /**
     * Below Android Q, a network that is still connecting counts as connected. From Q on, the
     * active network must report the INTERNET capability. No active network gives null
     * capabilities, and so false.
     */
    public boolean  getConnectionStatus()
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected  = false;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    isConnected = true ;
                }
            } else {
                final android.net.Network network = cm.getActiveNetwork();
                final NetworkCapabilities nc = cm.getNetworkCapabilities(network);


                isConnected = nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

            }

            if(isConnected)
            {
                return true;
            }
            else {
                return false;
            }
        }




    @Override
    public void onTerminate() {
        if(disposable!=null)
            disposable.dispose();

        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can load on older Android versions.
        MultiDex.install(this);
    }

    public static synchronized MyApplication getInstance(){
        return mInstance;
    }

    public static synchronized Socket getSocketInstance() {
        return mSocket;
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O. Creating a channel that already exists
        // with the same values does nothing, so this can run on every launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "ShopperNotificationChannel";
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel("ShopperNotificationChannel", name, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    public static class RelaxedHostNameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }


    private void RealmConfig() {

        Realm.init(this);
        // With schemaVersion 2 and deleteRealmIfMigrationNeeded, a stored schema that no longer
        // matches the models makes Realm delete and recreate "shopper_data_base" instead of
        // migrating it. Any locally saved data is lost in that case.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("shopper_data_base")
                .schemaVersion(2)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }
}
