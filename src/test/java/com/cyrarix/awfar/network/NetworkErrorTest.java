/*
 * Checks how NetworkError sorts a failure into its LiveData fields: DetectError takes a Throwable
 * and sets either the network-error flag or the IO-error flag, plus a message. Each case uses a
 * fresh Repo, so a flag left by one failure cannot satisfy the next check.
 */
package com.cyrarix.awfar.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

    /**
     * Subclass that gives the test access to DetectError; after each call the main looper is idled
     * so anything DetectError queued on the main thread has run before the LiveData values are
     * read.
     */
    private static class Repo extends NetworkError {
        void fail(Throwable t) {
            DetectError(t);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sortsHttpIoAndOtherFailuresIntoTheirLiveData() {
        Repo http = new Repo();
        http.fail(new HttpException(Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "x"))));
        assertTrue(http.getNetworkErrorLiveData().getValue());
        assertNull(http.getIOErrorLiveData().getValue());
        // Only the ending is checked: the message must close with the status code, here 500.
        assertTrue(http.getMessage().getValue().endsWith("code :500"));

        Repo io = new Repo();
        io.fail(new IOException("offline"));
        assertTrue(io.getIOErrorLiveData().getValue());
        assertNull(io.getNetworkErrorLiveData().getValue());
        assertEquals("offline", io.getMessage().getValue());

        Repo other = new Repo();
        // Any other throwable, here an IllegalStateException, counts as a network error and keeps
        // its own message.
        other.fail(new IllegalStateException("bad json"));
        assertTrue(other.getNetworkErrorLiveData().getValue());
        assertEquals("bad json", other.getMessage().getValue());
    }
}
