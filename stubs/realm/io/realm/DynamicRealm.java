// Stand-in for Realm's Java API (an in-memory object store).
// The Realm handed to a RealmMigration; it carries only a schema.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() { }

    public RealmSchema getSchema() { return schema; }
}
