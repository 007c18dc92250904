// Stand-in for Realm's Java API (an in-memory object store).
// A configuration names a store: every Realm opened with the same name shares its data. Nothing
// goes to disk and the store starts empty, so the schema version and migration have nothing to do.
package io.realm;

public class RealmConfiguration {
    private final String name;
    final boolean allowWritesOnUiThread;

    private RealmConfiguration(String name, boolean allowWritesOnUiThread) {
        this.name = name;
        this.allowWritesOnUiThread = allowWritesOnUiThread;
    }

    public String getRealmFileName() { return name; }

    public static class Builder {
        private String name = "default.realm";
        private boolean allowWritesOnUiThread;

        public Builder() {
            if (Realm.applicationContext() == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            name = filename;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null || key.length != 64) throw new IllegalArgumentException("The provided key must be 64 bytes.");
            return this;
        }

        public Builder schemaVersion(long schemaVersion) { return this; }
        public Builder migration(RealmMigration migration) { return this; }
        public Builder deleteRealmIfMigrationNeeded() { return this; }

        public Builder allowWritesOnUiThread(boolean allow) {
            allowWritesOnUiThread = allow;
            return this;
        }

        public Builder allowQueriesOnUiThread(boolean allow) { return this; }

        public RealmConfiguration build() { return new RealmConfiguration(name, allowWritesOnUiThread); }
    }
}
