// Stand-in for Realm's RealmList: a list field of a model, which can be queried with where(). Once
// its object is stored, the list takes change listeners that run after each commit that changed it.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    transient RealmStore store;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(null, () -> new ArrayList<>(this));
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public boolean isManaged() {
        return store != null;
    }

    public void addChangeListener(RealmChangeListener<RealmList<E>> listener) {
        if (store == null) throw new IllegalStateException("An unmanaged list has no change listeners");
        store.addListener(new RealmStore.Listener(null, this, () -> RealmResults.state(new ArrayList<>(this)), listener));
    }

    public void removeChangeListener(RealmChangeListener<RealmList<E>> listener) {
        if (store != null) store.removeListeners(null, this, listener);
    }
}
