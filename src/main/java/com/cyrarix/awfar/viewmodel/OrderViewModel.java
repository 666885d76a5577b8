/*
 * Backs an order screen: it mirrors one order from the local Realm database into LiveData, edits
 * that order's products and totals in Realm, and sends order and product changes to the server.
 * Some requests go straight through Retrofit callbacks and others through OrderRebo, and each
 * result is exposed as LiveData for the UI to observe. setOrderID must be called before GetOrder
 * or checkAllProduct, because both read the stored id. The Realm instance and every Rx
 * subscription live as long as the ViewModel and are released together in onCleared.
 */
package com.cyrarix.awfar.viewmodel;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.database.UserCRUD;
import com.cyrarix.awfar.model.AddProductResponse;
import com.cyrarix.awfar.model.DefaultResponse;
import com.cyrarix.awfar.model.DefoultResponse;
import com.cyrarix.awfar.model.DeleteProductResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.Product;
import com.cyrarix.awfar.model.ResponseReturnQuestion;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.model.TempShopper;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.cyrarix.awfar.rebo.OrderRebo;
import com.cyrarix.awfar.view.adapter.OrdersAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Fields that come from OrderRebo are initialised in the order they are written. orderRebo must
 * stay declared above them, or they would call a getter on a null reference while the object is
 * being built.
 */
public class OrderViewModel extends ViewModel {
    private static final String TAG = "OrderViewModel";
    /**
     * Holds the Rx subscriptions and repository calls started here. Disposing it in onCleared
     * stops their results from reaching this ViewModel once it is gone. The Retrofit enqueue calls
     * are not added to it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private OrderRebo orderRebo = new OrderRebo();
    private MutableLiveData<List<TempShopper>> shoppersLiveData = new MutableLiveData<>();
    @NonNull
    private LiveData<Boolean> NetworkError =orderRebo.getNetworkErrorLiveData();
    @NonNull
    private LiveData<Boolean> IoError =orderRebo.getIOErrorLiveData();
    @NonNull
    private LiveData<String> addPaitentResult=orderRebo.getAddNewPatientResponse();
    @NonNull
    private LiveData<String> inserWayakCard=orderRebo.getInsertWayakCardResponse();
    /**
     * Both this field and the next are read from the same repository getter.
     * SetOrderDeliveryStatus and SetAdapterOrderDeliveryStatus also issue the same
     * changeOrderStatus call, so a result does not say which caller it belongs to.
     */
    private LiveData<DefaultResponse> OrderStateResponse =orderRebo.getChangeOrderStatusLiveData();
    private LiveData<DefaultResponse> OrderAdapterStateResponse =orderRebo.getChangeOrderStatusLiveData();
    @NonNull
    private LiveData<DefaultResponse> addReminderREsponse =orderRebo.getAddReminderResult();
    @NonNull
    private LiveData<ResponseReturnQuestion> questionMutableLiveData=orderRebo.getQuestionMutableLiveData();
    @NonNull
    private LiveData<String> updateProductNameResponse=orderRebo.getUpdateProductName();
    private MutableLiveData<List<Product>> changeListOfProducts=new MutableLiveData<>();
    @NonNull
    private MutableLiveData<Boolean>showLoading=new MutableLiveData<>();
    @NonNull
    private LiveData<DeleteProductResponse> deleteProductResponseLiveData=orderRebo.getDeleteProductOrder();
    private MutableLiveData<Boolean> updateOrderDataBase =new MutableLiveData<>();
    @NonNull
    private LiveData<AddProductResponse> undoProductResultOnline =orderRebo.getAddNewPrdouctResponse();
    /**
     * Realm instances are tied to the thread that opens them. This one belongs to the thread that
     * builds the ViewModel, and only that thread should use it, including for synchronous
     * transactions and copyFromRealm.
     */
    private Realm realm = Realm.getDefaultInstance();
    private MutableLiveData<Order> orderMutableLiveData =new MutableLiveData<>();
    @NonNull
    private MutableLiveData<DefaultResponse> PayedResponse =new MutableLiveData<>();
    @NonNull
    private MutableLiveData<DefaultResponse> CollectedResponse =new MutableLiveData<>();
    @NonNull
    private MutableLiveData<DefaultResponse> startOrderToDeliveryResponse=new MutableLiveData<>();
    @NonNull
    private MutableLiveData<DefaultResponse>CollectorCommentResponse=new MutableLiveData<>();
    @NonNull
    private MutableLiveData<DefaultResponse>AssignOrderToDriverResponse=new MutableLiveData<>();
    /**
     * Typed as Object because it carries whatever the repository posts. It also carries the
     * Throwable from a failed local transaction in updateProductPrice.
     */
    private MutableLiveData<Object> updateProductPriceCalls=orderRebo.getUpdateProductPriceLiveData();
    /**
     * Read by GetOrder and checkAllProduct; if it is still null when they run, their queries find
     * no order.
     */
    private String orderID;
    public LiveData<Boolean> getShowLoading() {
        return showLoading;
    }

