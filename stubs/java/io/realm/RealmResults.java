// Stand-in for Realm's io.realm.RealmResults: the stored objects a query matched, as a list.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    /**
     * Deletes every matched object from the store and empties these results.
     */
    public boolean deleteAllFromRealm() {
        // Unlike Realm, needs no open write transaction.
        boolean any = !isEmpty();
        for (E object : this) {
            if (object.table != null) {
                object.table.remove(object);
            }
        }
        clear();
        return any;
    }
}
