// Stand-in for Realm's RealmObject, the base of the stored models. Its state is transient, so Gson and
// the store leave it out.
package io.realm;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;

public abstract class RealmObject {
    transient RealmStore store;
    transient boolean deleted;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("Object not managed by Realm");
        store.delete(this);
    }

    public final boolean isValid() {
        return !deleted;
    }

    public final boolean isManaged() {
        return store != null;
    }

    /** A detached deep copy, as copyFromRealm gives. */
    @SuppressWarnings("unchecked")
    static <E> E detach(E object, IdentityHashMap<Object, Object> seen) {
        if (!(object instanceof RealmObject)) {
            if (!(object instanceof RealmList)) return object;
            RealmList<Object> list = new RealmList<>();
            for (Object o : (RealmList<?>) object) list.add(detach(o, seen));
            return (E) list;
        }
        if (seen.containsKey(object)) return (E) seen.get(object);
        E copy = (E) RealmStore.newInstance(object.getClass());
        seen.put(object, copy);
        for (Field f : RealmStore.fields(object.getClass())) RealmStore.set(f, copy, detach(RealmStore.get(f, object), seen));
        return copy;
    }
}
