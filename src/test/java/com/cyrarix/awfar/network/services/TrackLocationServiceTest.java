/*
 * Checks that TrackLocationService posts each location fix it receives to updateLocation for the
 * logged-in shopper. The network provider is enabled in the shadow LocationManager before the
 * service starts, so the service's location request can be served, and simulateLocation then hands
 * a fix to the registered listeners.
 */
package com.cyrarix.awfar.network.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackLocationServiceTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void eachNewFixIsPostedForTheShopper() {
        Application app = Fixtures.device(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Fixtures.login(Fixtures.shopper("42", 5));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildService(TrackLocationService.class).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.05);
        fix.setLongitude(31.33);
        shadowOf(locations).simulateLocation(fix);
        Fixtures.waitFor(() -> server.backend.last("updateLocation") != null);
        assertEquals("42", server.backend.last("updateLocation").param("user_id"));
        // The longitude goes out as the long parameter in the same decimal form it was set with,
        // 31.33.
        assertEquals("31.33", server.backend.last("updateLocation").param("long"));
    }
}
