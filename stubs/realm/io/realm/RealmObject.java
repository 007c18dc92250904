// Stand-in for Realm's Java API (an in-memory object store).
// Base class of the models. A stored ("managed") object is the model instance itself; its state
// lives in transient fields, which reflection, Gson and the store's snapshots all skip.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {
    transient ObjectStore store;
    transient Realm realm;
    transient boolean removed;

    void manage(ObjectStore store, Realm realm) {
        this.store = store;
        this.realm = realm;
        removed = false;
    }

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (removed) throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        store.requireWrite();
        store.delete(Collections.singletonList(this));
    }

    /** Unmanaged objects are always valid; a stored one stops being valid when it is deleted. */
    public final boolean isValid() { return store == null || !removed; }

    public final boolean isManaged() { return store != null; }
    public final boolean isLoaded() { return true; }

    /** The Realm that stored this object (or this thread's open one, once that one is closed); null when unmanaged. */
    public final Realm getRealm() { return realm == null ? null : Realm.current(realm); }
}