    public LiveData<DeleteProductResponse> getDeleteProductResponseLiveData() {
        return deleteProductResponseLiveData;
    }
    /**
     * The deleted flag is sent unchanged as "status", and the user id comes from the logged-in
     * shopper. The outcome arrives on deleteProductResponseLiveData.
     */
    public void deleteProduct(@NonNull String order_id, @NonNull String productDBid , int deleted){
        Map<String,Object>body=new HashMap<>();
        body.put("order_id",order_id);
        body.put("order_product_id",productDBid);
        body.put("user_id",Prefrences.GetLoggedShopper().getUser_id());
        body.put("status",deleted);
        compositeDisposable.add(orderRebo.deleteProduct(body));
    }
    /**
     * Runs synchronously on this ViewModel's Realm, so product must be managed by that same
     * instance. true marks the product existing and collected; false marks it not existing and not
     * collected. toExist is unboxed, so passing null throws a NullPointerException.
     */
    public void changeProductExist(@NonNull Product product, Boolean toExist){
        realm.executeTransaction(realm -> {
            product.setExist(toExist?Product.ORDER_PRODUCT_STATUS_EXIST:Product.ORDER_PRODUCT_STATUS_NOT_EXIST);
            product.setCollection_status(!toExist?Product.COLLECTION_STATUS_NOT_COLLECTED:Product.COLLECTION_STATUS_COLLECTED);
        });
    }
    public void setOrderID(String id){
        this.orderID=id;
    }
    public void getQuestion(){
        compositeDisposable.add(orderRebo.getReturnQuestion());
    }
    /**
     * Runs on a background Realm, so it looks the order up again by orderID instead of reusing a
     * managed object. It applies the same exist/collected mapping as changeProductExist to every
     * product. If no order matches, it only logs the fact.
     */
    public void checkAllProduct(Boolean selected){
        realm.executeTransactionAsync(realm -> {
            Order order=realm.where(Order.class)
                    .equalTo("order_id",getOrderID())
                    .findFirst();
            if (order!=null){
                // Products whose deleted field is 1 are left untouched.
                for (Product product:order.getProducts().where().notEqualTo("deleted",1).findAll()){
                    product.setExist(selected?Product.ORDER_PRODUCT_STATUS_EXIST:Product.ORDER_PRODUCT_STATUS_NOT_EXIST);
                    product.setCollection_status(selected?Product.COLLECTION_STATUS_COLLECTED:Product.COLLECTION_STATUS_NOT_COLLECTED);
                }
            }else
                Timber.v("order is not found");
        }, ()->Timber.v("selection : %s  done",selected),Timber::e);
    }
    public void getorderQuestion(){
        compositeDisposable.add(orderRebo.getorderReturnQuestion());
    }

    public LiveData<ResponseReturnQuestion> getQuestionMutableLiveData() {
        return questionMutableLiveData;
    }

