/*
 * Realm-stored notification with a title and body; the no-argument constructor starts both as
 * empty strings instead of null, so getters return non-null text until a setter or the
 * two-argument constructor supplies other values.
 */
package com.cyrarix.awfar.model;

import io.realm.RealmObject;

public class Notification extends RealmObject {
    private String title;
    private String body;

    public Notification() {
        this.title = "";
        this.body = "";
    }

    public Notification(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
