// Stand-in for Realm's io.realm.RealmQuery: field-equality conditions over the in-memory store's objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    /** Conditions are joined by and(), the only join the callers use, so a group matches as its conditions do. */
    public RealmQuery<E> and() {
        return this;
    }

    /**
     * Both are no-ops; in Realm they bracket conditions for or().
     */
    public RealmQuery<E> beginGroup() {
        return this;
    }

    public RealmQuery<E> endGroup() {
        return this;
    }

    /**
     * These results are a snapshot taken now, unlike Realm's live, self-updating results.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : realm.rows(clazz)) {
            if (matches(object)) {
                results.add(clazz.cast(object));
            }
        }
        return results;
    }

    /** The first match in insertion order, or null. */
    public E findFirst() {
        for (RealmObject object : realm.rows(clazz)) {
            if (matches(object)) {
                return clazz.cast(object);
            }
        }
        return null;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(Realm.field(clazz, fieldName, true));
        values.add(value);
        return this;
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!same(Realm.read(fields.get(i), object), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** Whole numbers compare by value, whatever their boxed type (an Integer argument matches a long field). */
    private static boolean same(Object stored, Object value) {
        if (stored == null || value == null) {
            return stored == value;
        }
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return stored.equals(value);
    }
}
