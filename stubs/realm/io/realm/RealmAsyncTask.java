// Stand-in for Realm's Java API (an in-memory object store).
// Handle of an async transaction (they run at once here).
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
