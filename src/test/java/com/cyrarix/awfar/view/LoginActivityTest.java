/*
 * Drives the login screen under Robolectric against the test back end held by BackendRule, filling
 * the user name and password fields and clicking Login. The three cases cover a correct login,
 * which stores the user, ID, password and two queue tags and finishes the screen. They also cover
 * a refused login, which shows the server's text in a toast and stores no user, and a blank
 * password, which is flagged as required with no login request sent.
 */
package com.cyrarix.awfar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.R;
import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.ConsumerQueueTagsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Robolectric's setup() runs create, start and resume and makes the activity visible, so its
     * views can be found right away.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.userName)).setText(user);
        ((EditText) activity.findViewById(R.id.Password)).setText(password);
        activity.findViewById(R.id.Login).performClick();
    }

    @Test
    public void rightPasswordStoresTheShopperAndOpensTheMainScreen() {
        LoginActivity activity = open();
        type(activity, "collector", "secret42");
        // The next step may be a started activity or the screen finishing, so either one ends this
        // wait.
        Fixtures.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());

        Fixtures.waitFor(() -> UserCRUD.GetCurrentLoggedUser() != null);
        assertEquals("42", UserCRUD.getCurrentUserID());
        assertEquals("secret42", UserCRUD.GetCurrentLoggedUser().getPassword());
        assertEquals(2, ConsumerQueueTagsModel.GetAll().size());
        assertTrue(activity.isFinishing());
        assertEquals("secret42", server.backend.last("login").param("password"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity activity = open();
        type(activity, "collector", "nope");
        Fixtures.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(UserCRUD.GetCurrentLoggedUser());
    }

    @Test
    public void emptyFieldIsRequiredAndNothingIsSent() {
        LoginActivity activity = open();
        // A single space is passed rather than an empty string, so text that is only blank also
        // counts as missing.
        type(activity, "collector", " ");
        assertEquals(activity.getString(R.string.required), ((EditText) activity.findViewById(R.id.Password)).getError());
        assertNull(server.backend.last("login"));
    }
}
