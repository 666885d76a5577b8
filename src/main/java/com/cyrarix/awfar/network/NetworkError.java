/*
 * Turns request failures into LiveData signals for observers. Subclasses pass a Throwable from
 * their error handlers to DetectError, which logs it, posts a text message and sets either the
 * network flag or the IO flag. Screens watch the flags through the getters and read the text
 * through getMessage. The flags only ever receive true here, so each failure shows up as a new
 * true emission.
 */
package com.cyrarix.awfar.network;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.io.IOException;

import timber.log.Timber;

public class NetworkError {
    public final int NETWORK_ERROR = 1;
    public final int IO_ERROR = 2;
    /**
     * Created in the constructor, so the getters never return null. The fields are protected so
     * subclasses can post to them directly.
     */
    protected MutableLiveData<Boolean> netWorkError;
    protected MutableLiveData<Boolean> IOError;
    protected MutableLiveData<String> message;

    public NetworkError() {
        this.netWorkError = new MutableLiveData<>();
        this.IOError = new MutableLiveData<>();
        this.message = new MutableLiveData<>();
    }

    //set up network error listener
    public LiveData<Boolean> getNetworkErrorLiveData(){
        return netWorkError;
    }

    //set IO error listener
    public LiveData<Boolean> getIOErrorLiveData(){
        return IOError;
    }


    /**
     * postValue lets this run on a background thread; values reach observers on the main thread,
     * and if several posts land before dispatch, only the last survives. An HTTP 404 posts
     * "<reason phrase>code :404" and sets netWorkError. A timeout or lost connection, thrown as an
     * IOException, sets IOError instead. Any other Throwable also sets netWorkError.
     */
    protected void DetectError(Throwable throwable) {
        Timber.e(throwable.getMessage() + " " + throwable.getLocalizedMessage() + throwable.getCause());
        // This HttpException comes from the same RxJava2 adapter package that ApiManagerRx
        // installs, so non-2xx responses from its Single endpoints land in this branch.
        if (throwable instanceof HttpException) {
            HttpException error = (HttpException) throwable;
            Timber.e("DetectError code %s", error.response().code());
            message.postValue(error.message() + "code :" + error.code());
            netWorkError.postValue(true);
        } else if (throwable instanceof IOException) {
            Timber.e("DetectError IOException ");
            IOError.postValue(true);
            message.postValue(throwable.getMessage());
        } else {
            netWorkError.postValue(true);
            message.postValue(throwable.getMessage());
        }
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }
}
