/*
 * Checks how LoginViewModel sorts failed logins into its LiveData fields: an HTTP error status
 * fills the network-error and message fields, while an unreachable server fills only the I/O-error
 * field and leaves the current user empty. Each test polls with Fixtures.waitFor because Login
 * reports its outcome later, not on return.
 */
package com.cyrarix.awfar.viewmodel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrarix.awfar.BackendRule;
import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.utils.Constants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {
    @Rule
    public BackendRule server = new BackendRule();

    @After
    public void restoreAddress() {
        Constants.BASE_URL = Constants.DEFAULT_BASE_URL;
    }

    @Test
    public void anHttpErrorIsANetworkError() {
        // "missing" is a root the backend does not route, so it answers 404.
        Constants.BASE_URL = server.backend.url("missing");
        LoginViewModel model = new LoginViewModel();
        model.Login("collector", "secret42");
        Fixtures.waitFor(() -> model.getNewworkError().getValue() != null);
        assertTrue(model.getErrorMessage().getValue().contains("404"));
        assertNull(model.getIoException().getValue());
    }

    @Test
    public void anUnreachableServerIsAnIoError() {
        // Stopping the server before the call makes the connection itself fail instead of
        // returning a status.
        server.backend.stop();
        LoginViewModel model = new LoginViewModel();
        model.Login("collector", "secret42");
        Fixtures.waitFor(() -> model.getIoException().getValue() != null);
        assertNull(model.getNewworkError().getValue());
        assertNull(model.GetCurrentUser().getValue());
    }
}
