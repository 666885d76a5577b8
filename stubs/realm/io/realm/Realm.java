// Stand-in for Realm (io.realm.Realm): Realm's native core does not load on a desktop JVM, so this is an
// in-memory object store with Realm's transactions, upserts, queries and change notification (see RealmStore).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives a new instance on each getDefaultInstance call and ties no instance to a thread, whereas
 * Realm caches a reference-counted instance per thread and throws when one is used on another
 * thread.
 */
public class Realm {
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();
    private static RealmConfiguration defaultConfiguration;
    private static Context applicationContext;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.of(configuration.name);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app != applicationContext) RealmStore.reset();
        applicationContext = app;
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return new Realm(defaultConfiguration);
    }

    public void close() {
        closed = true;
        store.removeListeners(this, null, null);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Does nothing here, whereas Realm moves the instance to the latest version of its data.
     */
    public void refresh() {
    }

    // --- transactions
    public void beginTransaction() {
        store.writeLock.lock();
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        store.commit();
        inTransaction = false;
        store.writeLock.unlock();
        store.notifyListeners();
    }

    public void cancelTransaction() {
        checkInTransaction();
        store.cancel();
        inTransaction = false;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    private void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Not in a write transaction");
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (inTransaction) cancelTransaction();
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /** Runs the transaction on a background thread; the callbacks run on the caller's looper. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        Handler handler = looper == null ? null : new Handler(looper);
        ASYNC.execute(() -> {
            Realm bg = new Realm(configuration);
            Runnable done;
            try {
                bg.executeTransaction(transaction);
                done = () -> {
                    if (onSuccess != null) onSuccess.onSuccess();
                };
            } catch (RuntimeException | Error e) {
                done = () -> {
                    if (onError != null) onError.onError(e);
                };
            } finally {
                bg.close();
            }
            // With no looper the callbacks run on the background thread here, whereas Realm
            // rejects callbacks on a thread that cannot deliver them.
            if (handler == null) done.run();
            else handler.post(done);
        });
    }

    // --- writes
    public <E extends RealmObject> E copyToRealm(E object) {
        return copyIn(object, false);
    }

    public void insertOrUpdate(RealmObject object) {
        copyIn(object, true);
    }

    public void insertOrUpdate(Iterable<? extends RealmObject> objects) {
        for (RealmObject o : objects) copyIn(o, true);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copyIn(E object, boolean update) {
        checkInTransaction();
        return (E) store.copyIn(object, update, new IdentityHashMap<>());
    }

    /** Creates or updates one object per JSON object, matching JSON keys to field names; an existing
     *  object (same primary key) keeps the fields that the JSON leaves out. */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> type, JSONArray json) {
        // No primary key is required here, so a class without one gets a new object for each JSON
        // object, whereas Realm throws IllegalArgumentException.
        checkInTransaction();
        try {
            for (int i = 0; i < json.length(); i++) fromJson(type, json.getJSONObject(i));
        } catch (JSONException e) {
            // Realm wraps this failure in RealmException instead.
            throw new IllegalArgumentException("Could not map JSON", e);
        }
    }

    private RealmObject fromJson(Class<?> type, JSONObject json) throws JSONException {
        RealmObject existing = null;
        for (Field f : RealmStore.fields(type)) {
            if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class) && json.has(f.getName()))
                existing = store.find(type, jsonValue(f, json));
        }
        RealmObject target = existing != null ? existing : (RealmObject) RealmStore.newInstance(type);
        for (Field f : RealmStore.fields(type)) {
            // A null for a primitive field is skipped, leaving the field as it was, whereas Realm
            // throws IllegalArgumentException.
            if (!json.has(f.getName()) || json.isNull(f.getName()) && f.getType().isPrimitive()) continue;
            RealmStore.set(f, target, jsonValue(f, json));
        }
        return existing != null ? existing : store.copyIn(target, true, new IdentityHashMap<>());
    }

    private Object jsonValue(Field f, JSONObject json) throws JSONException {
        String name = f.getName();
        Class<?> t = f.getType();
        if (json.isNull(name)) return null;
        if (t == String.class) return json.getString(name);
        if (t == int.class || t == Integer.class) return json.getInt(name);
        if (t == long.class || t == Long.class) return json.getLong(name);
        if (t == double.class || t == Double.class) return json.getDouble(name);
        if (t == float.class || t == Float.class) return (float) json.getDouble(name);
        if (t == boolean.class || t == Boolean.class) return json.getBoolean(name);
        if (t == Date.class) return new Date(json.getLong(name));
        if (RealmObject.class.isAssignableFrom(t)) return fromJson(t, json.getJSONObject(name));
        if (t == RealmList.class) {
            Class<?> element = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            JSONArray array = json.getJSONArray(name);
            RealmList<Object> list = new RealmList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(RealmObject.class.isAssignableFrom(element) ? fromJson(element, array.getJSONObject(i)) : array.get(i));
            return list;
        }
        return json.get(name);
    }

    public void deleteAll() {
        checkInTransaction();
        store.deleteAll();
    }

    // --- reads
    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, () -> store.all(type));
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return RealmObject.detach(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E o : objects) copies.add(RealmObject.detach(o, seen));
        return copies;
    }

    public void removeAllChangeListeners() {
        store.removeListeners(this, null, null);
    }
}
