/*
 * Checks how MyFirebaseMessagingService handles a new token and incoming data messages. onNewToken
 * keeps the token in Prefrences and sends it to the server only once a shopper is logged in, while
 * onMessageReceived branches on the type field: logout, a change of the order cap, or, for any
 * other type, a notification plus a stored inbox entry.
 */
package com.cyrarix.awfar.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.database.NotificationController;
import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.view.LoginActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Application app;
    private MyFirebaseMessagingService service;

    @Before
    public void start() {
        app = Fixtures.device();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /**
     * Builds the data Bundle from alternating key and value arguments, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key; the bundle is wrapped in a RemoteMessage and
     * handed straight to the service.
     */
    private void receive(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void aNewTokenWaitsForTheShopperThenGoesToTheServer() {
        service.onNewToken("token-1");
        assertEquals("token-1", Prefrences.token);
        // With no shopper logged in nothing is sent, though the token is kept.
        assertNull(server.backend.last("updateandroidkey"));

        Fixtures.login(Fixtures.shopper("42", 5));
        // The second token, sent after login, goes out with the shopper's id as user_id.
        service.onNewToken("token-2");
        Fixtures.waitFor(() -> server.backend.last("updateandroidkey") != null);
        assertEquals("42", server.backend.last("updateandroidkey").param("user_id"));
        assertEquals("token-2", server.backend.last("updateandroidkey").param("firebaseUserToken"));
    }

    @Test
    public void aLogoutMessageWipesTheDataAndOpensLogin() {
        Fixtures.login(Fixtures.shopper("42", 5));
        // The logout message clears the user and starts LoginActivity.
        receive("type", "logout");
        assertNull(UserCRUD.GetCurrentLoggedUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCapMessageSetsTheOrderCap() {
        Fixtures.login(Fixtures.shopper("42", 5));
        // The cap arrives as the string 9 and is stored as the integer order cap.
        receive("type", "changeCap", "cap", "9");
        assertEquals(9, UserCRUD.GetCurrentLoggedUser().getMaxOrder());
    }

    @Test
    public void anyOtherMessageIsNotifiedAndKeptInTheInbox() {
        // No shopper is logged in here; an unrecognised type still yields a notification built
        // from the title and a stored inbox entry with the body.
        receive("type", "news", "title", "عرض", "body", "خصم اليوم");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("عرض", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
        Realm realm = Realm.getDefaultInstance();
        assertEquals("خصم اليوم", NotificationController.getAllNotification(realm).first().getBody());
        realm.close();
    }
}
