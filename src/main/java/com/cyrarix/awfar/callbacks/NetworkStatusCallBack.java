/*
 * Connectivity listener that MyApplication calls with its getConnectionStatus result.
 */
package com.cyrarix.awfar.callbacks;

public interface NetworkStatusCallBack {

    void  internetStatus(Boolean connect  );
}
