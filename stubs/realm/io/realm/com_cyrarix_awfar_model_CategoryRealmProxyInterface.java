// Stand-in for the interface that Realm's annotation processor generates for this model.
package io.realm;

public interface com_cyrarix_awfar_model_CategoryRealmProxyInterface {
    int realmGet$category_id();
    void realmSet$category_id(int category_id);
    String realmGet$name();
    void realmSet$name(String name);
}
