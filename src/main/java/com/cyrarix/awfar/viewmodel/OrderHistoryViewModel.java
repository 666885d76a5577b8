/*
 * Pages through the logged-in shopper's report history. Each request starts at lastIndex, and each
 * success publishes only that batch and advances lastIndex by its size. setLastIndex lets a caller
 * restart or reposition the paging. Loading and error state come from BaseViewModel.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.model.Report;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class OrderHistoryViewModel extends BaseViewModel {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ApiManagerRx managerRx = new ApiManagerRx();
    private MutableLiveData<List<Report>> reportsLiveData = new MutableLiveData<>();
    /**
     * Read once at construction; if no shopper is logged in, every load reports an error instead
     * of calling the server.
     */
    private Shopper shopper = Prefrences.GetLoggedShopper();
    private int lastIndex = 0;

    public OrderHistoryViewModel() {
    }

    public void loadDataOfOrderHistory() {
        if (shopper == null)
            getError().setValue("shopper is not login");
        else {
            getLoading().setValue(true);
            // Example: with lastIndex 0 the call passes 0 and 3. If three reports return,
            // lastIndex becomes 3 and the next call starts there. A later batch of one moves it to
            // 4, and an empty batch leaves it unchanged.
            this.compositeDisposable.add(managerRx.getOrderCallesRx().getReports(shopper.getUser_id(), lastIndex, 3)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableSingleObserver<List<Report>>() {
                        @Override
                        public void onSuccess(List<Report> reports) {
                            getLoading().postValue(false);
                            reportsLiveData.postValue(reports);
                            // Runs on a background thread, which is why both values are posted
                            // instead of set.
                            lastIndex += reports.size();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.v(e);
                            getLoading().postValue(false);
                            // A fixed user-facing message; the throwable is only logged.
                            getError().postValue("حدث خطا");
                        }
                    }));
        }
    }

    public LiveData<List<Report>> getReportsLiveData() {
        return reportsLiveData;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    @Override
    protected void onCleared() {
        this.compositeDisposable.dispose();
        this.compositeDisposable.clear();
        // Resets the paging offset along with disposing the request.
        lastIndex = 0;
        super.onCleared();
    }
}
