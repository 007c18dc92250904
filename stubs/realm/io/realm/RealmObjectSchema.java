// Stand-in for Realm's Java API (an in-memory object store).
// One class of a migration schema: field names and types, and the primary key. The store reads the
// models themselves and starts empty, so no migration ever runs; these only keep the record.
package io.realm;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final Map<String, RealmFieldType> fields = new LinkedHashMap<>();
    private String primaryKey;

    RealmObjectSchema() { }

    public boolean hasField(String name) { return fields.containsKey(name); }
    public RealmFieldType getFieldType(String name) { return fields.get(name); }
    public boolean hasPrimaryKey() { return primaryKey != null; }
    public RealmObjectSchema setRequired(String name, boolean required) { return this; }
    public RealmObjectSchema addPrimaryKey(String name) { primaryKey = name; return this; }
    public RealmObjectSchema removePrimaryKey() { primaryKey = null; return this; }
    public RealmObjectSchema addRealmListField(String name, RealmObjectSchema elements) { fields.put(name, RealmFieldType.LIST); return this; }
    public RealmObjectSchema removeField(String name) { fields.remove(name); return this; }
    // Runs the function on each stored object of the class; the record holds no objects.
    public RealmObjectSchema transform(Function function) { return this; }

    public interface Function { void apply(DynamicRealmObject obj); }

    public RealmObjectSchema renameField(String from, String to) {
        if (!fields.containsKey(from)) throw new IllegalArgumentException("Field name doesn't exist: " + from);
        fields.put(to, fields.remove(from));
        return this;
    }

    public RealmObjectSchema addField(String name, Class<?> t, FieldAttribute... attributes) {
        fields.put(name, t == String.class ? RealmFieldType.STRING : t == boolean.class || t == Boolean.class ? RealmFieldType.BOOLEAN
                : t == float.class || t == Float.class ? RealmFieldType.FLOAT : t == double.class || t == Double.class ? RealmFieldType.DOUBLE
                : t == Date.class ? RealmFieldType.DATE : t == byte[].class ? RealmFieldType.BINARY : RealmFieldType.INTEGER);
        for (FieldAttribute a : attributes) if (a == FieldAttribute.PRIMARY_KEY) primaryKey = name;
        return this;
    }
}
