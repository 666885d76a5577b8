/*
 * Holds one MutableLiveData for the order-state response, created empty; the getter returns the
 * mutable holder so callers can both set and observe it.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.model.OrderStateResponse;

public class DashBordViewModel extends ViewModel {
    private static final String TAG = "DashBordViewModel";

    private MutableLiveData<OrderStateResponse> OrderStateResponse;


    public DashBordViewModel() {
        this.OrderStateResponse = new MutableLiveData<>();
    }



    public MutableLiveData<OrderStateResponse> getOrderStateResponse() {
        return OrderStateResponse;
    }
}
