// Stand-in for Realm's Java API (an in-memory object store).
// The store of one configuration name: the model instances themselves, per class, with their
// fields read and written by reflection (declared fields up the superclasses, less static,
// transient and @Ignore ones). Upsert by @PrimaryKey cascading through links and lists; deletes
// that leave every list and link; a snapshot of every stored field at beginTransaction, put back
// by a cancel; JSON import.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.*;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
final class ObjectStore {
    private static final Map<String, ObjectStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Meta> METAS = new ConcurrentHashMap<>();
    private static final Pattern MILLIS = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/|(-?\\d+)");
    /** Counts deletes and cancels, so that RealmResults know when to drop deleted objects. */
    static volatile int changes;

    private final Map<Class<?>, Table> tables = new LinkedHashMap<>();
    private final ReentrantLock writer = new ReentrantLock();
    private Snapshot before;
    private int open;

    static synchronized ObjectStore open(String name) {
        ObjectStore store = STORES.computeIfAbsent(name, n -> new ObjectStore());
        store.open++;
        return store;
    }

    static synchronized void release(ObjectStore store) { store.open--; }

    /**
     * Always returns true once no instance is open, and only forgets the in-memory store; Realm
     * instead deletes the Realm files and returns false when the file could not be deleted.
     */
    static synchronized boolean drop(String name) {
        ObjectStore store = STORES.get(name);
        if (store != null && store.open > 0) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remaining open instances: " + store.open);
        }
        STORES.remove(name);
        return true;
    }

    static final class Meta {
        final List<Field> fields = new ArrayList<>();     // stored fields
        final List<Field> refs = new ArrayList<>();       // the stored fields that hold links or lists
        final List<Field> backlinks = new ArrayList<>();  // @LinkingObjects fields
        final Map<String, Field> byName = new HashMap<>();
        Field key;

        Meta(Class<?> c) {
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class) || byName.containsKey(f.getName())) continue;
                    f.setAccessible(true);
                    byName.put(f.getName(), f);
                    if (f.isAnnotationPresent(LinkingObjects.class)) {
                        backlinks.add(f);
                        continue;
                    }
                    fields.add(f);
                    if (isLink(f) || isList(f)) refs.add(f);
                    if (key == null && f.isAnnotationPresent(PrimaryKey.class)) key = f;
                }
            }
        }
    }

    static Meta meta(Class<?> c) { return METAS.computeIfAbsent(c, Meta::new); }
    static boolean isLink(Field f) { return RealmModel.class.isAssignableFrom(f.getType()); }
    static boolean isList(Field f) { return List.class.isAssignableFrom(f.getType()); }

    static Class<?> elementType(Field f) {
        Type t = f.getGenericType();
        if (!(t instanceof ParameterizedType)) return Object.class;
        Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
        if (a instanceof WildcardType) a = ((WildcardType) a).getUpperBounds()[0];
        return a instanceof Class ? (Class<?>) a : Object.class;
    }

    static Object read(Object o, Field f) {
        try { return f.get(o); } catch (IllegalAccessException e) { throw new RealmException("Cannot read " + f, e); }
    }

    static void write(Object o, Field f, Object value) {
        try { f.set(o, value); } catch (IllegalAccessException e) { throw new RealmException("Cannot write " + f, e); }
    }

    /** Primary keys of the integer kinds compare as Long. */
    static Object key(Object v) {
        return v instanceof Integer || v instanceof Short || v instanceof Byte ? (Object) ((Number) v).longValue() : v;
    }

    private static Field field(Object o, String name) {
        Field f = meta(o.getClass()).byName.get(name);
        if (f == null) throw new IllegalArgumentException("Field '" + name + "' does not exist on " + o.getClass().getSimpleName() + ".");
        return f;
    }

    /** One step of a query path: a stored field, or a @LinkingObjects field worked out now. */
    static Object value(Object o, String name) {
        if (!(o instanceof RealmModel)) throw new IllegalArgumentException("'" + name + "' follows a field that is not a link.");
        Field f = field(o, name);
        return f.isAnnotationPresent(LinkingObjects.class) ? backlink(o, f) : read(o, f);
    }

    /** Fills a @LinkingObjects field with the stored objects whose named link or list holds o. */
    static RealmResults<Object> backlink(Object o, Field f) {
        Class<Object> from = (Class<Object>) elementType(f);
        Field link = meta(from).byName.get(f.getAnnotation(LinkingObjects.class).value());
        if (link == null) throw new IllegalStateException("@LinkingObjects on " + f + " names no field of " + from.getSimpleName());
        List<Object> out = new ArrayList<>();
        ObjectStore store = ((RealmObject) o).store;
        for (Object row : store == null ? Collections.emptyList() : store.rows(from)) {
            Object v = read(row, link);
            if (v == o || v instanceof List && ((List<?>) v).stream().anyMatch(e -> e == o)) out.add(row);
        }
        RealmResults<Object> results = new RealmResults<>(null, from, out);
        write(o, f, results);
        return results;
    }

    private static final class Table {
        final ArrayList<Object> rows = new ArrayList<>();
        final HashMap<Object, Object> keys = new HashMap<>();
        final Field key;

        Table(Class<?> c) { key = meta(c).key; }

        void add(Object o) {
            rows.add(o);
            if (key != null) keys.put(ObjectStore.key(read(o, key)), o);
        }
    }

    private Table table(Class<?> c) { return tables.computeIfAbsent(c, Table::new); }

    List<Object> rows(Class<?> c) {
        Table t = tables.get(c);
        return t == null ? Collections.emptyList() : t.rows;
    }

    List<Object> allRows() {
        List<Object> all = new ArrayList<>();
        for (Table t : tables.values()) all.addAll(t.rows);
        return all;
    }

    boolean inWrite() { return writer.isHeldByCurrentThread(); }

    void requireWrite() {
        if (!inWrite()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    void begin() {
        if (inWrite()) throw new IllegalStateException("The Realm is already in a write transaction.");
        writer.lock();
        try {
            before = new Snapshot();
        } catch (RuntimeException e) {
            writer.unlock();
            throw e;
        }
    }

    void commit(Realm realm) {
        requireWrite();
        try {
            sweep(realm);
        } finally {
            before = null;
            writer.unlock();
        }
    }

    void cancel() {
        requireWrite();
        try {
            before.restore();
        } finally {
            before = null;
            changes++;
            writer.unlock();
        }
    }

    /** The stored objects of each class, their field values and their lists' contents, as at begin. */
    private final class Snapshot {
        final Map<Class<?>, Object[]> rows = new HashMap<>();
        final Map<Object, Object[]> values = new IdentityHashMap<>();
        final Map<RealmList<Object>, Object[]> lists = new IdentityHashMap<>();

        Snapshot() {
            tables.forEach((c, t) -> {
                Object[] all = t.rows.toArray();
                rows.put(c, all);
                List<Field> fs = meta(c).fields;
                for (Object o : all) {
                    Object[] v = new Object[fs.size()];
                    for (int i = 0; i < v.length; i++) {
                        v[i] = read(o, fs.get(i));
                        if (v[i] instanceof RealmList) lists.put((RealmList<Object>) v[i], ((List<?>) v[i]).toArray());
                    }
                    values.put(o, v);
                }
            });
        }

        void restore() {
            for (Table t : tables.values()) for (Object o : t.rows) if (!values.containsKey(o)) ((RealmObject) o).manage(null, null);
            values.forEach((o, v) -> {
                List<Field> fs = meta(o.getClass()).fields;
                for (int i = 0; i < v.length; i++) write(o, fs.get(i), v[i]);
                ((RealmObject) o).removed = false;
            });
            lists.forEach(RealmList::fill);
            tables.clear();
            rows.forEach((c, all) -> {
                Table t = table(c);
                for (Object o : all) t.add(o);
            });
        }
    }

    /** At commit: objects set straight into the links and lists of stored objects are stored too. */
    private void sweep(Realm realm) {
        Map<Object, Object> done = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, Table> e : new ArrayList<>(tables.entrySet())) {
            Meta m = meta(e.getKey());
            for (Object row : e.getValue().rows.toArray()) {
                for (Field f : m.refs) {
                    Object v = read(row, f);
                    if (v instanceof RealmObject ? ((RealmObject) v).store != this : v instanceof List && !settled((List<?>) v)) {
                        set(realm, row, f, v, true, done);
                    }
                }
                for (Field f : m.backlinks) backlink(row, f);
            }
        }
    }

    private boolean settled(List<?> list) {
        return list instanceof RealmList && ((RealmList<?>) list).store == this
                && list.stream().allMatch(o -> !(o instanceof RealmObject) || ((RealmObject) o).store == this);
    }

    /**
     * Stores o and what it links to, and returns the stored object: o itself when its key is new (o
     * becomes managed), else the stored object with that key, which takes o's field values when
     * update is true (else RealmPrimaryKeyConstraintException). An object already stored here is
     * returned as it is, except at the top of a call, where its links and lists are stored too.
     */
    Object put(Realm realm, Object o, boolean update, boolean top, Map<Object, Object> done) {
        if (!(o instanceof RealmModel)) return o;
        Object seen = done.get(o);
        if (seen != null) return seen;
        if (!(o instanceof RealmObject)) throw new IllegalArgumentException(o.getClass().getName() + " must extend RealmObject");
        RealmObject ro = (RealmObject) o;
        Meta m = meta(o.getClass());
        boolean mine = ro.store == this;
        done.put(o, o);
        if (mine && (!top || ro.removed)) return o;
        Object target = mine ? o : found(m, o, update);
        // When the key is new, o itself is added to the table and becomes the managed object,
        // unlike Realm, where copyToRealm returns a new managed object and leaves the one passed
        // in unmanaged.
        if (target == null) {
            table(o.getClass()).add(o);
            ro.manage(this, realm);
            target = o;
        }
        done.put(o, target);
        for (Field f : target == o ? m.refs : m.fields) set(realm, target, f, read(o, f), update, done);
        return target;
    }

    /** The stored object with o's primary key, or null. */
    private Object found(Meta m, Object o, boolean update) {
        if (m.key == null) return null;
        Object pk = read(o, m.key), found = table(o.getClass()).keys.get(key(pk));
        if (found != null && !update) throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + pk + " .");
        return found;
    }

    private void set(Realm realm, Object target, Field f, Object v, boolean update, Map<Object, Object> done) {
        if (v instanceof List && isList(f)) {
            Object[] items = ((List<?>) v).toArray();
            for (int i = 0; i < items.length; i++) items[i] = put(realm, items[i], update, false, done);
            Object current = read(target, f);
            RealmList<Object> list = current instanceof RealmList ? (RealmList<Object>) current : new RealmList<>();
            list.fill(items);
            list.attach(this, target, elementType(f));
            v = list;
        } else {
            v = put(realm, v, update, false, done);
        }
        write(target, f, v);
    }

    /** Removes the objects from their tables, from every stored list and from every stored link. */
    void delete(Collection<?> victims) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<Class<?>> kinds = new HashSet<>();
        for (Object o : victims) {
            if (o instanceof RealmObject && ((RealmObject) o).store == this && !((RealmObject) o).removed && gone.add(o)) kinds.add(o.getClass());
        }
        if (gone.isEmpty()) return;
        for (Class<?> k : kinds) {
            tables.get(k).rows.removeIf(gone::contains);
            tables.get(k).keys.values().removeIf(gone::contains);
        }
        tables.forEach((c, t) -> {
            for (Field f : meta(c).refs) {
                Class<?> type = isLink(f) ? f.getType() : elementType(f);
                if (kinds.stream().noneMatch(type::isAssignableFrom)) continue;
                for (Object row : t.rows) {
                    Object v = read(row, f);
                    if (v instanceof List) ((List<?>) v).removeIf(gone::contains);
                    else if (gone.contains(v)) write(row, f, null);
                }
            }
        });
        for (Object o : gone) ((RealmObject) o).removed = true;
        changes++;
    }

    /** Deletes the elements of a RealmResults, which all belong to one store. */
    static void deleteObjects(Collection<?> objects) {
        for (Object o : objects) {
            ObjectStore store = o instanceof RealmObject ? ((RealmObject) o).store : null;
            if (store == null) continue;
            store.requireWrite();
            store.delete(objects);
            return;
        }
    }

    /** Sets one field of an object (in a transaction when it is stored), converting numbers to the field's type. */
    static void assign(Object o, String name, Object value) {
        ObjectStore store = o instanceof RealmObject ? ((RealmObject) o).store : null;
        if (store != null) store.requireWrite();
        Field f = field(o, name);
        write(o, f, convert(f.getType(), value, name));
    }

    void importJson(Realm realm, Class<?> c, JSONArray array, boolean update) {
        Map<Object, Object> done = new IdentityHashMap<>();
        try {
            for (int i = 0; i < array.length(); i++) fromJson(realm, c, array.getJSONObject(i), update, done);
        } catch (JSONException e) {
            throw new RealmException("Could not map Json", e);
        }
    }

    /**
     * JSON keys are matched to field names; nested objects and arrays fill links and lists. A new
     * object keeps its constructor's values for absent keys; a stored one (update) changes only the
     * fields the JSON names.
     */
    private Object fromJson(Realm realm, Class<?> c, JSONObject json, boolean update, Map<Object, Object> done) throws JSONException {
        Meta m = meta(c);
        Object fresh;
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            fresh = k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an instance of " + c.getName(), e);
        }
        List<Field> given = new ArrayList<>();
        for (Field f : m.fields) {
            String name = f.getName();
            if (!json.has(name)) continue;
            Object v;
            if (json.isNull(name)) {
                v = isList(f) ? new RealmList<>() : convert(f.getType(), null, name);
            } else if (isLink(f)) {
                v = fromJson(realm, f.getType(), json.getJSONObject(name), update, done);
            } else if (isList(f)) {
                JSONArray array = json.getJSONArray(name);
                Class<?> type = elementType(f);
                RealmList<Object> list = new RealmList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(RealmModel.class.isAssignableFrom(type) ? fromJson(realm, type, array.getJSONObject(i), update, done)
                            : convert(type, array.get(i), name));
                }
                v = list;
            } else {
                v = convert(f.getType(), json.get(name), name);
            }
            write(fresh, f, v);
            given.add(f);
        }
        Object found = found(m, fresh, update);
        if (found == null) return put(realm, fresh, update, true, done);
        for (Field f : given) set(realm, found, f, read(fresh, f), true, done);
        return found;
    }

    static Object convert(Class<?> t, Object v, String name) {
        if (v == null || v == JSONObject.NULL) {
            if (t.isPrimitive()) throw new IllegalArgumentException("Trying to set non-nullable field '" + name + "' to null.");
            return null;
        }
        if (t.isInstance(v)) return v;
        if (t == String.class) return v.toString();
        if (t == Date.class) return date(v);
        if (t == boolean.class || t == Boolean.class) {
            if (v.toString().matches("(?i)true|false")) return Boolean.valueOf(v.toString());
            throw new IllegalArgumentException("Field '" + name + "' takes a boolean, not " + v);
        }
        Number n = v instanceof Number ? (Number) v : new BigDecimal(v.toString().trim());
        if (t == int.class || t == Integer.class) return n.intValue();
        if (t == long.class || t == Long.class) return n.longValue();
        if (t == double.class || t == Double.class) return n.doubleValue();
        if (t == float.class || t == Float.class) return n.floatValue();
        return v;
    }

    /** Milliseconds (a number or digits), "/Date(ms)/", or ISO-8601 (UTC when no offset is given). */
    static Date date(Object v) {
        if (v instanceof Number) return new Date(((Number) v).longValue());
        String s = v.toString().trim();
        Matcher m = MILLIS.matcher(s);
        if (m.matches()) return new Date(Long.parseLong(m.group(1) != null ? m.group(1) : m.group(2)));
        try { return Date.from(OffsetDateTime.parse(s).toInstant()); } catch (DateTimeParseException ignored) { }
        try { return Date.from(LocalDateTime.parse(s).toInstant(ZoneOffset.UTC)); } catch (DateTimeParseException ignored) { }
        try {
            return Date.from(LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant());
        } catch (DateTimeParseException e) {
            throw new RealmException("Could not read a date from \"" + s + "\"", e);
        }
    }
}
