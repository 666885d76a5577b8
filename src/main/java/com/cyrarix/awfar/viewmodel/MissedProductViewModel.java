/*
 * Serves a screen that adds a replacement product to an order: it looks up a stored product, scans
 * a barcode against a store and submits the added product. ProductRebo and OrderRebo do the
 * network work. Their result and error LiveData are captured once at construction and re-exposed
 * unchanged, with separate error streams for product calls and order calls. Subscriptions returned
 * by the repositories are held in one CompositeDisposable that onCleared disposes.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.scannResponse;
import com.cyrarix.awfar.rebo.OrderRebo;
import com.cyrarix.awfar.rebo.ProductRebo;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import timber.log.Timber;

public class MissedProductViewModel extends ViewModel {

    private final static String TAG = "MissedProductViewModel";

    private ProductRebo productRebo = new ProductRebo();
    private OrderRebo orderRebo = new OrderRebo();

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Field initializers run in textual order, so productRebo and orderRebo must stay declared
     * above these lines or the getters would be called on null.
     */
    private LiveData<scannResponse> scannedProduct = productRebo.getScannResponseMutableLiveData();

    private LiveData<Boolean> NetworkError = productRebo.getNetworkErrorLiveData();
    private LiveData<Boolean> IoError = productRebo.getIOErrorLiveData();

    private LiveData<Boolean> NetworkErrorOrder = orderRebo.getNetworkErrorLiveData();
    private LiveData<Boolean> IoErrorOrder = orderRebo.getIOErrorLiveData();

    private MutableLiveData<Product> productMutableLiveData = new MutableLiveData<>();


    public MissedProductViewModel() {

    }

    /**
     * Looks up the product synchronously and sets the result with setValue, so it must be called
     * on the main thread.
     */
    public void getProduct(String productid){
        productMutableLiveData.setValue(Product.getProduct(productid));
    }


    /**
     * The outcome is reported only through the order error streams and whatever orderRebo itself
     * publishes.
     */
    public void addNewProductToorder(Map<String, Object> params) {
        compositeDisposable.add(orderRebo.addNewProductToOrder(params));
    }

    /**
     * The scan result appears through getAlternativeProductMutableLiveData.
     */
    public void BarcodeScanner(String storeId, String barcode) {
        Timber.v("scaned id store:id" + storeId + " barcode : " + barcode);
        compositeDisposable.add(productRebo.getScanedProduct(storeId, barcode));
    }

    public LiveData<Product> getProductMutableLiveData(){
        return this.productMutableLiveData;
    }

    public LiveData<scannResponse> getAlternativeProductMutableLiveData() {
        return this.scannedProduct;
    }

    public LiveData<Boolean> getNetworkError() {
        return this.NetworkError;
    }

    public LiveData<Boolean> getIoError() {
        return this.IoError;
    }

    public LiveData<Boolean> getNetworkErrorOrder() {
        return this.NetworkErrorOrder;
    }

    public LiveData<Boolean> getIoErrorOrder() {
        return this.IoErrorOrder;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.dispose();
        compositeDisposable.clear();
    }
}
