// Stand-in for Realm's Java API (an in-memory object store).
// Sort direction; nulls come first when ascending.
package io.realm;

public enum Sort { ASCENDING, DESCENDING }
