// Stand-in for Realm's Java API (an in-memory object store).
// A query over the stored objects of one class (or over a list or results). Field names may be
// dotted link paths ("item.id"); a path through a list matches when any element matches.
// Conditions join with AND unless or() comes between them; AND binds tighter than OR. Values are
// taken as Object: numbers compare by value whatever their boxed type (Int, Long, Double...).
package io.realm;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BiPredicate;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class RealmQuery<E> {
    /** Conditions in OR-ed runs of AND-ed tests; negated as a whole when it came after not(). */
    private static final class Group {
        final List<List<Predicate<Object>>> runs = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            runs.add(new ArrayList<>());
        }

        boolean test(Object o) {
            return runs.stream().anyMatch(run -> run.stream().allMatch(p -> p.test(o))) != negated;
        }
    }

    private final Realm realm;
    private final Class<E> type;
    private final List<E> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<UnaryOperator<List<E>>> steps = new ArrayList<>();
    private boolean negateNext;
    private boolean unbalanced;

    /** source null: the objects of type stored in realm. type may be null for an empty unmanaged list. */
    RealmQuery(Realm realm, Class<E> type, List<E> source) {
        this.realm = realm;
        this.type = type;
        this.source = source;
        groups.push(new Group(false));
    }

    private String[] path(String field) {
        String[] parts = field.split("\\.");
        Class<?> c = type;
        for (String part : parts) {
            if (c == null || c == Object.class) break;
            Field f = ObjectStore.meta(c).byName.get(part);
            if (f == null) throw new IllegalArgumentException("Invalid query: field '" + part + "' not found in class '" + c.getSimpleName() + "'.");
            c = ObjectStore.isLink(f) ? f.getType() : ObjectStore.isList(f) ? ObjectStore.elementType(f) : null;
        }
        return parts;
    }

    private static List<Object> values(Object o, String[] path) {
        List<Object> out = new ArrayList<>();
        collect(o, path, 0, out);
        return out;
    }

    /** A null link gives one null value; a list gives the values of all its elements. */
    private static void collect(Object o, String[] path, int i, List<Object> out) {
        Object v = o == null ? null : ObjectStore.value(o, path[i]);
        for (Object e : v instanceof List ? (List<?>) v : Collections.singletonList(v)) {
            if (i + 1 < path.length && e != null) collect(e, path, i + 1, out); else out.add(e);
        }
    }

    private static Object first(Object o, String[] path) {
        List<Object> v = values(o, path);
        return v.isEmpty() ? null : v.get(0);
    }

    static boolean integral(Object n) { return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte; }

    /** Numbers compare by value whatever their boxed type; null is below everything. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            return integral(x) && integral(y) ? Long.compare(x.longValue(), y.longValue()) : Double.compare(x.doubleValue(), y.doubleValue());
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) return ((Comparable<Object>) a).compareTo(b);
        throw new IllegalArgumentException("Cannot compare " + a.getClass().getSimpleName() + " with " + b.getClass().getSimpleName());
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : a.equals(b);
    }

    /** Case.INSENSITIVE folds only the Latin-1 letters A-Z and À-Þ (but ×). */
    private static String fold(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            char c = cs[i];
            if (c >= 'A' && c <= 'Z' || c >= '\u00C0' && c <= '\u00DE' && c != '\u00D7') cs[i] = (char) (c + 32);
        }
        return new String(cs);
    }

    private RealmQuery<E> add(String field, Predicate<Object> test) {
        String[] parts = path(field);
        boolean negate = negateNext;
        negateNext = false;
        List<List<Predicate<Object>>> runs = groups.peek().runs;
        runs.get(runs.size() - 1).add(o -> {
            for (Object v : values(o, parts)) if (test.test(v)) return !negate;
            return negate;
        });
        return this;
    }

    private RealmQuery<E> text(String field, String value, Case casing, BiPredicate<String, String> how) {
        boolean f = casing == Case.INSENSITIVE;
        String want = value != null && f ? fold(value) : value;
        return add(field, v -> v instanceof String && want != null && how.test(f ? fold((String) v) : (String) v, want));
    }

    private RealmQuery<E> cmp(String field, Object value, IntPredicate ok) { return add(field, v -> v != null && ok.test(compare(v, value))); }

    public RealmQuery<E> equalTo(String field, Object value) { return add(field, v -> same(v, value)); }
    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return value == null ? isNull(field) : text(field, value, casing, String::equals);
    }
    public RealmQuery<E> notEqualTo(String field, Object value) { return not().equalTo(field, value); }
    public RealmQuery<E> notEqualTo(String field, String value, Case casing) { return not().equalTo(field, value, casing); }
    /** Matches any of the values; an empty array matches nothing. */
    public RealmQuery<E> in(String field, Object[] values) { return add(field, v -> Arrays.stream(values).anyMatch(w -> same(v, w))); }

    public RealmQuery<E> greaterThan(String field, Object value) { return cmp(field, value, r -> r > 0); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, Object value) { return cmp(field, value, r -> r >= 0); }
    public RealmQuery<E> lessThan(String field, Object value) { return cmp(field, value, r -> r < 0); }
    public RealmQuery<E> lessThanOrEqualTo(String field, Object value) { return cmp(field, value, r -> r <= 0); }
    public RealmQuery<E> between(String field, Object from, Object to) {
        return add(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }
    public RealmQuery<E> isNull(String field) { return add(field, v -> v == null); }
    public RealmQuery<E> isNotNull(String field) { return not().isNull(field); }

    public RealmQuery<E> contains(String field, String value) { return contains(field, value, Case.SENSITIVE); }
    public RealmQuery<E> contains(String field, String value, Case casing) { return text(field, value, casing, String::contains); }
    public RealmQuery<E> beginsWith(String field, String value) { return beginsWith(field, value, Case.SENSITIVE); }
    public RealmQuery<E> beginsWith(String field, String value, Case casing) { return text(field, value, casing, String::startsWith); }
    public RealmQuery<E> endsWith(String field, String value) { return endsWith(field, value, Case.SENSITIVE); }
    public RealmQuery<E> endsWith(String field, String value, Case casing) { return text(field, value, casing, String::endsWith); }
    public RealmQuery<E> like(String field, String value) { return like(field, value, Case.SENSITIVE); }

    /** '*' matches any run of characters, '?' any one character. */
    public RealmQuery<E> like(String field, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : (value == null ? "" : casing == Case.INSENSITIVE ? fold(value) : value).toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        Pattern p = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return text(field, value, casing, (v, w) -> p.matcher(v).matches());
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) {
            unbalanced = true;
            return this;
        }
        Group g = groups.pop();
        List<List<Predicate<Object>>> runs = groups.peek().runs;
        runs.get(runs.size() - 1).add(g::test);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().runs.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() { return this; }

    /** Negates the next condition or group. */
    public RealmQuery<E> not() { negateNext = !negateNext; return this; }

    public RealmQuery<E> sort(String field) { return sort(field, Sort.ASCENDING); }
    public RealmQuery<E> sort(String field, Sort order) { return sort(new String[]{field}, new Sort[]{order}); }
    public RealmQuery<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return sort(new String[]{field1, field2}, new Sort[]{order1, order2});
    }

    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        if (fields.length != orders.length) throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        String[][] paths = new String[fields.length][];
        for (int i = 0; i < fields.length; i++) paths[i] = path(fields[i]);
        steps.add(list -> {
            list.sort((a, b) -> {
                for (int i = 0; i < paths.length; i++) {
                    int r = compare(first(a, paths[i]), first(b, paths[i]));
                    if (r != 0) return orders[i] == Sort.DESCENDING ? -r : r;
                }
                return 0;
            });
            return list;
        });
        return this;
    }

    /** Keeps the first object of each combination of values of the fields. */
    public RealmQuery<E> distinct(String field, String... moreFields) {
        List<String[]> paths = new ArrayList<>();
        paths.add(path(field));
        for (String f : moreFields) paths.add(path(f));
        steps.add(list -> {
            Set<List<Object>> seen = new HashSet<>();
            List<E> out = new ArrayList<>();
            for (E e : list) {
                List<Object> k = new ArrayList<>();
                for (String[] p : paths) k.add(ObjectStore.key(first(e, p)));
                if (seen.add(k)) out.add(e);
            }
            return out;
        });
        return this;
    }

    private List<E> run() {
        if (unbalanced || groups.size() != 1) throw new UnsupportedOperationException("Unbalanced beginGroup()/endGroup() in the query.");
        if (realm != null) realm.checkOpen();
        Collection<?> from = source != null ? source : realm.store.rows(type);
        Group root = groups.peek();
        List<E> out = new ArrayList<>();
        for (Object o : from) if (!(o instanceof RealmObject && ((RealmObject) o).removed) && root.test(o)) out.add((E) o);
        for (UnaryOperator<List<E>> step : steps) out = step.apply(out);
        if (type != null) for (Field f : ObjectStore.meta(type).backlinks) for (E e : out) ObjectStore.backlink(e, f);
        return out;
    }

    /**
     * The returned list is built once, at this call, and afterwards only drops objects that get
     * deleted; Realm's own findAll returns live results that also pick up objects added or changed
     * after the query.
     */
    public RealmResults<E> findAll() { return new RealmResults<>(realm, type, run()); }

    public E findFirst() {
        List<E> all = run();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() { return run().size(); }

    private List<Number> numbers(String field) {
        String[] p = path(field);
        List<Number> out = new ArrayList<>();
        for (E e : run()) for (Object v : values(e, p)) if (v instanceof Number) out.add((Number) v);
        return out;
    }

    /** Long for integer fields, Double otherwise. */
    public Number sum(String field) {
        List<Number> ns = numbers(field);
        return ns.stream().allMatch(RealmQuery::integral) ? (Number) ns.stream().mapToLong(Number::longValue).sum()
                : (Number) ns.stream().mapToDouble(Number::doubleValue).sum();
    }

    public Number max(String field) { return extreme(field, 1); }
    public Number min(String field) { return extreme(field, -1); }

    private Number extreme(String field, int sign) {
        Number best = null;
        for (Number n : numbers(field)) if (best == null || compare(n, best) * sign > 0) best = n;
        if (best == null) return null;
        return integral(best) ? (Number) best.longValue() : (Number) best.doubleValue();
    }

    public double average(String field) { return numbers(field).stream().mapToDouble(Number::doubleValue).average().orElse(0); }
}
