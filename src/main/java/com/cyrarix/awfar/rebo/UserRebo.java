/*
 * Each request method subscribes on the io scheduler and returns its Disposable, which the caller
 * can dispose to drop a reply it no longer wants. Success values reach observers through
 * postValue, because they arrive off the main thread, and every failure goes to the inherited
 * DetectError. login feeds userMutableLiveData, changeUserStatus feeds
 * defaultResponseMutableLiveData, and updateAndroidKey only logs its reply.
 */
package com.cyrarix.awfar.rebo;

import androidx.lifecycle.MutableLiveData;

import com.cyrarix.awfar.model.DefaultResponse;
import com.cyrarix.awfar.model.User;
import com.cyrarix.awfar.network.NetworkError;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Wraps the shopper's own requests: login, the push key and the duty status. Results are posted to
 * LiveData from background threads; failures go to NetworkError's LiveData.
 */
public class UserRebo extends NetworkError {

    /**
     * One ApiManagerRx per repository, also handed out by getApiManagerRx.
     */
    private ApiManagerRx managerRx;
    private MutableLiveData<User> userMutableLiveData;
    private MutableLiveData<DefaultResponse> defaultResponseMutableLiveData;

    public UserRebo() {
        this.managerRx = new ApiManagerRx();
        this.userMutableLiveData = new MutableLiveData<>();
        this.defaultResponseMutableLiveData = new MutableLiveData<>();
    }

    /**
     * The reply is posted as it is, even when its error flag is set, so observers must check
     * User.getError themselves; only a failed call takes the onError path.
     */
    public Disposable login(String username, String password) {
        return managerRx.getLoginCalls().LoginRx(username, password)
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // postValue rather than setValue, because this runs on an io thread; if
                        // several replies are posted before the main thread runs, observers
                        // receive only the last one.
                        userMutableLiveData.postValue(user);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DetectError(e);
                    }
                });
    }

    /**
     * SendTokenRx takes the user id first, the reverse of this method's parameter order.
     */
    public Disposable updateAndroidKey(String token, String userId) {
        return managerRx.GetApiUtilsCallsInstance().SendTokenRx(userId, token)
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // Nothing is posted on success, so no observer learns that the key was
                        // stored; the reply is only logged at verbose level.
                        Timber.v("android key updated %s", response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DetectError(e);
                    }
                });
    }

    /**
     * active is sent exactly as given, and the result, error flag included, reaches observers of
     * defaultResponseMutableLiveData.
     */
    public Disposable changeUserStatus(String userId, int active) {
        return managerRx.GetApiUtilsCallsInstance().SetActiveStateRx(userId, active)
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse response) {
                        defaultResponseMutableLiveData.postValue(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DetectError(e);
                    }
                });
    }

    public ApiManagerRx getApiManagerRx() {
        return managerRx;
    }

    /**
     * The same MutableLiveData instance is returned on every call, so an observer registered
     * before login still receives its reply.
     */
    public MutableLiveData<User> getUserMutableLiveData() {
        return userMutableLiveData;
    }

    public MutableLiveData<DefaultResponse> getDefaultResponseMutableLiveData() {
        return defaultResponseMutableLiveData;
    }
}
