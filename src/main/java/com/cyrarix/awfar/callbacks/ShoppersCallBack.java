/*
 * Callback that carries the TempShopper chosen as the transfer target.
 */
package com.cyrarix.awfar.callbacks;

import com.cyrarix.awfar.model.TempShopper;

public interface ShoppersCallBack {


    void transferToShopper(TempShopper listModel);


}
