/*
 * Passes the selected order's data in a Bundle, together with the isReAggin flag.
 */
package com.cyrarix.awfar.callbacks;

import android.os.Bundle;

public interface OrderSelectedCallBack {

    void onOrderItemSelected(Bundle bundle , Boolean isReAggin) ;
}
