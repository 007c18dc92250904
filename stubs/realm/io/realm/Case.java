// Stand-in for Realm's Java API (an in-memory object store).
// INSENSITIVE folds only Latin-1 letters, as Realm does.
package io.realm;

public enum Case { SENSITIVE, INSENSITIVE }
