/*
 * Fetches the call-center numbers for the logged-in shopper and hands them out through one
 * LiveData. getCurrentCallCenter starts the request with the shopper's user id from Prefrences,
 * and the list, or null on failure, is posted to callCenterNumbers, which observers read through
 * getCurrentNumberLiveData. onCleared disposes any pending request.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.model.CenterNumber;
import com.cyrarix.awfar.network.api.ApiManagerRx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class CallViewModel extends ViewModel {

    private CompositeDisposable compositeDisposable;
    private ApiManagerRx apiManagerRx;
    private MutableLiveData<List<CenterNumber>> callCenterNumbers;

    public CallViewModel() {
        this.compositeDisposable = new CompositeDisposable();
        this.apiManagerRx = new ApiManagerRx();
        this.callCenterNumbers = new MutableLiveData<>();
    }


    /**
     * The callbacks run on an io thread because of observeOn, so results go out with postValue,
     * which is allowed off the main thread.
     */
    public void getCurrentCallCenter() {
        compositeDisposable.add(apiManagerRx.getLoginCalls()
                .getCallCenterNumber(
                        Prefrences.GetLoggedShopper().getUser_id())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<List<CenterNumber>>() {

                    @Override
                    public void onSuccess(List<CenterNumber> numbers) {
                        callCenterNumbers.postValue(numbers);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.v(e);
                        // Null marks a failure, so observers must check for it before using the
                        // list.
                        callCenterNumbers.postValue(null);

                    }
                }));

    }

    public LiveData<List<CenterNumber>> getCurrentNumberLiveData() {
        return callCenterNumbers;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.dispose();
        apiManagerRx = null;
    }
}
