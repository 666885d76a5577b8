/*
 * Gathers the products marked as returned for an order and sends them, with a comment and a
 * question id, through OrderRebo; it also fetches the return questions. Both results land in
 * LiveData objects owned by the repository, which this ViewModel only hands out. One Realm
 * instance stays open from construction until onCleared, and every request's Disposable is
 * collected so that clearing the ViewModel also disposes pending work.
 */
package com.cyrarix.awfar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.model.DefoultResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.ResponseReturnQuestion;
import com.cyrarix.awfar.rebo.OrderRebo;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import timber.log.Timber;

public class ReturnedViewModel extends ViewModel {
    private OrderRebo orderRebo = new OrderRebo();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Reads from orderRebo, which works because Java runs field initializers in textual order and
     * orderRebo is declared first.
     */
    private MutableLiveData<DefoultResponse> sedReturnedProductsResponse = orderRebo.getReturnOrderREsponse();
    private LiveData<ResponseReturnQuestion> questionMutableLiveData = orderRebo.getQuestionMutableLiveData();
    private Realm realm;

    public ReturnedViewModel() {
        realm = Realm.getDefaultInstance();
    }

    public Order getOrder(String orderId) {
        // Returns the first Order whose order_id matches, or null; the object is tied to this
        // Realm and cannot be used after onCleared closes it.
        return realm.where(Order.class).equalTo("order_id", orderId).findFirst();
    }

    public void sendReturnedProduct(String comment, String orderId, int question) {
        RealmResults<Product> productRealmResults = Product.GetAllReturnedProductByOrderId(orderId);
        ArrayList<String> products = new ArrayList<>();
        ArrayList<Integer> quantites = new ArrayList<>();
        // The two lists stay parallel: index i of products and of quantites describe the same
        // product. If reading fails partway, the error is logged and the items gathered so far are
        // still sent.
        try {
            for (Product product :
                    productRealmResults) {
                products.add(product.getOrder_product_id());
                quantites.add(product.getReturnedQuantity());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        Timber.e("sendReturnedProduct:products %s", products);
        Timber.e("sendReturnedProduct:comment %s", comment);
        Timber.e("sendReturnedProduct:question id %s", question);
        Timber.e("sendReturnedProduct:order id %s", orderId);
        compositeDisposable.add(orderRebo.makeReturnedOrder(comment, orderId, products, quantites, question));
    }

    public void getQuestion() {
        compositeDisposable.add(orderRebo.getReturnQuestion());
    }

    public MutableLiveData<DefoultResponse> getSedReturnedProductsResponse() {
        return sedReturnedProductsResponse;
    }

    public LiveData<ResponseReturnQuestion> getQuestionMutableLiveData() {
        return questionMutableLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        realm.close();
        compositeDisposable.dispose();
    }
}
