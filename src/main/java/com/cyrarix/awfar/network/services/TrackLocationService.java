/*
 * Runs as an Android service that registers itself for location updates from the network and GPS
 * providers and posts each reported position to the server for the logged-in shopper.
 * onStartCommand first moves the service to the foreground on API 26 and up, then calls
 * getLocation, which registers this class as the listener. Each fix then goes from
 * onLocationChanged through SendUpdatedLocation to an asynchronous Retrofit call. The fields
 * locationManager, loc, latitude and longitude are shared between getLocation and onDestroy, and
 * onDestroy unregisters the listener.
 */
package com.cyrarix.awfar.network.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.MyApplication;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.cyrarix.awfar.network.api.apicalls.ApiUtils;
import com.cyrarix.awfar.view.splash;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TrackLocationService extends Service implements LocationListener {
    private static final float LOCATION_DISTANCE = 10;
    private static final float LOCATION_DISTANCE_Awfarconnect = 10;
    private static final int LOCATION_INTERVAL = 1000;
    private static final int LOCATION_INTERVAL_Awfarconnect = 1000;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 50;
    private static final long MIN_TIME_BW_UPDATES = 100000;
    Location loc;
    boolean checkGPS = false;
    boolean checkNetwork = false;
    boolean canGetLocation = false;
    double latitude; // latitude
    double longitude; // longitude
    protected LocationManager locationManager;
    private String TAG = "trackLocationSErvice";
    private Context mContext;
    private ApiUtils apiUtils;

    /**
     * The system creates the service through this no-argument constructor before the service's
     * base context is attached, so the application instance supplies the LocationManager.
     * Providers are registered here and again in onStartCommand.
     */
    public TrackLocationService() {
        this.mContext = MyApplication.getInstance();
        getLocation();
    }

    /**
     * Builds the listener around a caller's context, and getLocation registers it with the
     * providers at once.
     */
    public TrackLocationService(Context context) {
        this.mContext = context;
        getLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this listener from every provider it was added to, so no callbacks reach a
        // destroyed service; the catch keeps any failure here inside onDestroy.
        try {
            locationManager.removeUpdates(TrackLocationService.this);
            locationManager = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Passing true also removes the notification shown by startFourGroundService.
                stopForeground(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 26 and up the service is promoted to the foreground before tracking starts, so it
        // can keep running while the app is in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startFourGroundService();
        }
        getLocation();
        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again with a null intent, which registers the providers again.
        return START_STICKY;
    }

    /**
     * Registers for updates at most every MIN_TIME_BW_UPDATES (100000 ms, that is 100 s) and
     * MIN_DISTANCE_CHANGE_FOR_UPDATES (50 m). It seeds loc, latitude and longitude from the
     * provider's cached last fix. New positions arrive later through onLocationChanged, not
     * through the return value.
     */
    private Location getLocation() {
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            checkGPS = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            checkNetwork = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, this call registers nothing and leaves canGetLocation
            // unchanged.
            if (!checkGPS && !checkNetwork) {
                // no gps
            } else {
                this.canGetLocation = true;
                // First get location from Network Provider
                if (checkNetwork) {
                    try {
                        // Network updates are requested whenever that provider is on;
                        // getLastKnownLocation only returns the cached fix, which may be null.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.e("Network", "Network");
                        if (locationManager != null) {
                            loc = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        if (loc != null) {
                            latitude = loc.getLatitude();
                            longitude = loc.getLongitude();
                        }
                    } catch (SecurityException s) {
                        // Thrown when location permission is not granted; the error is only
                        // logged.
                        Log.e("SecurityException1", s.toString());
                    }
                }
            }
            // GPS is added only while loc is still null. For example, if the network provider is
            // on and has a cached fix, loc is set and GPS is never registered; if it has no cached
            // fix, GPS is registered too. Because loc is a field, a fix kept from an earlier call
            // also skips GPS.
            if (checkGPS) {
                if (loc == null) {
                    try {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                        if (locationManager != null) {
                            loc = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (loc != null) {
                                latitude = loc.getLatitude();
                                longitude = loc.getLongitude();
                            }
                        }
                    } catch (SecurityException s) {
                        Log.e(TAG, "SecurityException" + s.toString());

                    }

                }
            }
        } catch (Exception ex) {
            // Any other failure is logged, and the current loc, possibly null, is returned.
            Timber.e("Exception " + ex.toString());
            ex.printStackTrace();
        }
        return loc;
    }

    /**
     * Builds the notification on channel "asdasd", whose tap opens the splash screen, and promotes
     * the service with it; startForeground needs a non-zero id, here 1.
     */
    private void startFourGroundService() {
        Intent notificationIntent = new Intent(this, splash.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, "asdasd")
                .setContentTitle("Getting Location")
                .setContentText("Searching for Location")
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(1,
                notification);
    }

    @Override
    public void onLocationChanged(Location location) {
        Timber.e("onLocationChanged: " + location.getLatitude() + " " + location.getLongitude());
        Toast.makeText(mContext, location.getLatitude() + " " + location.getLongitude(), Toast.LENGTH_LONG).show();
        // Every provider callback is forwarded, so with both providers registered, each one
        // reports its own fixes.
        SendUpdatedLocation(location.getLatitude(), location.getLongitude());

    }

    /**
     * Posts one position for the logged-in shopper and returns before any network work if no
     * shopper is stored. A new ApiManagerRx is built on each call, and enqueue runs the request
     * asynchronously so the location callback does not wait on it.
     */
    private void SendUpdatedLocation(Double lat, Double lng) {
        Shopper shopper = Prefrences.GetLoggedShopper();
        if (shopper == null) return;
        ApiManagerRx apiManager = new ApiManagerRx();
        apiUtils = apiManager.GetApiUtilsCallsInstance();

        apiUtils.SedUserLocation(lat, lng, shopper.getUser_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies also arrive here with isSuccessful false; the outcome is only
                // logged and the upload is not retried.
                Timber.e("onResponse: isSuccessful? %s", response.isSuccessful());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called for transport errors such as no connectivity, and this position is then
                // dropped.
                Timber.e("onFailure: %s", t.getMessage());
            }
        });
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to the service; it can only be started.
        return null;
    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }
}
