// Stand-in for Realm's Java API (an in-memory object store).
// The result of a query: a snapshot list of the stored objects that matched. The objects are
// live; one deleted after the query leaves the list the next time the list is read.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> type;
    private final List<E> items;
    private int seen = ObjectStore.changes;

    RealmResults(Realm realm, Class<E> type, List<E> items) {
        this.realm = realm;
        this.type = type;
        this.items = items;
    }

    private List<E> items() {
        if (seen != ObjectStore.changes) {
            seen = ObjectStore.changes;
            items.removeIf(o -> o instanceof RealmObject && ((RealmObject) o).removed);
        }
        return items;
    }

    @Override
    public E get(int index) { return items().get(index); }

    @Override
    public int size() { return items().size(); }

    /** Iterates over a copy, so the loop body may delete what it visits. */
    @Override
    public Iterator<E> iterator() { return new ArrayList<>(items()).iterator(); }

    public RealmQuery<E> where() { return new RealmQuery<>(realm, type, new ArrayList<>(items())); }
    public RealmResults<E> sort(String field) { return where().sort(field).findAll(); }
    public RealmResults<E> sort(String field, Sort order) { return where().sort(field, order).findAll(); }
    public RealmResults<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return where().sort(field1, order1, field2, order2).findAll();
    }
    public RealmResults<E> sort(String[] fields, Sort[] orders) { return where().sort(fields, orders).findAll(); }

    public E first() { return at(0); }
    public E first(E defaultValue) { return isEmpty() ? defaultValue : get(0); }
    public E last() { return at(size() - 1); }
    public E last(E defaultValue) { return isEmpty() ? defaultValue : get(size() - 1); }

    private E at(int index) {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(index);
    }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(items());
        ObjectStore.deleteObjects(all);
        return !all.isEmpty();
    }

    public void setBoolean(String field, boolean value) { assign(field, value); }
    public void setInt(String field, int value) { assign(field, value); }
    public void setLong(String field, long value) { assign(field, value); }

    private void assign(String field, Object value) {
        for (E e : new ArrayList<>(items())) ObjectStore.assign(e, field, value);
    }

    public boolean isValid() { return realm == null || !realm.isClosed(); }
    public boolean isLoaded() { return true; }
}
