// Stand-in for Realm's Java API (an in-memory object store).
// An open handle on the store of one configuration name. As in Realm, getInstance hands out one
// reference-counted instance per thread and name; the store itself outlives its instances (until
// deleteRealm) and is shared by all of them. Writes need a transaction. executeTransactionAsync
// runs its transaction at once on the calling thread, then calls onSuccess or onError.
package io.realm;

import android.content.Context;
import android.os.Looper;

import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Realm implements Closeable {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);
    private static final RealmAsyncTask DONE = new RealmAsyncTask() {
        public void cancel() { }
        public boolean isCancelled() { return false; }
    };

    private final RealmConfiguration configuration;
    final ObjectStore store;
    private int references;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess { void onSuccess(); }

        interface OnError { void onError(Throwable error); }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = ObjectStore.open(configuration.getRealmFileName());
    }

    /** Keeps the context and, the first time, sets the default configuration ("default.realm"). */
    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        if (Realm.context == null) {
            Realm.context = context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized Context applicationContext() { return context; }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() { return defaultConfiguration; }

    public static Realm getDefaultInstance() {
        RealmConfiguration c = getDefaultConfiguration();
        if (c == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(c);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Realm realm = OPEN.get().computeIfAbsent(configuration.getRealmFileName(), n -> new Realm(configuration));
        realm.references++;
        return realm;
    }

    /** r, or once r is closed, this thread's open instance of the same name if there is one. */
    static Realm current(Realm r) {
        Realm open = r.closed ? OPEN.get().get(r.configuration.getRealmFileName()) : null;
        return open != null ? open : r;
    }

    /** Drops the store's data; not allowed while an instance of it is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return ObjectStore.drop(configuration.getRealmFileName());
    }

    public RealmConfiguration getConfiguration() { return configuration; }

    /** Gives back one reference; the last one closes the instance, cancelling an open transaction. */
    @Override
    public void close() {
        if (closed || --references > 0) return;
        if (store.inWrite()) store.cancel();
        closed = true;
        OPEN.get().remove(configuration.getRealmFileName(), this);
        ObjectStore.release(store);
    }

    public boolean isClosed() { return closed; }

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkWrite() {
        checkOpen();
        if (!store.inWrite()) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    public void beginTransaction() { checkOpen(); store.begin(); }
    public void commitTransaction() { checkOpen(); store.commit(this); }
    /** Puts back every stored object, field value and list as they were at beginTransaction. */
    public void cancelTransaction() { checkOpen(); store.cancel(); }
    public boolean isInTransaction() { checkOpen(); return store.inWrite(); }

    public void executeTransaction(Transaction transaction) {
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() == Thread.currentThread() && !configuration.allowWritesOnUiThread) {
            throw new RealmException("Running transactions on the UI thread has been disabled. "
                    + "It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
        }
        run(transaction);
    }

    private void run(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (!closed && store.inWrite()) cancelTransaction();
            throw e;
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkOpen();
        try {
            run(transaction);
        } catch (Throwable e) {
            if (onError == null) throw e;
            onError.onError(e);
            return DONE;
        }
        if (onSuccess != null) onSuccess.onSuccess();
        return DONE;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, null);
    }

    @SuppressWarnings("unchecked")
    private <E> E put(E object, boolean update) {
        checkWrite();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return (E) store.put(this, object, update, true, new IdentityHashMap<>());
    }

    private static void requireKey(Class<?> clazz) {
        if (ObjectStore.meta(clazz).key == null) throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
    }

    /** Stores the object itself (it becomes the managed one); a primary key already stored throws. */
    public <E extends RealmModel> E copyToRealm(E object) { return put(object, false); }

    /** Stores the object, or copies its fields onto the stored object with its primary key and returns that one. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (object != null) requireKey(object.getClass());
        return put(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        objects.forEach(o -> out.add(copyToRealm(o)));
        return out;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        objects.forEach(o -> out.add(copyToRealmOrUpdate(o)));
        return out;
    }

    public void insert(RealmModel object) { put(object, false); }
    public void insert(Collection<? extends RealmModel> objects) { for (RealmModel o : objects) insert(o); }
    public void insertOrUpdate(RealmModel object) { put(object, true); }
    public void insertOrUpdate(Collection<? extends RealmModel> objects) { for (RealmModel o : objects) insertOrUpdate(o); }

    /** One object per array element, fields by JSON key; a primary key already stored (nested ones too) throws. */
    public <E extends RealmModel> void createAllFromJson(Class<E> clazz, JSONArray json) {
        if (clazz == null || json == null) return;
        checkWrite();
        store.importJson(this, clazz, json, false);
    }

    /** Like createAllFromJson, but a stored object with the same primary key takes the fields the JSON gives. */
    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        if (clazz == null || json == null) return;
        checkWrite();
        requireKey(clazz);
        store.importJson(this, clazz, json, true);
    }

    public <E extends RealmModel> void createAllFromJson(Class<E> clazz, String json) {
        if (json != null && !json.isEmpty()) createAllFromJson(clazz, array(json));
    }

    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        if (json != null && !json.isEmpty()) createOrUpdateAllFromJson(clazz, array(json));
    }

    private static JSONArray array(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new RealmException("Could not create JSON array from string", e);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) { checkWrite(); store.delete(new ArrayList<>(store.rows(clazz))); }
    public void deleteAll() { checkWrite(); store.delete(store.allRows()); }
}
