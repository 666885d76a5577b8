// Stand-in for the interface that Realm's annotation processor generates for this model.
package io.realm;

public interface com_cyrarix_awfar_model_AlternativeProductRealmProxyInterface {
    String realmGet$am_min_weight();
    void realmSet$am_min_weight(String am_min_weight);
    String realmGet$image();
    void realmSet$image(String image);
    String realmGet$name();
    void realmSet$name(String name);
    String realmGet$price();
    void realmSet$price(String price);
    int realmGet$product_id();
    void realmSet$product_id(int product_id);
    int realmGet$size();
    void realmSet$size(int size);
    String realmGet$special();
    void realmSet$special(String special);
}
