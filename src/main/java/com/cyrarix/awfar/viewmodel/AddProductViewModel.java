/*
 * Holds the state of the add-product flow: it looks up scanned barcodes through ProductRebo, sends
 * new order lines through OrderRebo and adds the accepted line to the order stored in Realm. The
 * LiveData fields are taken from the two repositories in the constructor, so results and errors
 * arrive through them rather than as return values, and each request's disposable goes into one
 * CompositeDisposable. UpdateOrderwithAddedProduct reports its Realm result through
 * updateOrderDataBase. onCleared disposes the requests and closes the Realm opened in the
 * constructor.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.model.AddProductResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.scannResponseaddProduct;
import com.cyrarix.awfar.rebo.OrderRebo;
import com.cyrarix.awfar.rebo.ProductRebo;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;

import java.util.Map;

import timber.log.Timber;

public class AddProductViewModel extends ViewModel {
    private final String TAG = getClass().getSimpleName();
    private ProductRebo productRebo;
    private CompositeDisposable compositeDisposable;
    /**
     * Opened on the thread that creates the view model and closed in onCleared.
     */
    private Realm realm;
    private LiveData<scannResponseaddProduct> scannedProduct;
    private LiveData<Boolean> NetworkError;
    private LiveData<Boolean> IoError;
    private LiveData<AddProductResponse> scannResponseaddProductLiveData;
    private LiveData<Boolean> NetworkErrorOrder;
    private LiveData<Boolean> IoErrorOrder;
    private OrderRebo orderRebo;
    /**
     * Set to true after the Realm transaction commits and to false when it fails.
     */
    private MutableLiveData<Boolean> updateOrderDataBase;


    public AddProductViewModel() {
        this.realm = Realm.getDefaultInstance();
        this.productRebo = new ProductRebo();
        this.orderRebo = new OrderRebo();
        this.compositeDisposable = new CompositeDisposable();
        this.scannedProduct = productRebo.getScannAddesProductResponseMutableLiveData();
        this.NetworkError = productRebo.getNetworkErrorLiveData();
        this.IoError = productRebo.getIOErrorLiveData();
        this.scannResponseaddProductLiveData=orderRebo.getAddNewPrdouctResponse();
        this.NetworkErrorOrder=orderRebo.getNetworkErrorLiveData();
        this.IoErrorOrder=orderRebo.getIOErrorLiveData();
        this.updateOrderDataBase=new MutableLiveData<>();

    }


    /**
     * The map is passed on as the request data; the reply arrives on
     * scannResponseaddProductLiveData or on the Order error LiveData.
     */
    public void addNewProductToorder(Map<String, Object> map){
        compositeDisposable.add(orderRebo.addNewProductToOrder(map));
    }

    /**
     * The scan result arrives on scannedProduct, and failures on NetworkError or IoError.
     */
    public void BarcodeScanner(String storeId, String barcode) {
        Timber.v("scaned id store:id" + storeId + " barcode : " + barcode);
        compositeDisposable.add(productRebo.getScanedProductAddProduct(storeId, barcode));

    }

    public void UpdateOrderwithAddedProduct(String orderId, Product newProduct){
        // Reading the line id only feeds the log, so an exception there is logged and the update
        // still goes ahead.
        try {
            Timber.v("order line id  : %s", newProduct.getOrder_product_id());
        } catch (Exception e) {
            Timber.e(e);
        }
        // The transaction runs on a Realm background thread, and the success and error callbacks
        // come back on the calling thread, where setValue may be used.
        realm.executeTransactionAsync(realm1 -> {
            Order currentOrder = realm1.where(Order.class)
                    .equalTo("order_id", orderId).findFirst();
            // When no order matches, nothing is changed but the success callback still sets true.
            if(currentOrder!=null){
                currentOrder.getProducts().add(newProduct);
                // The sub-total is summed from every line, including the new one: line totals
                // "10.00" and "5.50" give 15.5, and with a shipping fee of 3 and a coupon of 2 the
                // total becomes 16.5.
                double newSubTotal=0;
                for (Product product:currentOrder.getProducts()) {
                    newSubTotal+=Double.valueOf(product.getTotal());
                }
                currentOrder.setSub_total(newSubTotal);
                currentOrder .setTotal( newSubTotal +currentOrder.getShipping_fee() -currentOrder.getCoupon());
            }
        }, () -> updateOrderDataBase.setValue(true), error -> {
            updateOrderDataBase.setValue(false);
            Timber.e(error);
        });


    }


    public LiveData<Boolean> getNetworkError() {
        return NetworkError;
    }

    public LiveData<Boolean> getIoError() {
        return IoError;
    }

    public LiveData<Boolean> getNetworkErrorOrder() {
        return NetworkErrorOrder;
    }

    public LiveData<Boolean> getIoErrorOrder() {
        return IoErrorOrder;
    }

    public LiveData<scannResponseaddProduct> getScannedProduct() {
        return scannedProduct;
    }

    public LiveData<AddProductResponse> getScannResponseaddProductLiveData() {
        return scannResponseaddProductLiveData;
    }

    public MutableLiveData<Boolean> getUpdateOrderDataBase() {
        return updateOrderDataBase;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops pending scan and add requests so their results are not posted to the released
        // LiveData, then closes the constructor's Realm.
        compositeDisposable.dispose();
        compositeDisposable.clear();
        realm.close();
    }
}
