/*
 * Repository for order-related API calls. Each call method subscribes to a Single from the
 * ApiManagerRx order calls on the io scheduler, observes the result on a new thread (or on io for
 * deleteProduct and makeOrderNotVailed), and returns the Disposable so the caller can cancel it.
 * Results are pushed with postValue into a per-operation MutableLiveData, which callers observe
 * through the getters. Failure handling differs by method. Some methods post a synthesized error
 * response. Others only pass the error to DetectError, inherited from NetworkError, so observers
 * of those LiveData receive nothing on failure. The two return-question requests share one
 * LiveData.
 */
package com.cyrarix.awfar.rebo;

import androidx.lifecycle.MutableLiveData;

import com.cyrarix.awfar.model.AddProductResponse;
import com.cyrarix.awfar.model.DefaultResponse;
import com.cyrarix.awfar.model.DefoultResponse;
import com.cyrarix.awfar.model.DeleteProductResponse;
import com.cyrarix.awfar.model.Order;
import com.cyrarix.awfar.model.ResponseReturnQuestion;
import com.cyrarix.awfar.network.NetworkError;
import com.cyrarix.awfar.network.api.ApiManagerRx;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import timber.log.Timber;

public class OrderRebo extends NetworkError {

    private ApiManagerRx managerRx;


    /**
     * Declared as Object because it receives a DefoultResponse on success and the raw Throwable on
     * failure. Observers must check the type before using the value.
     */
    private MutableLiveData<Object> updateProductPriceLiveData;
    private MutableLiveData<DefoultResponse> updateOrderMissingLiveData;
    private MutableLiveData<DefoultResponse> makeOrderNotVailedLiveData;
    private MutableLiveData<DefoultResponse> returnOrderREsponse;
    private MutableLiveData<DeleteProductResponse> deleteProductOrder;
    /**
     * Holds only the first element of the server's JSON array, read as a string. The same applies
     * to addNewPatientResponse.
     */
    private MutableLiveData<String> insertWayakCardResponse;
    private MutableLiveData<String> addNewPatientResponse;
    private MutableLiveData<AddProductResponse> addNewPrdouctResponse;
    /**
     * Shared by getReturnQuestion and getorderReturnQuestion, so the response that arrives last is
     * the value observers end with.
     */
    private MutableLiveData<ResponseReturnQuestion> questionMutableLiveData;
    private MutableLiveData<DefaultResponse> changeOrderStatusLiveData;
    private MutableLiveData<DefaultResponse> addReminderResult;
    private MutableLiveData<String> updateProductName;


    public OrderRebo() {
        this.managerRx = new ApiManagerRx();
        this.updateProductPriceLiveData = new MutableLiveData<>();
        this.updateOrderMissingLiveData = new MutableLiveData<>();
        this.makeOrderNotVailedLiveData = new MutableLiveData<>();
        this.returnOrderREsponse = new MutableLiveData<>();
        this.deleteProductOrder = new MutableLiveData<>();
        this.insertWayakCardResponse = new MutableLiveData<>();
        this.addNewPatientResponse = new MutableLiveData<>();
        this.addNewPrdouctResponse = new MutableLiveData<>();
        this.questionMutableLiveData = new MutableLiveData<>();
        this.changeOrderStatusLiveData = new MutableLiveData<>();
        this.addReminderResult = new MutableLiveData<>();
        this.updateProductName = new MutableLiveData<>();

    }

    public ApiManagerRx getManagerRx() {
        return managerRx;
    }

    public MutableLiveData<String> getUpdateProductName() {
        return updateProductName;
    }

    public MutableLiveData<Object> getUpdateProductPriceLiveData() {
        return updateProductPriceLiveData;
    }

