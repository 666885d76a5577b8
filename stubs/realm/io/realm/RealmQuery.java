// Stand-in for Realm's RealmQuery: conditions joined by AND, or() starts an alternative (AND binds
// tighter), beginGroup/endGroup nest; the results re-run the query each time they are read.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class RealmQuery<E> {
    private final Realm realm;
    private final Supplier<List<E>> source;
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Supplier<List<E>> source) {
        this.realm = realm;
        this.source = source;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    /** As in Realm, an or() needs a condition after it; a query with no condition at all matches everything. */
    private static Predicate<Object> anyOf(List<List<Predicate<Object>>> group) {
        if (group.size() > 1 && group.get(group.size() - 1).isEmpty())
            throw new IllegalArgumentException("Missing right-hand side of OR");
        return o -> group.stream().filter(all -> !all.isEmpty() || group.size() == 1)
                .anyMatch(all -> all.stream().allMatch(p -> p.test(o)));
    }

    private RealmQuery<E> add(Predicate<Object> p) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(p);
        return this;
    }

    private static Object value(Object o, String field) {
        Field f = RealmStore.field(o.getClass(), field);
        return RealmStore.get(f, o);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    private RealmQuery<E> compare(String field, Object v, boolean equal) {
        // A misspelt field name fails only when a row is tested, so a query over no rows never
        // throws; Realm checks the name as the condition is added and throws
        // IllegalArgumentException there.
        return add(o -> same(value(o, field), v) == equal);
    }

    public RealmQuery<E> equalTo(String field, String v) {
        return compare(field, v, true);
    }

    public RealmQuery<E> equalTo(String field, Integer v) {
        return compare(field, v, true);
    }

    public RealmQuery<E> equalTo(String field, Long v) {
        return compare(field, v, true);
    }

    public RealmQuery<E> equalTo(String field, Double v) {
        return compare(field, v, true);
    }

    public RealmQuery<E> equalTo(String field, Boolean v) {
        return compare(field, v, true);
    }

    public RealmQuery<E> notEqualTo(String field, String v) {
        return compare(field, v, false);
    }

    public RealmQuery<E> notEqualTo(String field, Integer v) {
        return compare(field, v, false);
    }

    /** '*' matches any run of characters, '?' one character. */
    public RealmQuery<E> like(String field, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray())
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        Pattern p = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return add(o -> {
            Object v = value(o, field);
            return v != null && p.matcher(v.toString()).matches();
        });
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(anyOf(groups.pop()));
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort sort) {
        Comparator<E> c = Comparator.comparing(o -> (Comparable) value(o, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sort == Sort.DESCENDING ? c.reversed() : c;
        return this;
    }

    /**
     * Runs on whatever thread calls it, with no check that the Realm was opened there, unlike
     * Realm, which throws IllegalStateException when a query is used from another thread.
     */
    List<E> rows() {
        Predicate<Object> match = anyOf(groups.getLast());
        List<E> rows = new ArrayList<>();
        for (E o : source.get()) {
            if (o instanceof RealmObject && ((RealmObject) o).deleted) continue;
            if (match.test(o)) rows.add(o);
        }
        if (order != null) rows.sort(order);
        return rows;
    }

    public long count() {
        return rows().size();
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, false);
    }

    /** The query runs at once here, so the results are loaded when they are returned. */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(realm, this, true);
    }
}
