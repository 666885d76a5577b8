/*
 * Loads the stores linked to a user through an asynchronous Retrofit call and exposes the list as
 * LiveData for a screen to observe. getShopperStoresList starts the request, and its callback
 * posts the outcome into the single holder that getStoresList returns. Observers should subscribe
 * to that holder before the load is triggered so they see the result.
 */
package com.cyrarix.awfar.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.model.StoreInfo;
import com.cyrarix.awfar.network.api.ApiManagerRx;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileViewModel extends ViewModel {
    private static final String TAG = "ProfileViewModel";
    /**
     * Holds the latest store list; null is posted both for an error status and for a request that
     * failed outright.
     */
    private MutableLiveData<List<StoreInfo>> StoresList;

    public ProfileViewModel() {
        StoresList = new MutableLiveData<>();
    }

    public LiveData<List<StoreInfo>> getStoresList() {
        return StoresList;
    }

    public void getShopperStoresList(String UserId) {
        new ApiManagerRx().getOrderCallesRx().GetStoreInfoByUserid(UserId).enqueue(new Callback<List<StoreInfo>>() {
            @Override
            public void onResponse(Call<List<StoreInfo>> call, Response<List<StoreInfo>> response) {
                Log.e(TAG, "getShopperStoresList onResponse: " + response.isSuccessful() + " " + response.code());
                // Only a 2xx status publishes the body; any other code leaves observers with null,
                // the same as a network failure.
                if (response.isSuccessful()) {
                    StoresList.postValue(response.body());
                } else {
                    StoresList.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<List<StoreInfo>> call, Throwable t) {
                Log.e(TAG, "getShopperStoresList onFailure: " + t.getMessage());
                StoresList.postValue(null);
            }
        });
    }

}
