/*
 * Serializable response holder carrying a message, an error flag, a status id and an order id,
 * where Gson maps the JSON key "error" onto the flag. The three static factories build ready-made
 * error responses whose text comes from string resources reached through the application instance,
 * so they can only run once that instance exists.
 */
package com.cyrarix.awfar.model;

import android.content.res.Resources;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.MyApplication;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DefaultResponse implements Serializable {

    private String message;
    private int status_id;
    private String order_id;
    @SerializedName("error")
    private boolean error;


    public int getStatus_id() {
        return status_id;
    }

    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Leaves status_id at 0 and order_id at null; only message and the error flag are filled.
     */
    public DefaultResponse(String message, boolean error) {
        this.message = message;
        this.error = error;
    }


    /**
     * Every factory sets error to true, so callers can branch on isError() without reading the
     * message.
     */
    public static DefaultResponse GetOrderNotUpdatedResponse() {
        Resources resources = MyApplication.getInstance().getResources();
        return new DefaultResponse(resources.getString(R.string.UpdatesNotDone), true);
    }

    public static DefaultResponse getInternetErrorResponse() {
        Resources resources = MyApplication.getInstance().getResources();
        return new DefaultResponse(resources.getString(R.string.internetConnectionError), true);
    }

    public static DefaultResponse getServerErrorResponse() {
        Resources resources = MyApplication.getInstance().getResources();
        return new DefaultResponse(resources.getString(R.string.server_error), true);
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "{" +
                "message:" + message +
                ",error:" + error +
                '}';
    }
}
