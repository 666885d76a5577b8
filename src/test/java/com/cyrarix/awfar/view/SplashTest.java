package com.cyrarix.awfar.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    private Intent launch() {
        Robolectric.buildActivity(splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withoutAStoredShopperTheLoginScreenOpens() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aStoredShopperGoesToTheMainScreenOnTheirOwnAddresses() {
        Shopper shopper = Fixtures.shopper("42", 5);
        shopper.setShopper_api("http://127.0.0.1:18080/shopper42/");
        shopper.setSocket_api("http://127.0.0.1:18091");
        Fixtures.login(shopper);

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/shopper42/", Constants.BASE_URL);
        assertEquals("http://127.0.0.1:18091", Constants.SocketUrl);
    }
}
