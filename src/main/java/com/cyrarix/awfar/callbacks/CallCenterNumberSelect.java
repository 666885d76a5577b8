/*
 * Callback that hands a selected CenterNumber to its listener.
 */
package com.cyrarix.awfar.callbacks;

import com.cyrarix.awfar.model.CenterNumber;

public interface CallCenterNumberSelect {

    void selectCallNUmber(CenterNumber centerNumber) ;
}
