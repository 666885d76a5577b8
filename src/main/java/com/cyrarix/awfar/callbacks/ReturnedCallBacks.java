/*
 * Tells its listener to recompute a total; the call takes no arguments.
 */
package com.cyrarix.awfar.callbacks;

public interface ReturnedCallBacks {

    void updateTotal();
}
