/*
 * Splash screen that subscribes the device to the "global" messaging topic, asks for storage,
 * location and camera permissions, and then routes to the next screen. On resume it runs the
 * permission check until one report arrives. If all permissions are granted, it moves to the login
 * or main screen after a one-second delay. A refusal shows a dialog to retry or, when any
 * permission is permanently denied, a dialog to open the app's settings. For a logged-in shopper
 * it first replaces the global API and socket URLs with the shopper's own.
 */
package com.cyrarix.awfar.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.utils.Constants;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import timber.log.Timber;

public class splash extends BaseActivity {
    private final String TAG = splash.class.getSimpleName();
    private final Handler handler = new Handler();
    // set once a check has reported, so the resume that follows its prompt does not check again
    private boolean checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FirebaseMessaging.getInstance().subscribeToTopic("global");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on resume until one has reported; TryAgain checks again itself.
        if (!checked)
            CheckPermission();
    }

    private void CheckPermission() {
        // Runtime permissions apply from Android 6.0 (M); on older versions the app moves on
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withContext(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            checked = true;
                            // Permanent denial is tested first, so it wins even when the other
                            // permissions were granted. Only then does a full grant lead onward,
                            // and any other mix shows the retry dialog.
                            if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied())
                                showPermissionDialogPermentaly();
                            else if (multiplePermissionsReport.areAllPermissionsGranted())
                                moveNext();
                            else
                                showPermissionDialog();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // The request continues without showing any rationale, so the system
                            // prompt appears directly.
                            permissionToken.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Timber.e(error.name())).onSameThread().check();
        } else {
            moveNext();
        }
    }

    /**
     * The next screen starts one second later through the handler, and the splash then finishes so
     * Back does not return to it.
     */
    void StartActivity(Intent intent) {
        handler.postDelayed(() -> {
            startActivity(intent); //move to next activity.
            finish(); //Splash Activity will be destroyed.
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // leaving within the delay cancels the next screen
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void moveNext() {
        Shopper loggedShopper = Prefrences.GetLoggedShopper();
        // Without a stored shopper the user goes to login. A stored shopper's values overwrite the
        // static Constants fields, which stay changed for the rest of the process.
        if (loggedShopper == null) {
            StartActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            // A null API or socket value leaves the existing constant in place.
            if (loggedShopper.getShopper_api() != null)
                Constants.BASE_URL = loggedShopper.getShopper_api();
            if (loggedShopper.getSocket_api() != null)
                Constants.SocketUrl = loggedShopper.getSocket_api();
            Timber.v("base url : %s", Constants.BASE_URL);
            StartActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }

    private void showPermissionDialogPermentaly() {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.OpenSetting))
                .setPositiveButton(getResources().getString(R.string.OK), (dialog, which) -> {
                    // Opens this app's details page in system settings as a new task kept out of
                    // history and recents, then finishes the splash.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }).setCancelable(false).create().show();
    }

    private void showPermissionDialog() {
        // The dialog cannot be cancelled, so retrying is its only way out.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.PermissionTitleDialog))
                .setPositiveButton(getResources().getString(R.string.TryAgain), (dialog, which) -> {
                    CheckPermission();
                    dialog.dismiss();
                }).setCancelable(false).create().show();
    }
}
