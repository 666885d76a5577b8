/*
 * Fetches one shopper's profile with an asynchronous Retrofit call and publishes it through the
 * LiveData that GetShopperInfo exposes; GetInfo must be called to fill it.
 */
package com.cyrarix.awfar.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.model.ShopperInfo;
import com.cyrarix.awfar.network.api.ApiManagerRx;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopperInfoViewModel extends ViewModel {
    private static final String TAG = "ShopperInfoViewModel ";
    MutableLiveData<ShopperInfo> infoLiveData;

    public ShopperInfoViewModel() {
        infoLiveData = new MutableLiveData<>();

    }


    public void GetInfo(String UserId) {
        final ApiManagerRx apiManager = new ApiManagerRx();
        apiManager.getShopperCallesRx().GetShopperInfo(UserId).enqueue(new Callback<ShopperInfo>() {
            @Override
            public void onResponse(Call<ShopperInfo> call, Response<ShopperInfo> response) {
                // The body is posted whatever the status; Retrofit gives a null body for non-2xx
                // responses, so an HTTP error also reaches observers as null.
                infoLiveData.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ShopperInfo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // null tells the observers that loading failed
                infoLiveData.postValue(null);
            }
        });

    }

    public LiveData<ShopperInfo> GetShopperInfo() {
        return infoLiveData;

    }

}