    /**
     * Sends the price update. It is the only method here that posts the Throwable itself into its
     * LiveData rather than a response object.
     */
    public  Disposable updateProductPrice(Map<String, Object> map){
        return  managerRx.getOrderCallesRx().updateProductPrice(map).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<DefoultResponse>() {
                    @Override
                    public void onSuccess(DefoultResponse defoultResponse) {

                        updateProductPriceLiveData.postValue(defoultResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateProductPriceLiveData.postValue(e);
                    }
                });
    }

    /**
     * On success, posts the first array element as a string. Errors go only to DetectError, so
     * insertWayakCardResponse is not updated on failure.
     */
    public  Disposable insertWayakCard(Map<String, Object> map){
        return  managerRx.getOrderCallesRx().insertWayakCardShopper(map).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray array) {

                        insertWayakCardResponse.postValue(array.get(0).getAsString());
                    }

                    @Override
                    public void onError(Throwable e) {

                        DetectError(e);
                    }
                });
    }
    /**
     * Mirrors insertWayakCard with the patient endpoint. Failures leave addNewPatientResponse
     * unchanged.
     */
    public  Disposable addNewPataint(Map<String, Object> map){
        return managerRx.getOrderCallesRx().addNewPatient(map).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray array) {
                        addNewPatientResponse.postValue(array.get(0).getAsString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        DetectError(e);
                    }
                });

    }

    /**
     * Result is ignored on success. There is no LiveData for it, so the only effect of a failure
     * is DetectError.
     */
    public Disposable updateOrderLocation(String order_id, Double lat, Double lng){
        return managerRx.getOrderCallesRx().updateOrderLOcation(order_id,lat,lng)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DetectError(e);
                    }
                });

    }

    public Disposable addNewProductToOrder(Map<String, Object> map){
        return managerRx.getOrderCallesRx().addNewProduct(map).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<AddProductResponse>() {
                    @Override
                    public void onSuccess(AddProductResponse response) {
                        addNewPrdouctResponse.postValue(response);
                        Timber.v("order add to server");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP failures get extra logging of status message, body, headers and raw
                        // response. Every failure, HTTP or not, then posts a response with error
                        // set and the message "network error", so the observer sees a failure
                        // regardless of the cause.
                        if (e instanceof HttpException) {
                            Timber.v("error code %s",((HttpException) e).response().message());
                            Timber.v("error code %s",((HttpException) e).response().errorBody());
                            Timber.v("error code %s",((HttpException) e).response().body());
                            Timber.v("error code %s",((HttpException) e).response().raw());
                            Timber.v("error code %s",((HttpException) e).message());
                            Timber.v("error code %s",((HttpException) e).response().headers().toString());
                            Timber.v("error code %s",((HttpException) e).response().raw().message());




                        }
                        AddProductResponse productResponse=new AddProductResponse();
                        productResponse.setError(true);
                        productResponse.setMessage("network error");
                        addNewPrdouctResponse.postValue(productResponse);
                       Timber.e(e);
                        DetectError(e);
                    }
                });
    }

    /**
     * Posts to updateOrderMissingLiveData only on success. A failure reaches DetectError alone.
     */
    public Disposable updateOrderProduct(String user_id, String order_id, String missing_products){

      return   managerRx.getOrderCallesRx().sendMissingRx(user_id,order_id,missing_products)
                .subscribeOn(Schedulers.io())
              .observeOn(Schedulers.newThread())
              .subscribeWith(new DisposableSingleObserver<DefoultResponse>() {
                  @Override
                  public void onSuccess(DefoultResponse defoultResponse) {


                      updateOrderMissingLiveData.postValue(defoultResponse);
                  }

                  @Override
                  public void onError(Throwable e) {
                    DetectError(e);
                  }
              });
    }


     public  Disposable deleteProduct(Map<String,Object> map){
         // Logs the outgoing map as JSON before the request is made.
         Timber.e(new Gson().toJson(map));
        return managerRx.getOrderCallesRx().deletProduct(map).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                 .subscribeWith(new DisposableSingleObserver<DeleteProductResponse>() {
                     @Override
                     public void onSuccess(DeleteProductResponse response) {

                         deleteProductOrder.postValue(response);
                         Timber.e(new Gson().toJson(response));
                     }

                     @Override
                     public void onError(Throwable e) {
                         // Failure becomes a DeleteProductResponse with error set and the
                         // exception message, so the observer can show what went wrong.
                         DeleteProductResponse deleteProductResponse=new DeleteProductResponse();
                         deleteProductResponse.setError(true);
                         deleteProductResponse.setMessage(e.getMessage());
                         deleteProductOrder.postValue(deleteProductResponse);
                         Timber.e(e);
                         DetectError(e);
                     }
                 });
     }

    public Disposable makeOrderNotVailed(Map<String,Object> map){
        return managerRx.getOrderCallesRx().makeOrderNotValied(map).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<DefoultResponse>() {
                    @Override
                    public void onSuccess(DefoultResponse defoultResponse) {
                        makeOrderNotVailedLiveData.postValue(defoultResponse);
                        Timber.e(new Gson().toJson(defoultResponse));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is reported twice: as an error DefoultResponse for the observer,
                        // and through DetectError.
                        DefoultResponse errorResponse=new DefoultResponse();
                        errorResponse.setError(true);
                        errorResponse.setMessage(e.getMessage());
                        makeOrderNotVailedLiveData.postValue(errorResponse);
                        DetectError(e);
                        Timber.e(e);
                    }
                });
    }
    /**
     * Fetches the general return questions into the shared questionMutableLiveData. On failure it
     * posts an error ResponseReturnQuestion carrying the exception message.
     */
    public Disposable getReturnQuestion(){

        return managerRx.getOrderCallesRx().getReturnQuestion().
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.newThread()).subscribeWith(new DisposableSingleObserver<ResponseReturnQuestion>() {
            @Override
            public void onSuccess(ResponseReturnQuestion responseReturnQuestion) {
                questionMutableLiveData.postValue(responseReturnQuestion);
            }

            @Override
            public void onError(Throwable e) {
                ResponseReturnQuestion errorResponse=new ResponseReturnQuestion();
                errorResponse.setError(true);
                errorResponse.setMessage(e.getMessage());
                questionMutableLiveData.postValue(errorResponse);
                DetectError(e);
                Timber.e(e);
            }
        });
    }

    /**
     * Same handling as getReturnQuestion, but uses the order-specific endpoint. It writes to the
     * same LiveData.
     */
    public Disposable getorderReturnQuestion(){

        return managerRx.getOrderCallesRx().getOrderReturnQuestion().
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.newThread()).subscribeWith(new DisposableSingleObserver<ResponseReturnQuestion>() {
            @Override
            public void onSuccess(ResponseReturnQuestion responseReturnQuestion) {
                questionMutableLiveData.postValue(responseReturnQuestion);
            }

            @Override
            public void onError(Throwable e) {
                ResponseReturnQuestion errorResponse=new ResponseReturnQuestion();
                errorResponse.setError(true);
                errorResponse.setMessage(e.getMessage());
                questionMutableLiveData.postValue(errorResponse);
                DetectError(e);
                Timber.e(e);
            }
        });
    }

    /**
     * Sends the returned products and their quantities for one order, together with the chosen
     * question id and a comment. Failures post an error DefoultResponse after logging and
     * DetectError.
     */
    public Disposable makeReturnedOrder(String comment, String order_id, ArrayList<String>products,
                                 ArrayList<Integer>quantities, int questionId){
       return managerRx.getOrderCallesRx().returnedOrderRx(comment,order_id,products,quantities,questionId)
               .subscribeOn(Schedulers.io())
               .observeOn(Schedulers.newThread())
               .subscribeWith(new DisposableSingleObserver<DefoultResponse>() {
                   @Override
                   public void onSuccess(DefoultResponse defoultResponse) {
                      returnOrderREsponse.postValue(defoultResponse);
                   }

                   @Override
                   public void onError(Throwable e) {
                       Timber.e(e);
                       DetectError(e);
                       DefoultResponse defoultResponse=new DefoultResponse();
                       defoultResponse.setError(true);
                       defoultResponse.setMessage(e.getMessage());
                       returnOrderREsponse.postValue(defoultResponse);
                   }
               });

    }

    /**
     * The map must hold "order_id" as a String and "status_type" as an Integer. The casts below
     * throw ClassCastException on any other types.
     */
    public Disposable changeOrderStatus(Map<String, Object> map){

        return managerRx.getOrderCallesRx().changeOrderStatusRx(map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse defaultResponse) {
                        changeOrderStatusLiveData.postValue(defaultResponse);

                        // The local order status is changed only when the server reports no error.
                        // A failed request leaves the stored order untouched.
                        if (!defaultResponse.isError())
                            Order.setOrderStatus((String)map.get("order_id"),(Integer)map.get("status_type"));


                    }

                    @Override
                    public void onError(Throwable e) {
                        DetectError(e);
                        Timber.e(e);
                        // Failures post the ready-made server-error response instead of a message
                        // built from the exception.
                        changeOrderStatusLiveData.postValue(DefaultResponse.getServerErrorResponse());
                    }
                });
    }

    /**
     * Failures are logged and posted as a DefaultResponse built from the exception message and
     * true. DetectError is not called here.
     */
    public Disposable addReminder(Map<String, Object> map){
        return managerRx.getOrderCallesRx()
                .addReminderValue(map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse defaultResponse) {
                        addReminderResult.postValue(defaultResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        addReminderResult.postValue(new DefaultResponse(e.getMessage(),true));

                    }
                });
    }



    public Disposable updateProductName(Map<String, Object> map){
        return managerRx.getOrderCallesRx().updateProductName(map).
                subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // Posts the server's "message" field when present, otherwise the literal
                        // "error". A failed request posts the exception message, so every outcome
                        // reaches the observer as a plain string.
                        if (response.has("message")){
                            updateProductName.postValue(response.get("message").getAsString());
                        }else {
                            updateProductName.postValue("error");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        updateProductName.postValue(e.getMessage());


                    }
                });
    }


    /**
     * Only logs the result or the error. Nothing is posted, and DetectError is not called.
     */
    public Disposable sendQRCODEbilling(Map<String,Object> map){
        return managerRx.getOrderCallesRx().sendBillQrCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new DisposableSingleObserver<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        Timber.v(jsonElement.toString());

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);

                    }
                });
    }

    public MutableLiveData<String> getInsertWayakCardResponse() {
        return insertWayakCardResponse;
    }

    public MutableLiveData<String> getAddNewPatientResponse() {
        return addNewPatientResponse;
    }

    public MutableLiveData<DefoultResponse> getUpdateOrderMissingLiveData() {
        return updateOrderMissingLiveData;
    }

    public MutableLiveData<AddProductResponse> getAddNewPrdouctResponse() {
        return addNewPrdouctResponse;
    }

    public MutableLiveData<DeleteProductResponse> getDeleteProductOrder() {
        return deleteProductOrder;
    }

    public MutableLiveData<DefoultResponse> getMakeOrderNotVailedLiveData() {
        return makeOrderNotVailedLiveData;
    }

    public MutableLiveData<DefoultResponse> getReturnOrderREsponse() {
        return returnOrderREsponse;
    }

    public MutableLiveData<ResponseReturnQuestion> getQuestionMutableLiveData() {
        return questionMutableLiveData;
    }

    public MutableLiveData<DefaultResponse> getChangeOrderStatusLiveData() {
        return changeOrderStatusLiveData;
    }

    public MutableLiveData<DefaultResponse> getAddReminderResult() {
        return addReminderResult;
    }
}
