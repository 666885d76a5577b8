/*
 * Requests order statistics for the currently logged-in shopper and publishes them through a
 * LiveData. updateUserOrderStatic reads the user from UserCRUD, enqueues the Retrofit call and, on
 * a usable reply, sets the value that getOrderStatisticMutableLiveData exposes. Every other
 * outcome is only logged, so observers keep whatever value they last had.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.model.order_statsitic_request.OrderStatistic;
import com.cyrarix.awfar.model.order_statsitic_request.OrderStatsitcRequest;
import com.cyrarix.awfar.network.api.ApiManagerRx;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class StatisticDetailsViewModel extends ViewModel {
    private final String TAG = getClass().getSimpleName();

    private MutableLiveData<OrderStatistic> orderStatisticMutableLiveData = new MutableLiveData<>();
    private ApiManagerRx apiManager = new ApiManagerRx();


    /**
     * Fetches the current user's order statistics.
     */
    public void updateUserOrderStatic() {
        Shopper user = UserCRUD.GetCurrentLoggedUser();
        Call<OrderStatsitcRequest> call = apiManager.getShopperCallesRx().getUserOrderStatistic(user.getUser_id());
        Timber.tag(TAG).v("user id" + user.getUser_id());
        call.enqueue(new Callback<OrderStatsitcRequest>() {
            @Override
            public void onResponse(Call<OrderStatsitcRequest> call, Response<OrderStatsitcRequest> response) {
                if (response.isSuccessful()) {
                    // Publishes only when all three hold: a body is present, its error flag is
                    // false and its data is not null. For example, a body with error true falls to
                    // the logging branch and nothing is published.
                    if (response.body() != null && !response.body().getError() && response.body().getData() != null) {
                        OrderStatistic statistic = response.body().getData();
                        // The statistic's id is overwritten with the fixed value 1 before it is
                        // published.
                        statistic.setOderId(1);
                        // setValue is used directly because Retrofit on Android runs its callbacks
                        // on the main thread.
                        orderStatisticMutableLiveData.setValue(statistic);
                    } else if (response.body() != null) {
                        Timber.e("onResponse: body %s", response.body().getError());
                        Timber.e("onResponse: respon%s", response.body().getMessage());
                        if (response.body().getData() == null) {
                            Timber.e("onResponse: respon null%s", response.body().getMessage());
                        }
                        Timber.e("true");
                    }
                } else {
                    Timber.e("onResponse: error code : %s", response.code());
                }
            }

            @Override
            public void onFailure(Call<OrderStatsitcRequest> call, Throwable t) {
                Timber.e(t, "onFailure: ");
            }
        });
    }


    public MutableLiveData<OrderStatistic> getOrderStatisticMutableLiveData() {
        return orderStatisticMutableLiveData;
    }


    @Override
    protected void onCleared() {
        super.onCleared();
    }


}
