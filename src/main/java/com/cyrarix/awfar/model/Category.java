/*
 * Realm object for a category, identified by its integer category_id primary key and holding only
 * a name; Realm builds instances through the empty constructor.
 */
package com.cyrarix.awfar.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Category extends RealmObject {

    @PrimaryKey
    private int category_id;
    private String name;

    public Category() {
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
