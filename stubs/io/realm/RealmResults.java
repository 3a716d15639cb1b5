// Stand-in for Realm Java's io.realm.RealmResults: the managed objects a query found, as a List,
// which can be queried further or deleted from the stand-in store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** A query over these results only. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, new ArrayList<>(rows));
    }

    /** Deletes every object of these results from the store, inside a write transaction. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (rows.isEmpty()) {
            return false;
        }
        realm.store().delete(rows);
        rows.clear();
        modCount++;
        return true;
    }
}
