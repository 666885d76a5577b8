// Stand-in for Realm's RealmResults: live results of a query (each read re-runs it), with change
// listeners and an RxJava Flowable that fire after commits that change what the results hold.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final boolean async;

    /** Results of a RealmList's query belong to the default Realm, where the list is stored. */
    RealmResults(Realm realm, RealmQuery<E> query, boolean async) {
        this.realm = realm != null ? realm : Realm.getDefaultInstance();
        this.query = query;
        this.async = async;
    }

    @Override
    public E get(int index) {
        return query.rows().get(index);
    }

    @Override
    public int size() {
        return query.rows().size();
    }

    /** Iterates over the results as they were when iteration began, as Realm's iterators do. */
    @Override
    public Iterator<E> iterator() {
        return query.rows().iterator();
    }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean deleteAllFromRealm() {
        if (!realm.store.writeLock.isHeldByCurrentThread()) throw new IllegalStateException("Not in a write transaction");
        boolean any = false;
        for (E o : query.rows()) {
            ((RealmObject) o).deleteFromRealm();
            any = true;
        }
        return any;
    }

    /** Async results report once when their query has loaded, then after each change. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        RealmStore.Listener l = listen(listener);
        if (async) l.fire(true);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.removeListeners(realm, this, listener);
    }

    private RealmStore.Listener listen(RealmChangeListener<RealmResults<E>> listener) {
        RealmStore.Listener l = new RealmStore.Listener(realm, this, () -> state(query.rows()), listener);
        realm.store.addListener(l);
        return l;
    }

    public Flowable<RealmResults<E>> asFlowable() {
        return Flowable.create(emitter -> {
            RealmChangeListener<RealmResults<E>> listener = emitter::onNext;
            listen(listener);
            emitter.setCancellable(() -> realm.store.removeListeners(realm, this, listener));
            emitter.onNext(this);
        }, BackpressureStrategy.LATEST);
    }

    /** What the rows hold, down to the objects they link to, as text to compare after a commit. */
    static String state(Iterable<?> rows) {
        StringBuilder out = new StringBuilder();
        IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
        for (Object o : rows) describe(o, out, seen, 0);
        return out.toString();
    }

    private static void describe(Object o, StringBuilder out, IdentityHashMap<Object, Boolean> seen, int depth) {
        if (o instanceof RealmList) {
            out.append('[');
            for (Object e : new ArrayList<>((RealmList<?>) o)) describe(e, out, seen, depth);
            out.append(']');
        } else if (o instanceof RealmObject) {
            out.append('{').append(System.identityHashCode(o));
            if (depth < 4 && seen.put(o, true) == null) {
                for (Field f : RealmStore.fields(o.getClass())) {
                    out.append(',');
                    describe(RealmStore.get(f, o), out, seen, depth + 1);
                }
                seen.remove(o);
            }
            out.append('}');
        } else {
            out.append(o).append(';');
        }
    }
}
