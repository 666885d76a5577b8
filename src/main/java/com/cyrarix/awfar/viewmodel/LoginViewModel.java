/*
 * Backs the login screen: Login and sendRegistrationToServer start requests through UserRebo,
 * whose user, network-error, IO-error and message LiveData are exposed here so the screen observes
 * results rather than return values. Saving the shopper and its queue tags is passed on to
 * UserCRUD and ConsumerQueueTagsModel, and GetLoggedUser reads the stored shopper from Prefrences.
 * onCleared disposes pending requests and sets the references to null, so no method here should be
 * called afterwards.
 */
package com.cyrarix.awfar.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.ConsumerQueueTagsModel;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.model.User;
import com.cyrarix.awfar.rebo.UserRebo;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

public class LoginViewModel extends ViewModel {
    private final String TAG =LoginViewModel.class.getSimpleName();
    private LiveData<User> currentUserLive;
    private UserRebo userRebo;
    private CompositeDisposable compositeDisposable;
    private LiveData<Boolean> newworkError;
    private LiveData<Boolean> IoException;
    private LiveData<String> errorMessage;

    public LoginViewModel() {
        compositeDisposable = new CompositeDisposable();
        userRebo = new UserRebo();
        currentUserLive = userRebo.getUserMutableLiveData();
        newworkError = userRebo.getNetworkErrorLiveData();
        IoException = userRebo.getIOErrorLiveData();
        errorMessage = userRebo.getMessage();
    }


    /**
     * TextUtils.isEmpty treats null and "" as empty, so both fail, while text of only spaces
     * passes.
     */
    public boolean isInputvalide(String inputText) {
        return !TextUtils.isEmpty(inputText);
    }

    public LiveData<Boolean> getNewworkError() {
        return newworkError;
    }

    public LiveData<Boolean> getIoException() {
        return IoException;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public void Login(String UserName, String password) {
        // Only the user name is logged, never the password.
        Timber.v("username: %s",UserName);
        compositeDisposable.add(userRebo.login(UserName, password));
    }

    public void sendRegistrationToServer(String user_id, String token) {
        // UserRebo.updateAndroidKey takes the token first and then the user id, the reverse of
        // this method's parameters.
        compositeDisposable.add(userRebo.updateAndroidKey(token, user_id));
    }

    public LiveData<User> GetCurrentUser() {
        return currentUserLive;
    }

    /**
     * Reads the shopper stored in Prefrences rather than the user from the login LiveData.
     */
    public Shopper GetLoggedUser() {
        return Prefrences.GetLoggedShopper();
    }


    public void SaveUser(Shopper shopper) {
        UserCRUD.InsertUser(shopper);
    }


    public void addToQueueTags(Shopper shopper){
        ConsumerQueueTagsModel.addToQueueTags(shopper);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.dispose();
        userRebo = null;
        compositeDisposable = null;
    }
}
