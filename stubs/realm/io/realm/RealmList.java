// Stand-in for Realm's Java API (an in-memory object store).
// A list field of a model. It is a plain ArrayList until its owner is stored; from then on an
// unmanaged object added inside a write transaction is stored (upserted) too, and deleting an
// object takes it out of every stored list.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

@SuppressWarnings("unchecked")
public class RealmList<E> extends ArrayList<E> {
    transient ObjectStore store;
    private transient Object owner;
    private transient Class<?> type;

    public RealmList() {
    }

    void attach(ObjectStore store, Object owner, Class<?> type) {
        this.store = store;
        this.owner = owner;
        this.type = type;
    }

    /** Replaces the contents without storing anything. */
    void fill(Object[] items) {
        super.clear();
        for (Object o : items) super.add((E) o);
    }

    private E adopt(E e) {
        if (store == null || !store.inWrite() || !(e instanceof RealmObject) || ((RealmObject) e).store == store) return e;
        return (E) store.put(((RealmObject) owner).realm, e, true, false, new IdentityHashMap<>());
    }

    @Override
    public boolean add(E e) { return super.add(adopt(e)); }

    @Override
    public void add(int index, E e) { super.add(index, adopt(e)); }

    @Override
    public E set(int index, E e) { return super.set(index, adopt(e)); }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        for (E e : new ArrayList<E>(c)) add(e);
        return !c.isEmpty();
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        for (E e : new ArrayList<E>(c)) add(index++, e);
        return !c.isEmpty();
    }

    public RealmQuery<E> where() {
        Class<E> c = type != null && type != Object.class ? (Class<E>) type : null;
        for (int i = 0; c == null && i < size(); i++) if (get(i) != null) c = (Class<E>) get(i).getClass();
        return new RealmQuery<>(owner instanceof RealmObject ? ((RealmObject) owner).getRealm() : null, c, new ArrayList<>(this));
    }

    public RealmResults<E> sort(String field) { return where().sort(field).findAll(); }
    public RealmResults<E> sort(String field, Sort order) { return where().sort(field, order).findAll(); }

    public RealmResults<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return where().sort(field1, order1, field2, order2).findAll();
    }

    public boolean deleteAllFromRealm() {
        if (store == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
        store.requireWrite();
        boolean any = !isEmpty();
        store.delete(new ArrayList<>(this));
        super.clear();
        return any;
    }

    public boolean isValid() { return store == null || ((RealmObject) owner).isValid(); }
    public boolean isLoaded() { return true; }
}
