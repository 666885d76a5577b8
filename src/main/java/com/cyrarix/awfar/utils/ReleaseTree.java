package com.cyrarix.awfar.utils;

import android.util.Log;

import timber.log.Timber;

/**
 * Timber tree for release builds: verbose and debug lines are dropped, the rest go to the log.
 */
public class ReleaseTree extends Timber.Tree {
    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag == null ? "Awfar" : tag, message);
    }
}
