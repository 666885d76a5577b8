/*
 * Backs the missing-products screen: it loads an order's missing products from the local store,
 * reports missing items to the server and removes an added product from an order. OrderRebo
 * performs the calls, and its LiveData for the update result and for network and I/O errors are
 * captured at construction and re-exposed. Only the delete subscription is kept in the
 * CompositeDisposable cleared in onCleared.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.model.DefoultResponse;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.rebo.OrderRebo;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

public class MissingProductViewModel extends ViewModel {


    private OrderRebo orderRebo = new OrderRebo();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private LiveData<DefoultResponse> missingProductResponse = orderRebo.getUpdateOrderMissingLiveData();
    private LiveData<Boolean> NetworkError = orderRebo.getNetworkErrorLiveData();
    private LiveData<Boolean> IoException = orderRebo.getIOErrorLiveData();
    /**
     * Holds the RealmResults from Product.getMissingProducts; each getProducts call replaces the
     * value.
     */
    private MutableLiveData<RealmResults<Product>> MissedProducts = new MutableLiveData<>();

    public LiveData<RealmResults<Product>> getMissedProducts(){
        return this.MissedProducts;
    }

    /**
     * The server's answer arrives through getMissingProductResponse.
     */
    public void missingOrder(String user_id, String order_id, String missing_products) {
        orderRebo.updateOrderProduct(user_id,order_id,missing_products);
    }

    public void getProducts(String orderId){
        MissedProducts.setValue(Product.getMissingProducts(orderId));
    }

    /**
     * Builds the request from the product's order_id and order_product_id plus the logged-in
     * shopper's user_id, so a shopper must be stored in preferences.
     */
    public void deleteAddProductFromOrder(Product product){
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("order_id", product.getOrder_id());
        param.put("order_product_id", product.getOrder_product_id());
        param.put("user_id", Prefrences.GetLoggedShopper().getUser_id());

        compositeDisposable.add(orderRebo.deleteProduct(param));
    }


    public LiveData<DefoultResponse> getMissingProductResponse() {
        return missingProductResponse;
    }

    public LiveData<Boolean> getNetworkError() {
        return this.NetworkError;
    }

    public LiveData<Boolean> getIoException() {
        return this.IoException;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.dispose();
        compositeDisposable.clear();
    }
}
