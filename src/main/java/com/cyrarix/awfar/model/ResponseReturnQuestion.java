package com.cyrarix.awfar.model;

import java.util.List;

/**
 * Reply of orders/get-reasons and orders/get_question: the reasons a shopper can pick.
 */
public class ResponseReturnQuestion {
    private boolean error;
    private String message;
    private List<Question> data;

    public List<Question> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
