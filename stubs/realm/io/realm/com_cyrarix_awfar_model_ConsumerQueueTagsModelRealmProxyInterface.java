// Stand-in for the interface that Realm's annotation processor generates for this model.
package io.realm;

public interface com_cyrarix_awfar_model_ConsumerQueueTagsModelRealmProxyInterface {
    String realmGet$ConsumerTag();
    void realmSet$ConsumerTag(String ConsumerTag);
    String realmGet$QueueName();
    void realmSet$QueueName(String QueueName);
    int realmGet$periority();
    void realmSet$periority(int periority);
}
