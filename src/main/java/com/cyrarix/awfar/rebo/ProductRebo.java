/*
 * Repository for barcode lookups within a store. Each of the two methods sends the store id and
 * barcode to its own order-API endpoint on the io scheduler and posts the whole response to its
 * own MutableLiveData. It then logs the product name when isError is false, or a not-found line
 * when it is true. Network failures go only to DetectError, inherited from NetworkError, so
 * observers see nothing in that case. Callers read the results through the two getters and can
 * cancel a lookup through the returned Disposable.
 */
package com.cyrarix.awfar.rebo;

import androidx.lifecycle.MutableLiveData;

import com.cyrarix.awfar.model.scannResponse;
import com.cyrarix.awfar.model.scannResponseaddProduct;
import com.cyrarix.awfar.network.NetworkError;
import com.cyrarix.awfar.network.api.ApiManagerRx;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class ProductRebo extends NetworkError {

    private ApiManagerRx managerRx;

    private MutableLiveData<scannResponse> scannResponseMutableLiveData;
    private MutableLiveData<scannResponseaddProduct> scannAddesProductResponseMutableLiveData;

    public ProductRebo() {
        this.managerRx = new ApiManagerRx();
        this.scannResponseMutableLiveData = new MutableLiveData<>();
        this.scannAddesProductResponseMutableLiveData = new MutableLiveData<>();

    }


    /**
     * The response is posted before it is inspected, so observers also receive responses whose
     * isError is true. The not-found case is handled by the observer, not here.
     */
    public Disposable getScanedProduct(String store_id, String barcode) {
        return managerRx.getOrderCallesRx().getScannProductRx(store_id, barcode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<scannResponse>() {
                    @Override
                    public void onSuccess(scannResponse response) {

                        scannResponseMutableLiveData.postValue(response);
                        if (!response.isError()) {

                            // Reaching getProduct().getName() assumes a product is present
                            // whenever isError is false.
                            Timber.v("new product :%s", response.getProduct().getName());
                        } else {
                            Timber.v("new product not found");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        DetectError(e);
                    }
                });

    }

    /**
     * Same flow as getScanedProduct, but uses the add-product scan endpoint and its response type.
     * The result goes to a separate LiveData, so the two lookups never overwrite each other.
     */
    public Disposable getScanedProductAddProduct(String store_id, String barcode) {
        return managerRx.getOrderCallesRx().getScannAddProductRx(store_id, barcode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<scannResponseaddProduct>() {
                    @Override
                    public void onSuccess(scannResponseaddProduct response) {

                        scannAddesProductResponseMutableLiveData.postValue(response);
                        if (!response.isError()) {

                            Timber.v("new product :%s", response.getProduct().getName());
                        } else {
                            Timber.v("new product not found");


                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        DetectError(e);
                    }
                });

    }


    public MutableLiveData<scannResponse> getScannResponseMutableLiveData() {
        return scannResponseMutableLiveData;
    }

    public MutableLiveData<scannResponseaddProduct> getScannAddesProductResponseMutableLiveData() {
        return scannAddesProductResponseMutableLiveData;
    }
}
