/*
 * Wraps a Socket.IO client socket like SocketController, but routes the "getShopperId" and
 * "notification" events through RxJava Observables whose subscriptions are gathered in one
 * CompositeDisposable. On connect, the id sent as "my_id" comes from the first Shopper stored in
 * Realm. Incoming notifications are acknowledged with the shopper id object and logged, without
 * being parsed further. A disconnect that the client itself started clears the subscriptions.
 */
package com.cyrarix.awfar.network.socket;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.model.Shopper;
import com.cyrarix.awfar.utils.Constants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class socketTest {
    private final String TAG = "socketTest";
    private Socket mSocket;
    /**
     * Holds the subscriptions made by listenForGetId and recieveMessageListener so the disconnect
     * handler can drop them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();


    public socketTest(Socket mSocket) {
        this.mSocket = mSocket;
    }

    public void InitializeSocketConnectionListeners() {
        mSocket.on(Socket.EVENT_CONNECT, (objects) -> {
            Timber.e("EVENT_CONNECT: Connected");
            Constants.SOCKET_ID = mSocket.id();
            Timber.e("Socket Id %s", mSocket.id());
            // A Realm instance is bound to the thread that opened it, so one is opened and closed
            // within this callback instead of being kept in a field.
            Realm realm = Realm.getDefaultInstance();
            // Uses the first stored Shopper; with none stored, no id is sent.
            Shopper shopper = realm.where(Shopper.class).findFirst();
            if (shopper != null) {
                mSocket.emit("my_id", shopper.getUser_id());
            }
            realm.close();
        }).on(Socket.EVENT_DISCONNECT, (objects) -> {
            Timber.e("EVENT_DISCONNECT: %s", objects[0]);
            // Only the client's own close ends the listeners: after a dropped connection the
            // socket reconnects by itself and they keep delivering. clear() leaves the container
            // open, so listeners added later still work.
            if (disposable != null && "io client disconnect".equals(objects[0])) {
                disposable.clear();
            }
        }).on(Socket.EVENT_RECONNECT_ERROR, (objects) -> {
            Timber.e("EVENT_RECONNECT_ERROR: Error%s", objects[0]);
        }).on(Socket.EVENT_ERROR, (objects) -> {
            Timber.e("EVENT_ERROR: Erro %s", objects[0]);
        }).on(Socket.EVENT_RECONNECT, (objects) -> {
            Constants.SOCKET_ID = mSocket.id();
        }).on(Socket.EVENT_RECONNECT_FAILED, (objects) -> {
            Timber.e("EVENT_RECONNECT_FAILED: %s", objects[0]);
        }).on(Socket.EVENT_RECONNECT_FAILED, (objects) -> {
            Timber.e("EVENT_RECONNECT_FAILED: %s", objects[0]);
        }).on(Socket.EVENT_CONNECT_TIMEOUT, (objects) -> {
            Timber.e("EVENT_CONNECT_TIMEOUT: %s", objects[0]);
        });
    }

    //    **************************************************************      Socket DataListeners
    public void listenForGetId() {
        // Observable.create attaches the socket listener only when subscribed.
        // subscribeOn(newThread) does that attachment on a fresh thread, and observeOn(newThread)
        // runs EmitShopperId off the socket's event thread. The event's payload string is only a
        // trigger.
        disposable.add(
                Observable.create((ObservableEmitter<String> emitter) -> {
                    Emitter.Listener listener = objects -> emitter.onNext(objects[0].toString());
                    getmSocket().on("getShopperId", listener);
                })
                        .observeOn(Schedulers.newThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(s -> EmitShopperId()));
    }

    private void EmitShopperId() {
        mSocket.emit("shopperId", getShopperIdObject());
    }

    public void recieveMessageListener() {
//        Recive message from server
        disposable.add(
                Observable.create(objectObservableEmitter -> {
                    // The emitter is untyped, so values arrive as Object, and the
                    // map(String.class::cast) step below restores the String type.
                    Emitter.Listener listener = (objects) -> objectObservableEmitter.onNext(objects[0].toString());
                    mSocket.on("notification", listener);
                })
                        .observeOn(Schedulers.newThread())
                        .subscribeOn(Schedulers.newThread())
                        .map(String.class::cast)
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                // Only the payload text and the handling thread are logged; no
                                // dispatch by message type happens here.
                                Timber.v("rxjava socket : %s", s);
                                Timber.v("rxjava socket : %s", Thread.currentThread().getName());

                                try {
                                    // The acknowledgement carries the shopper id object, which is
                                    // empty when no shopper is logged in; an emit failure is
                                    // logged so the subscription keeps running.
                                    mSocket.emit("receivedNotification", getShopperIdObject());
                                } catch (Exception e) {
                                    Timber.e(e);
                                }
                            }
                        }));
    }

    //    **************************************************************    Socket Io Management
    public void CloseSocket() {
        mSocket.close();
    }

    public Boolean OpenSocketConnection() {
        // connect() returns before the connection is made, so this usually reports the state
        // before EVENT_CONNECT fires.
        mSocket.connect();
        return mSocket.connected();
    }

    public boolean IsConnected() {
        return mSocket.connected();
    }

    public Socket getmSocket() {
        return mSocket;
    }

    public void setmSocket(Socket mSocket) {
        this.mSocket = mSocket;
    }
//    **************************************************************    Socket Io Management


    public JSONObject getShopperIdObject() {
        // Returns {"shopper_id": id} when a shopper is logged in and {} otherwise; JSONException
        // from put is printed and the object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            if (Prefrences.GetLoggedShopper() != null)
                jsonObject.put("shopper_id", Prefrences.GetLoggedShopper().getUser_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Timber.e("getShopperIdObject: %s", jsonObject);
        return jsonObject;
    }
}
