/*
 * Declares a holder for the current user and a login-call reference, but no methods are defined
 * here, so neither field is assigned or read.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.model.User;
import com.cyrarix.awfar.network.api.apicalls.LoginCalls;

public class SplashViewModel extends ViewModel {
    private static final String TAG = "SplashViewModel";
    private MutableLiveData<User> CurrentUser;
    private LoginCalls LoginCallsInstance;

}
