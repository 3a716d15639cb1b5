// Stand-in for Realm Java's io.realm.RealmQuery: conditions on field values, joined by "and"
// unless or() stands between them, over a class's objects in the stand-in store (or over the
// objects of a RealmResults).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Collects equality conditions into groups that or() separates, and each run reads the store again
 * to test every valid object.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    /** The objects to search; null for every object of the class when the query runs. */
    private final List<E> source;
    /** Any group whose conditions all hold makes a match. */
    private final List<List<Condition>> groups = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, List<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Condition>());
        return this;
    }

    /**
     * Returns a fixed list built at the call, unlike Realm Java, whose results update as the Realm
     * changes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, matches());
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return matches().size();
    }

    private RealmQuery<E> addEqual(String fieldName, Object value) {
        groups.get(groups.size() - 1).add(new Condition(RealmStore.field(clazz, fieldName), value));
        return this;
    }

    private List<E> matches() {
        // Checks only that the Realm is open; Realm Java also throws when a query runs on another
        // thread.
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        for (E object : source != null ? source : realm.store().rows(clazz)) {
            if (object.isValid() && matches(object)) {
                found.add(object);
            }
        }
        return found;
    }

    private boolean matches(E object) {
        boolean anyCondition = false;
        for (List<Condition> group : groups) {
            if (group.isEmpty()) {
                continue;
            }
            anyCondition = true;
            boolean all = true;
            for (Condition condition : group) {
                if (!condition.holds(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return !anyCondition;
    }

    private static final class Condition {
        final Field field;
        final Object value;

        Condition(Field field, Object value) {
            this.field = field;
            this.value = value;
        }

        boolean holds(Object object) {
            Object actual = RealmStore.get(field, object);
            if (actual instanceof Number && value instanceof Number) {
                return ((Number) actual).longValue() == ((Number) value).longValue();
            }
            return Objects.equals(actual, value);
        }
    }
}
