// Stand-in for Realm's Java API (an in-memory object store).
// Marker interface of model classes.
package io.realm;

public interface RealmModel {
}
