// Stand-in for Realm's generated-proxy interface. Models here are never proxies, so the models'
// `this instanceof RealmObjectProxy` branches are not taken.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
