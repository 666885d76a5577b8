/*
 * Wraps one Socket.IO client socket for the shopper side of the app. Lifecycle handlers log
 * connection events, copy the socket id into Constants.SOCKET_ID and announce the logged-in
 * shopper's id on connect. Data handlers answer "getShopperId" requests and acknowledge each
 * "notification" before parsing it and dispatching it by message_type to OrderMessage. Register
 * the listeners before OpenSocketConnection so the first connect is seen.
 */
package com.cyrarix.awfar.network.socket;

import android.content.Context;

import com.cyrarix.awfar.Prefrences;
import com.cyrarix.awfar.network.socket.SocketMessageHandler.OrderMessage;
import com.cyrarix.awfar.utils.Constants;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SocketController {
    private final String TAG = "SocketController";
    /**
     * Every method emits on this socket; setmSocket only swaps the reference, and listeners stay
     * on the socket they were added to.
     */
    private Socket mSocket;


    public SocketController(Socket mSocket, Context context) {
        this.mSocket = mSocket;
    }

    /**
     * Constants.SOCKET_ID is refreshed on both connect and reconnect because Socket.IO gives a new
     * id to each connection.
     */
    public void InitializeSocketConnectionListeners() {
        mSocket.on(Socket.EVENT_CONNECT, (objects) -> {
            Timber.e("EVENT_CONNECT: Connected");
            Constants.SOCKET_ID = mSocket.id();
            Timber.e("Socket Id %s", mSocket.id());
            // Each new connection sends "my_id" again; with no shopper logged in, nothing is sent.
            if (mSocket != null && Prefrences.GetLoggedShopper() != null) {
                mSocket.emit("my_id", Prefrences.GetLoggedShopper().getUser_id());
            }
        }).on(Socket.EVENT_DISCONNECT, (objects) -> {
            // objects[0] carries the disconnect reason.
            Timber.e("EVENT_DISCONNECT: %s", objects[0]);
        }).on(Socket.EVENT_RECONNECT_ERROR, (objects) -> {
            Timber.e("EVENT_RECONNECT_ERROR: Error%s", objects[0]);
        }).on(Socket.EVENT_ERROR, (objects) -> {
            Timber.e("EVENT_ERROR: Erro %s", objects[0]);
        }).on(Socket.EVENT_RECONNECT, (objects) -> {
            Constants.SOCKET_ID = mSocket.id();
        }).on(Socket.EVENT_RECONNECT_FAILED, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Timber.e("EVENT_RECONNECT_FAILED: %s", objects[0]);
            }
        }).on(Socket.EVENT_RECONNECT_FAILED, (objects) -> {
            Timber.e("EVENT_RECONNECT_FAILED: %s", objects[0]);
        }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Timber.e("EVENT_CONNECT_TIMEOUT: %s", objects[0]);
            }
        });
    }

    //    **************************************************************      Socket DataListeners
    public void listenForGetId() {
        // Each server "getShopperId" request is answered with the id object; the request's payload
        // is ignored.
        getmSocket().on("getShopperId", objects -> {
            EmitShopperId();
        });
    }

    private void EmitShopperId() {
        mSocket.emit("shopperId", getShopperIdObject());
    }

    public void recieveMessageListener() {
//        Recive message from server
        mSocket.on("notification", (objects) -> {
            try {
                // The acknowledgement goes out before parsing, so the server receives it even when
                // the payload is malformed; parse and handler errors are caught and logged.
                mSocket.emit("receivedNotification", getShopperIdObject());
                JSONObject data = new JSONObject(objects[0].toString());
                DetectMessageType(data);
            } catch (Exception e) {
                Timber.e(e);
            }
        });
    }

    //    **************************************************************    Socket Io Management
    public void CloseSocket() {
        mSocket.close();
    }

    public Boolean OpenSocketConnection() {
        // connect() only starts the connection, so the returned flag is the state at that moment
        // and is often still false; EVENT_CONNECT marks the real connection.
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
        // Returns {"shopper_id": id} for a logged-in shopper and an empty object otherwise, so
        // emits always carry a payload.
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


    private void DetectMessageType(JSONObject messageObj) {
        Timber.v("current receive thread : %s", Thread.currentThread().getName());
        JSONObject data = messageObj.optJSONObject("message");
        OrderMessage instance = OrderMessage.getInstance(data);

        // A missing message_type counts as "order", and unknown types fall through and are
        // ignored. data is null when "message" is absent or not an object, and the
        // updateDeliveryTime branch then throws on toString, which the listener's catch logs.
        switch (messageObj.optString("message_type", "order")) {
            case "order":
                instance.DetectOrderChanges();
                break;
            case "assignOrder":
//                Order assigned
                instance.NewAssignedOrder();
                break;
            case "updateDeliveryTime":
                Timber.v(data.toString());
                instance.UpdateOrderDeliveryTime(data);
                break;
        }
    }
}
