/*
 * Drives the splash activity under Robolectric through its three outcomes: a camera refusal
 * answered through Dexter's dialog, a first launch going to the login screen, and a stored shopper
 * going to the main screen with that shopper's server addresses copied into Constants. The @Before
 * builds the application with five permissions, and the @After puts the static addresses back so a
 * test that changes them does not leak into the next one. launch and refuseCamera each build a
 * fresh splash, so the tests share no activity state.
 */
package com.cyrarix.awfar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.cyrarix.awfar.R;
import com.karumi.dexter.DexterActivity;

import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;

    @Before
    public void device() {
        app = Fixtures.device(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void restoreAddresses() {
        Constants.BASE_URL = Constants.DEFAULT_BASE_URL;
        Constants.SocketUrl = Constants.DEFAULT_SOCKET_URL;
    }

    /** Launches the splash, which then resumes again as after a permission prompt; it opens one next screen. */
    private Intent launch() {
        Robolectric.buildActivity(splash.class).setup().pause().resume();
        // Idling the main looper for two seconds runs navigation the splash posts with a delay; if
        // the splash waited longer, no started activity would be found and getComponent in the
        // tests would fail on null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        // A second started intent would mean the splash navigated twice, for instance once on each
        // resume.
        assertNull(shadowOf(app).getNextStartedActivity());
        return next;
    }

    /** Answers the permission request the splash makes through Dexter, refusing the camera. */
    private String refuseCamera(boolean askAgain) {
        // CAMERA is denied before setup so the splash has to ask for it; Dexter does the asking
        // from its own DexterActivity, whose intent is the next started one and which is built
        // here so its request can be answered by hand.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(splash.class).setup();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // askAgain is the rationale flag: true models a plain refusal, false a refusal the system
        // will not ask about again, which the test expects to switch the dialog text from
        // PermissionTitleDialog to OpenSetting.
        shadowOf(dexter.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, askAgain);
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Every requested permission is answered as denied, not only CAMERA, so the results array
        // has to match the request's length.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The idle lets Dexter's callback reach the splash and show its dialog before the dialog's
        // message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aRefusedPermissionIsAskedAgainAndAPermanentRefusalLeadsToSettings() {
        assertEquals(app.getString(R.string.PermissionTitleDialog), refuseCamera(true));
        assertEquals(app.getString(R.string.OpenSetting), refuseCamera(false));
    }

    @Test
    public void withoutAStoredShopperTheLoginScreenOpens() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aStoredShopperGoesToTheMainScreenOnTheirOwnAddresses() {
        Shopper shopper = Fixtures.shopper("42", 5);
        // These local addresses differ from the defaults, so the asserts below can only pass if
        // the splash copied them from the stored shopper into Constants.
        shopper.setShopper_api("http://127.0.0.1:18080/shopper42/");
        shopper.setSocket_api("http://127.0.0.1:18091");
        Fixtures.login(shopper);

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/shopper42/", Constants.BASE_URL);
        assertEquals("http://127.0.0.1:18091", Constants.SocketUrl);
    }
}