    /**
     * The async query's Flowable emits on every change to the matching rows. The filter drops the
     * early not-yet-loaded emission and any empty result. Because the subscription lasts until
     * onCleared, edits made by this class's own transactions also reach orderMutableLiveData.
     * postValue delivers only the latest value if several arrive before the main thread runs.
     */
    public void GetOrder(){
        RealmResults<Order>results=Order.getOrderAsync(realm,getOrderID());
        compositeDisposable.add(results.asFlowable()
                .filter(orders->orders!=null&&orders.isLoaded()&&!orders.isEmpty())
                .subscribe(orders -> {
            orderMutableLiveData.postValue(orders.first());
            Timber.v("order changes %s",orders);
        },Timber::e));
    }
    /**
     * interval fires for the first time one hour after subscribing, then once every hour.
     * notifyDataSetChanged runs on the main thread, which RecyclerView adapters require. The
     * adapter stays referenced until onCleared disposes the subscription.
     */
    public void updateAdapterEveryhour(OrdersAdapter adapter){
        compositeDisposable.add(Observable.interval(1, TimeUnit.HOURS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.newThread())
        .subscribe(val->{
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }));
    }
    /**
     * The result goes to CollectedResponse: the server body on a 2xx response,
     * GetOrderNotUpdatedResponse on any other status, and getInternetErrorResponse when the call
     * fails. postValue can be called from any thread.
     */
    public void SetCollectedStatus(String order_id,String user_id){
        Timber.e("SetCollectedStatus: %s %s",user_id,order_id);
        new ApiManagerRx()
                .getOrderCallesRx()
                .UpdateToCollected(user_id,order_id)
                .enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(@NonNull Call<DefaultResponse> call, @NonNull Response<DefaultResponse> response) {
                if (response.isSuccessful()){
                        CollectedResponse.postValue(response.body());
                }else {
                    CollectedResponse.postValue(DefaultResponse.GetOrderNotUpdatedResponse());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DefaultResponse> call, @NonNull Throwable t) {
              Timber.e("SetCollectedStatus onFailure: %s",t.getMessage());
              CollectedResponse.postValue(DefaultResponse.getInternetErrorResponse());
            }
        });
    }
    /**
     * collector is read only when the logged shopper has the supervisor role. In that case the
     * caller must pass at least one value, or collector[0] throws ArrayIndexOutOfBoundsException.
     * For any other role the key is left out of the body.
     */
    public void SetPayedStatus(String order_id,String bill,String totla_price,int... collector){
        HashMap<String,Object> body=new HashMap<>();
        body.put("user_id",Prefrences.GetLoggedShopper().getUser_id());
        body.put("order_id",order_id);
        body.put("collector_total",totla_price);
        body.put("bill",bill);
        if(Prefrences.GetLoggedShopper().getRole()==Shopper.ROLE_SUBER_VISOR){
            body.put("collector",collector[0]);
        }
        new ApiManagerRx().getOrderCallesRx().UpdateToPayedFor(body).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(@NonNull Call<DefaultResponse> call,@NonNull Response<DefaultResponse> response) {
                Timber.e("onResponse: %s %s %s %s",response.isSuccessful(),response.code(),response.message(),response.errorBody());
                if (response.isSuccessful()){
                    PayedResponse.postValue(response.body());
                    // The local order is marked paid only after a 2xx reply. The body's own error
                    // flag is not checked first.
                    Order.setOrderStatus(order_id,Order.ORDER_STATUS_ID_PAID_FOR);
                }else {
                    PayedResponse.postValue(DefaultResponse.GetOrderNotUpdatedResponse());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DefaultResponse> call,@NonNull Throwable t) {
                Timber.e("SetCollectedStatus onFailure: %s",t.getMessage());
                PayedResponse.postValue(DefaultResponse.getInternetErrorResponse());
            }
        });
    }

    /**
     * Same call as SetAdapterOrderDeliveryStatus; see the note on OrderStateResponse.
     */
    public void SetOrderDeliveryStatus(Map<String,Object> body) {
        compositeDisposable.add(orderRebo.changeOrderStatus(body));
    }
    public void SetAdapterOrderDeliveryStatus(Map<String,Object> body) {
        compositeDisposable.add(orderRebo.changeOrderStatus(body));
    }
    /**
     * Deletes every stored row with this order id, duplicates included, on a background Realm. No
     * callback is given, so callers get no outcome.
     */
    public void deleteOrder(String order_id){
        realm.executeTransactionAsync(realm -> {
            realm.where(Order.class)
                    .equalTo("order_id",order_id)
                    .findAll()
                    .deleteAllFromRealm();
        });
    }
    public void setOrderStatus(String order_id,int status){
        Order.setOrderStatus(order_id,status);
    }
    public void setOpenToOrder(String order_id){
        Order.SetOrderToOpen(order_id);
    }
    private String getOrderID() {
        return orderID;
    }
    /**
     * The reply is only logged. No LiveData changes, so callers cannot observe whether the product
     * was marked collected on the server.
     */
    public void setProductToCollected(String orderProductId,String orderId,int status){
        new ApiManagerRx().getOrderCallesRx()
                .setProductToCollected(Prefrences.GetLoggedShopper().getUser_id(),orderId,orderProductId,status)
                .enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DefaultResponse> call, @NonNull Response<DefaultResponse> response) {
                        Log.e(TAG, "onResponse: "+response.isSuccessful()+" "+response.code() );

                        if (response.isSuccessful()){

                            if (response.body()!=null){
                                Log.e(TAG, "onResponse: message and error "+response.body().isError()+" "+response.body().getMessage());
                            }

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DefaultResponse> call, @NonNull Throwable t) {
                        Log.e(TAG, "onFailure: setProductToCollected"+t.getMessage() );
                    }
                });
    }

    /**
     * Follows the same three-way result mapping as SetCollectedStatus, posting to
     * CollectorCommentResponse.
     */
    public void SetCollectorComment(String order_id,String notes,String user_id){
        new ApiManagerRx()
                .getOrderCallesRx()
                .SendCollectorComment(order_id,notes,user_id)
                .enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DefaultResponse> call,@NonNull Response<DefaultResponse> response) {
                        Timber.e("onResponse: %s %s",response.isSuccessful() ,response.code());
                        if (response.isSuccessful()){
                            CollectorCommentResponse.postValue(response.body());
                        }else {
                            CollectorCommentResponse.postValue(DefaultResponse.GetOrderNotUpdatedResponse());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DefaultResponse> call, @NonNull Throwable t) {
                       Timber.e("onFailure: SetCollectorComment %s",t.getMessage());
                       CollectorCommentResponse.postValue(DefaultResponse.getInternetErrorResponse());
                    }
                });
    }
    /**
     * A non-2xx reply is turned into a fixed Arabic message with its error flag set to true,
     * instead of the shared not-updated response. A failed call posts the shared internet-error
     * response.
     */
    public void AssignOrderToDeriver(String order_id){
        new ApiManagerRx()
                .getOrderCallesRx()
                .AssignOrderToDriver(order_id)
                .enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DefaultResponse> call, @NonNull Response<DefaultResponse> response) {
                        Log.e(TAG, "onResponse:AssignOrderToDeriver  "+response.isSuccessful()+" "+response.code() );
                        if (response.isSuccessful()){
                            AssignOrderToDriverResponse.postValue(response.body());
                        }else {
                            AssignOrderToDriverResponse.postValue(new DefaultResponse("لم يتم ارسال الطلب",true));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DefaultResponse> call, @NonNull Throwable t) {
                        Log.e(TAG, "onResponse:AssignOrderToDeriver  "+t.getMessage() );
                        AssignOrderToDriverResponse.postValue(DefaultResponse.getInternetErrorResponse());
                    }
                });
    }
    /**
     * Called only from the success callback of the public updateProductPrice, once the local edit
     * has been committed.
     */
    private void updateProductPrice(Map<String,Object> body){
        compositeDisposable.add(orderRebo.updateProductPrice(body));
    }
    /**
     * Subscribes on the io scheduler and observes on the main thread, so setValue is legal here.
     * On error the exception is only logged, and shoppersLiveData keeps its previous value.
     */
    public void getShoppersList(){
        compositeDisposable.add(orderRebo.getManagerRx()
                .getShopperCallesRx()
                .getShopperList(Prefrences.GetLoggedShopper().getUser_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<TempShopper>>() {
                    @Override
                    public void onSuccess(List<TempShopper> tempShopper) {
                        shoppersLiveData.setValue(tempShopper);
                        Timber.v( "success loading shopper");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }
                }));
    }
    /**
     * Makes two transOrder requests in sequence. The first sends the logged-in user with type 2.
     * Only if it succeeds is the second sent, with user_id replaced by shopper_id and type set to
     * 0. showLoading turns on first and turns off when either request fails or when the second one
     * succeeds.
     */
    public void removeOrderFromShopper(String order_id,int shopper_id){
       showLoading.setValue(true);
       HashMap<String,Object> body =new HashMap<>();
       body.put("user_id",Prefrences.GetLoggedShopper().getUser_id());
       body.put("order_id",order_id);
       body.put("shopper_type",1);
       body.put("type",2);
       Timber.v("---------------remove------------");
        Timber.v("user id : %s",body.get("user_id"));
        Timber.v("order_id : %s",body.get("order_id"));
        Timber.v("shopper_type : %s",body.get("shopper_type"));
        Timber.v("type : %s",body.get("type"));

        compositeDisposable
               .add(orderRebo.getManagerRx()
                               .getOrderCallesRx()
                               .transOrder(body)
                               .subscribeOn(Schedulers.io())
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribeWith(new DisposableSingleObserver<JsonElement>() {
                                   @Override
                                   public void onSuccess(JsonElement jsonElement) {
                                       Timber.v(jsonElement.toString());
                                       // The same map is changed in place, so the second request
                                       // keeps order_id and shopper_type (1) from the first.
                                       body.put("user_id",shopper_id);
                                       body.put("type",0);
                                       TransOrderFromShopper(body);
                                       Timber.v("transfeer order operation");
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       Timber.e(e);
                                       showLoading.setValue(false);

                                   }
                               })) ;
    }

    /**
     * Second step of removeOrderFromShopper. Its onSuccess is the only place where a successful
     * transfer clears showLoading.
     */
    void TransOrderFromShopper(Map<String,Object>body){
        Timber.v("---------------transfer------------");
        Timber.v("shopper type : %s",body.get("user_id"));
        Timber.v("order_id : %s",body.get("order_id"));
        Timber.v("shopper_type : %s",body.get("shopper_type"));
        Timber.v("type : %s",body.get("type"));
        compositeDisposable.add(orderRebo.getManagerRx()
                .getOrderCallesRx()
                .transOrder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        Timber.v(jsonElement.toString());
                        Timber.v("order is transferr success");
                        showLoading.setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading.setValue(false);
                        Timber.e(e);

                    }
                }));
    }

    /**
     * product is read inside a background transaction, so it must be an unmanaged object, because
     * Realm rejects a managed object used from another thread. insertOrUpdate then writes its
     * fields to the stored row. A non-numeric or null weight, price or quantity throws
     * NumberFormatException or NullPointerException, which rolls the transaction back and goes to
     * the error callback.
     */
    public void updateProductPrice(Product product, String newPrice, String newQuantity){
        realm.executeTransactionAsync(realm -> {
            product.setPrice(newPrice);
             // For a product sold by weight, newQuantity is stored scaled by 1000. For example,
             // weight "0.5" and newQuantity "1.5" store weight " 1500.0", with a leading space,
             // and leave quantity unchanged.
             if (Double.valueOf(product.getWeight())>0.0){
                 product.setWeight(" "+Double.valueOf(newQuantity)*1000);
             }else {
                 product.setQuantity(newQuantity);
             }
            // Example: price "10" and quantity "1.5" give total "15.0".
            product.setTotal(""+Double.valueOf(newPrice)*Double.parseDouble(newQuantity));
            realm.insertOrUpdate(product);
            Order order=realm.where(Order.class)
                    .equalTo("order_id",product.getOrder_id())
                    .findFirst();
            // The order total is the sum of every product's total plus the shipping fee minus the
            // coupon. If no order matches, the NullPointerException aborts the transaction and
            // reaches the error callback.
            double total=0.0; for (Product product1:order.getProducts()){
               total +=Double.valueOf(product1.getTotal());
           }
            order.setTotal(total +order.getShipping_fee() - order.getCoupon());
        },()->{
            Map<String,Object> body=new HashMap<>();
            body.put("order_id",product.getOrder_id());
            body.put("order_product_id",product.getOrder_product_id());
            body.put("product_id",product.getProduct_id());
            // A weight-priced product sends the unscaled quantity as product_weight and 0 as
            // product_quantity. Any other product sends the quantity string with a weight of 0.
            if (Double.valueOf(product.getWeight())>0.0) {
                body.put("product_weight", Double.valueOf(newQuantity));
                body.put("product_quantity", 0);
            }else {
                body.put("product_quantity", newQuantity);
                body.put("product_weight", 0);
            }
            body.put("product_status",1);
            body.put("product_name",product.getProduct_name());
            body.put("product_price",newPrice);
            body.put("product_comment",product.getCustomer_comment());
            body.put("user_id",UserCRUD.getCurrentUserID());
            Timber.v(new Gson().toJson(body));
            updateProductPrice(body);
        },e->{
            Timber.e(e);
            // setValue is legal here because Realm delivers async callbacks on the looper thread
            // that started the transaction.
            updateProductPriceCalls.setValue(e);

        });
    }
    /**
     * copyFromRealm requires product to be managed by this ViewModel's Realm. The stored name
     * becomes enName, an underscore, then arName; for example "A" and "B" give "A_B". The server
     * request is sent straight away without waiting for the local transaction, and it carries the
     * two names separately.
     */
    public void updateProductName(Product product, String enName, String arName){
        // The unmanaged copy is made on this thread so its ids can be read inside the background
        // transaction.
        Product copyProduct=realm.copyFromRealm(product);
        copyProduct.setProduct_name(enName +"_"+arName);
        realm.executeTransactionAsync(realm -> {
            realm.where(Order.class)
                    .equalTo("order_id",copyProduct.getOrder_id())
                    .findFirst()
                    .getProducts().where()
                    .equalTo("order_product_id",copyProduct.getOrder_product_id())
                    .findFirst().setProduct_name(enName +"_"+arName);
        },()->{
            Timber.v("product up date");
        },Timber::e);
         HashMap<String,Object> body=new HashMap<>();
         body.put("order_product_id",product.getOrder_product_id());
         body.put("product_id",product.getProduct_id());
         body.put("name_ar",arName);
         body.put("name_en",enName);
        compositeDisposable.add(orderRebo.updateProductName(body));
    }
    /**
     * Result arrives on addPaitentResult.
     */
    public void addNewPatiet(Map<String,Object> body){
        compositeDisposable.add(orderRebo.addNewPataint(body));
    }
    /**
     * Result arrives on inserWayakCard.
     */
    public void insertWayakCard(Map<String,Object> body){
        compositeDisposable.add(orderRebo.insertWayakCard(body));
    }
    public void updateOrderLocation(String orderId,Double lat,Double lng){
        compositeDisposable.add(orderRebo.updateOrderLocation(orderId,lat,lng));
    }

    /**
     * Disposing first stops the Flowable from GetOrder before its Realm is closed. Realm must be
     * closed on the thread that opened it, and onCleared runs on the main thread.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.dispose();
        realm.removeAllChangeListeners();
        realm.close();
    }
    /**
     * The result is read through getMakeOrderNotVailedLiveData, which asks the repository each
     * time.
     */
    public void makeOrderNotVailed(Map<String,Object> body){
        orderRebo.makeOrderNotVailed(body);
    }

    /**
     * Unlike the other getters, this one does not cache the LiveData in a field.
     */
    public LiveData<DefoultResponse> getMakeOrderNotVailedLiveData() {
        return orderRebo.getMakeOrderNotVailedLiveData();
    }

    public void addReminder(Map<String, Object> body) {
        compositeDisposable.add(orderRebo.addReminder(body));
    }
    public void addNewProductToorder(Map<String, Object> body) {
        compositeDisposable.add(orderRebo.addNewProductToOrder(body));
    }
    /**
     * Despite its name, this replaces a product. It deletes the first stored Product with the same
     * product_id and order_id, appends the given product to the order, and recomputes both totals.
     * It has no UI result; outcomes are only logged.
     */
    public void deleteExisitOrder(String orderId,Product product){
        realm.executeTransactionAsync(realm -> {
              Order order=realm.where(Order.class)
                      .equalTo("order_id",orderId)
                      .findFirst();
                if (order!=null) {
                Timber.e("order is not null");
                Timber.e("product_id : %s",product.getProduct_id());
                Product element= realm.where(Product.class)
                          .equalTo("product_id",product.getProduct_id())
                          .and()
                          .equalTo("order_id",product.getOrder_id())
                          .findFirst();
                    if (element!=null) {
                        Timber.e("product  not null");
                        element.deleteFromRealm();
                    }
                    // Adding an unmanaged product to a managed RealmList copies it into the
                    // database.
                    order.getProducts().add(product);
                    double total=0.0; for (Product product1:order.getProducts()){
                        total +=Double.parseDouble(product1.getTotal());
                    }
                    // Example: product totals 20.0 and 15.0, shipping fee 5 and coupon 3 give
                    // sub_total 35.0 and total 37.0.
                    order.setSub_total(total);
                    order.setTotal(total +order.getShipping_fee() - order.getCoupon());
                }else
                    Timber.e("order is  null");

            },()->{

                Timber.e("item deleted success");
            },e->{
                Timber.e(e);
                Timber.e("item not delete error");
            });
        }
    /**
     * Does the same replace-and-recompute as deleteExisitOrder, but reports true or false on
     * updateOrderDataBase. A missing order still counts as success, because the transaction
     * commits with no changes.
     */
    public void UpdateOrderwithAddedProduct(String orderId,Product product){
        // The log call is wrapped so that an exception from reading the id cannot stop the update
        // that follows.
        try {
            Timber.v("order line id  : %s",product.getOrder_product_id());
        }catch (Exception e){
            Timber.e(e);
        }
        realm.executeTransactionAsync(realm -> {
            Timber.v("add product to order");
            Order order=realm.where(Order.class)
                    .equalTo("order_id",orderId)
                    .findFirst();
            if (order!=null){
                Product element=realm.where(Product.class)
                        .equalTo("product_id",product.getProduct_id())
                        .and()
                        .equalTo("order_id",product.getOrder_id())
                        .findFirst();
                if (element!=null){
                    element.deleteFromRealm();
                    Timber.v("founned fount");
                }
                else
                    Timber.v("item not fount");


                order.getProducts().add(product);

                double total=0.0; for (Product product1:order.getProducts()){
                    total +=Double.parseDouble(product1.getTotal());
                }
                order.setSub_total(total);
                order.setTotal(total +order.getShipping_fee() - order.getCoupon());
            }
        },()->{
            updateOrderDataBase.setValue(true);
        },e->{
            updateOrderDataBase.setValue(false);
            Timber.e(e);
        });
    }
    /**
     * The QR code is sent together with the order id and the logged-in user id; the result
     * surfaces through the repository.
     */
    public void sendBardcodeData(String order_id,String qrCode){
        HashMap<String,Object> body=new HashMap<>();
        body.put("order_id",order_id);
        body.put("user_id",Prefrences.GetLoggedShopper().getUser_id());
        body.put("qr",qrCode);
        compositeDisposable.add(orderRebo.sendQRCODEbilling(body));
    }
    /**
     * Filled by GetOrder with the first matching order after each Realm change.
     */
    public MutableLiveData<Order> getOrderMutableLiveData() {
        return orderMutableLiveData;
    }

    @NonNull
    public MutableLiveData<DefaultResponse> getAssignOrderToDriverResponse() {
        return AssignOrderToDriverResponse;
    }

    public LiveData<DefaultResponse> getOrderStateResponse() {
        return OrderStateResponse;
    }

    public MutableLiveData<DefaultResponse> getCollectorCommentResponse() {
        return CollectorCommentResponse;
    }

    public MutableLiveData<DefaultResponse> getCollectedResponse() {
        return CollectedResponse;
    }
    public MutableLiveData<DefaultResponse> getPayedResponse() {
        return PayedResponse;
    }

    /**
     * Holds either the repository's reply or the Throwable from a failed local price edit, so
     * observers must check the type.
     */
    public LiveData<Object> getProductUpdateResult() {
        return updateProductPriceCalls;
    }
    public LiveData<DefaultResponse> getAdapterOrderStateResponse() {
        return OrderAdapterStateResponse;
    }

    @NonNull
    public LiveData<Boolean> getNetworkError() {
        return NetworkError;
    }

    @NonNull
    public LiveData<Boolean> getIoError() {
        return IoError;
    }

    @NonNull
    public LiveData<String> getAddPaitentResult() {
        return addPaitentResult;
    }

    @NonNull
    public LiveData<String> getInserWayakCard() {
        return inserWayakCard;
    }

    public MutableLiveData<List<Product>> getChangeListOfProducts() {
        return changeListOfProducts;
    }

    @NonNull
    public LiveData<DefaultResponse> getAddReminderREsponse() {
        return addReminderREsponse;
    }

    /**
     * true after UpdateOrderwithAddedProduct commits, false if its transaction fails.
     */
    public MutableLiveData<Boolean> getUpdateOrderDataBase() {
        return updateOrderDataBase;
    }

    @NonNull
    public LiveData<AddProductResponse> getUndoProductResultOnline() {
        return undoProductResultOnline;
    }

    public LiveData<String> getUpdateProductNameResponse() {
        return updateProductNameResponse;
    }

    /**
     * Set on the main thread by getShoppersList; it stays empty until the first request succeeds.
     */
    public LiveData<List<TempShopper>> getShoppersLiveData() {
        return shoppersLiveData;
    }
}
