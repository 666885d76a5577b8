/*
 * Looks up a product by id through Product.getProduct and pushes the result into the LiveData that
 * getProductMutableLiveData exposes.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.model.Product;

public class productDetailsViewModel extends ViewModel {
    private MutableLiveData<Product> productMutableLiveData = new MutableLiveData<>();

    public void getProduct(String product_id) {
        Product product = Product.getProduct(product_id);
        // setValue runs synchronously, so getProduct has to be called on the main thread.
        productMutableLiveData.setValue(product);
    }

    public LiveData<Product> getProductMutableLiveData() {
        return productMutableLiveData;
    }
}
