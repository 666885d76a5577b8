// Part of the Realm stand-in (io.realm): Realm's native core does not load on a desktop JVM, so this
// is a small in-memory object store. One store per configuration name holds a table per model class;
// the objects in a table are the managed objects that queries hand out. Data live as long as the
// process does: a new Application object (a new process) starts with empty stores.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Map<RealmObject, Object[]> snapshot;
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> tablesSnapshot;

    static synchronized RealmStore of(String name) {
        return STORES.computeIfAbsent(name, n -> new RealmStore());
    }

    static synchronized void reset() {
        STORES.clear();
    }

    // --- reflection on the models: stored fields are the non-static, non-transient, non-@Ignore ones
    static synchronized List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, c -> {
            List<Field> result = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    result.add(f);
                }
            }
            return result;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + type.getSimpleName());
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<E> type) {
        try {
            java.lang.reflect.Constructor<E> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model needs a no-argument constructor: " + type, e);
        }
    }

    // --- tables
    synchronized LinkedHashMap<Object, RealmObject> table(Class<?> type) {
        return tables.computeIfAbsent(type, t -> new LinkedHashMap<>());
    }

    synchronized <E> List<E> all(Class<E> type) {
        List<E> rows = new ArrayList<>();
        for (RealmObject o : table(type).values()) rows.add(type.cast(o));
        return rows;
    }

    /** Stores src (and what it links to) and returns the managed object; an existing primary key is
     *  updated when update is true and refused otherwise. */
    synchronized RealmObject copyIn(RealmObject src, boolean update, IdentityHashMap<Object, RealmObject> seen) {
        if (src.store == this && !src.deleted) return src;
        if (seen.containsKey(src)) return seen.get(src);
        Class<?> type = src.getClass();
        Field pk = primaryKey(type);
        Object key = pk == null ? new Object() : get(pk, src);
        RealmObject target = pk == null ? null : table(type).get(key);
        if (target != null && !update)
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        if (target == null) {
            target = (RealmObject) newInstance(type);
            target.store = this;
            table(type).put(key, target);
        }
        seen.put(src, target);
        for (Field f : fields(type)) {
            Object value = managed(get(f, src), seen);
            // a stored object's list field is never null, as in Realm
            set(f, target, value == null && f.getType() == RealmList.class ? new RealmList<>() : value);
        }
        return target;
    }

    private Object managed(Object value, IdentityHashMap<Object, RealmObject> seen) {
        if (value instanceof RealmObject) return copyIn((RealmObject) value, true, seen);
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object o : (RealmList<?>) value) list.add(managed(o, seen));
            return list;
        }
        return value;
    }

    synchronized RealmObject find(Class<?> type, Object key) {
        return table(type).get(key);
    }

    /** As in Realm, a deleted object leaves the stored lists that hold it at once. */
    synchronized void delete(RealmObject o) {
        // No write transaction is checked here, unlike Realm, which throws IllegalStateException
        // when an object is deleted outside one.
        table(o.getClass()).values().removeIf(x -> x == o);
        o.deleted = true;
        for (LinkedHashMap<Object, RealmObject> t : tables.values())
            for (RealmObject holder : t.values())
                for (Field f : fields(holder.getClass())) {
                    Object v = get(f, holder);
                    if (v instanceof RealmList) ((RealmList<?>) v).removeIf(x -> x == o);
                }
    }

    synchronized void deleteAll() {
        for (LinkedHashMap<Object, RealmObject> t : tables.values()) {
            for (RealmObject o : t.values()) o.deleted = true;
            t.clear();
        }
    }

    /** At commit: objects linked from managed ones are stored too, and links to deleted ones dropped. */
    private synchronized void reconcile() {
        IdentityHashMap<Object, RealmObject> seen = new IdentityHashMap<>();
        for (LinkedHashMap<Object, RealmObject> t : new ArrayList<>(tables.values())) {
            for (RealmObject o : new ArrayList<>(t.values())) {
                for (Field f : fields(o.getClass())) {
                    Object v = get(f, o);
                    // Realm copies an unmanaged object into the store as soon as it is set on a
                    // managed object's field or added to its list; here that happens only at
                    // commit, so until then the managed object still holds the unmanaged instance
                    // and queries on its table do not see it.
                    if (v instanceof RealmObject) {
                        RealmObject linked = (RealmObject) v;
                        set(f, o, linked.deleted ? null : copyIn(linked, true, seen));
                    } else if (v instanceof RealmList) {
                        @SuppressWarnings("unchecked") RealmList<Object> list = (RealmList<Object>) v;
                        list.store = this;
                        list.removeIf(x -> x instanceof RealmObject && ((RealmObject) x).deleted);
                        for (int i = 0; i < list.size(); i++)
                            if (list.get(i) instanceof RealmObject)
                                list.set(i, copyIn((RealmObject) list.get(i), true, seen));
                    }
                }
            }
        }
    }

    // --- transactions: one writer at a time; cancel restores what begin saw
    synchronized void begin() {
        tablesSnapshot = new HashMap<>();
        snapshot = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> t : tables.entrySet()) {
            tablesSnapshot.put(t.getKey(), new LinkedHashMap<>(t.getValue()));
            for (RealmObject o : t.getValue().values()) {
                List<Field> fs = fields(o.getClass());
                Object[] values = new Object[fs.size()];
                for (int i = 0; i < values.length; i++) {
                    Object v = get(fs.get(i), o);
                    values[i] = v instanceof RealmList ? new Object[]{v, new ArrayList<>((RealmList<?>) v)} : v;
                }
                snapshot.put(o, values);
            }
        }
    }

    synchronized void commit() {
        reconcile();
        snapshot = null;
        tablesSnapshot = null;
    }

    @SuppressWarnings("unchecked")
    synchronized void cancel() {
        for (LinkedHashMap<Object, RealmObject> t : tables.values())
            for (RealmObject o : t.values()) o.deleted = true;
        tables.clear();
        tables.putAll(tablesSnapshot);
        for (Map.Entry<RealmObject, Object[]> e : snapshot.entrySet()) {
            RealmObject o = e.getKey();
            o.deleted = false;
            List<Field> fs = fields(o.getClass());
            for (int i = 0; i < fs.size(); i++) {
                Object v = e.getValue()[i];
                if (v instanceof Object[]) {
                    RealmList<Object> list = (RealmList<Object>) ((Object[]) v)[0];
                    list.clear();
                    list.addAll((List<Object>) ((Object[]) v)[1]);
                    v = list;
                }
                set(fs.get(i), o, v);
            }
        }
        snapshot = null;
        tablesSnapshot = null;
    }

    // --- change notification: after each commit, on the thread that registered the listener, and
    // only when what the results or the stored list hold (down to linked objects) changed
    static final class Listener {
        final Realm owner;
        final Object results;
        final Supplier<String> contents;
        final RealmChangeListener<?> callback;
        final Handler handler;
        String state;

        /** Runs on the registering thread's looper. A stored list's listener has no owner: the list belongs to the store. */
        Listener(Realm owner, Object results, Supplier<String> contents, RealmChangeListener<?> callback) {
            Looper looper = Looper.myLooper();
            if (looper == null) throw new IllegalStateException("Change listeners need a Looper thread");
            this.owner = owner;
            this.results = results;
            this.contents = contents;
            this.callback = callback;
            this.handler = new Handler(looper);
            this.state = contents.get();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void fire(boolean always) {
            handler.post(() -> {
                if (owner != null && owner.isClosed()) return;
                String now = contents.get();
                if (!always && now.equals(state)) return;
                state = now;
                ((RealmChangeListener) callback).onChange(results);
            });
        }
    }

    void addListener(Listener l) {
        listeners.add(l);
    }

    void removeListeners(Realm owner, Object results, RealmChangeListener<?> callback) {
        listeners.removeIf(l -> (owner == null || l.owner == owner) && (results == null || l.results == results)
                && (callback == null || l.callback == callback));
    }

    void notifyListeners() {
        for (Listener l : listeners) l.fire(false);
    }
}
