package com.cyrarix.awfar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.network.services.ManageService;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Application app;

    @Before
    public void loggedIn() {
        app = Fixtures.device();
        Fixtures.login(Fixtures.shopper("42", 5, "store_3_queue"));
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void drawer(MainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(item));
    }

    @Test
    public void dutySwitchTellsTheServerAndStoresTheStatus() {
        MainActivity activity = open();
        Switch active = activity.findViewById(R.id.activeSwitch);
        assertTrue(active.isChecked());
        assertEquals(ManageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        active.setChecked(false);
        Fixtures.waitFor(() -> UserCRUD.GetCurrentLoggedUser().getActive() == 0);
        Fixtures.waitFor(() -> server.backend.last("updateactive") != null);
        assertEquals("0", server.backend.last("updateactive").param("active_status"));
        assertEquals("0", server.backend.shopper("42").get("active").getAsString());
    }

    @Test
    public void logoutEndsTheSessionAndCancelsTheSocketWork() throws Exception {
        // the service goes on duty as it does on the device: the socket worker is queued
        Robolectric.buildService(ManageService.class).create().startCommand(0, 1);
        Fixtures.waitFor(() -> !workByTag("socket_work").isEmpty());

        MainActivity activity = open();
        drawer(activity, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixtures.waitFor(activity::isFinishing);

        assertNull(UserCRUD.GetCurrentLoggedUser());
        assertEquals("42", server.backend.last("logout").param("user_id"));
        Intent next;
        do next = shadowOf(app).getNextStartedActivity(); while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        Fixtures.waitFor(() -> workByTag("socket_work").stream().allMatch(w -> w.getState().isFinished()));
    }

    private static java.util.List<androidx.work.WorkInfo> workByTag(String tag) {
        try {
            return WorkManager.getInstance().getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void refusedLogoutKeepsTheSessionAndSaysSo() {
        server.backend.data.getAsJsonArray("shoppers").remove(0);
        MainActivity activity = open();
        Switch active = activity.findViewById(R.id.activeSwitch);
        active.setChecked(false);
        drawer(activity, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixtures.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.LogoutError), ShadowToast.getTextOfLatestToast());
        assertTrue(active.isChecked());
        assertFalse(activity.isFinishing());
        assertEquals("42", UserCRUD.getCurrentUserID());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = open();
        int[] items = {R.id.orderStatsitc, R.id.orderHistory, R.id.profile, R.id.notification, R.id.categorizedOrder};
        Class<?>[] screens = {NavigationActivity.class, OrderHistoryActivity.class, ProfileActivity.class,
                NotificationActivity.class, CategorizedOrdersActivity.class};
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < items.length; i++) {
            drawer(activity, items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void losingTheConnectionShowsTheSnackbarOnTheScreenInFront() {
        MainActivity activity = open();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getWindow().getDecorView().getRootView().findViewById(com.google.android.material.R.id.snackbar_text) != null);
    }
}
