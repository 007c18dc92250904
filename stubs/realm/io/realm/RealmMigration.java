// Stand-in for Realm's Java API (an in-memory object store).
// Schema migration hook; an in-memory store starts empty, so
// nothing calls it.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
