// Stand-in for Realm's Java API (an in-memory object store).
// Field types reported by RealmObjectSchema.getFieldType.
package io.realm;

public enum RealmFieldType { INTEGER, BOOLEAN, STRING, BINARY, DATE, FLOAT, DOUBLE, OBJECT, LIST }
