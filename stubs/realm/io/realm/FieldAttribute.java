// Stand-in for Realm's Java API (an in-memory object store).
// Attributes for RealmObjectSchema.addField.
package io.realm;

public enum FieldAttribute { INDEXED, PRIMARY_KEY, REQUIRED }
