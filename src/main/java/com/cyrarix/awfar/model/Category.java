package com.cyrarix.awfar.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_cyrarix_awfar_model_CategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model keyed by category_id; insertOrUpdate with an existing id replaces that row's name.
 * Unlike the other models, it is not Serializable.
 */
public class Category extends RealmObject implements com_cyrarix_awfar_model_CategoryRealmProxyInterface {

    @PrimaryKey
    private int category_id;
    private String name;

    /**
     * Sets no defaults, so a new unmanaged instance has id 0 and a null name.
     */
    public Category() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getCategory_id() {
        return realmGet$category_id();
    }

    public void setCategory_id(int category_id) {
        realmSet$category_id(category_id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int realmGet$category_id() {
        return category_id;
    }

    public void realmSet$category_id(int category_id) {
        this.category_id = category_id;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }
}
