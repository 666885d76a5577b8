package com.cyrarix.awfar;

import com.cyrarix.awfar.base.MyApplication;

import org.junit.rules.ExternalResource;

import java.net.URI;

import backend.Backend;

/** Runs the back end's stand-in for one test, on the ports the app's address settings name. */
public class BackendRule extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = Backend.start(URI.create(System.getProperty("awfar.base_url")).getPort(),
                URI.create(System.getProperty("awfar.socket_url")).getPort());
    }

    /** The test's app ends with the test, and so does its socket. */
    @Override
    protected void after() {
        if (MyApplication.getSocketInstance() != null) MyApplication.getSocketInstance().close();
        backend.stop();
    }
}
