package com.cyrarix.awfar.model;

/**
 * A reason (for a return, a late or failed delivery) that the shopper picks from a spinner, which
 * shows its text.
 */
public class Question {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
