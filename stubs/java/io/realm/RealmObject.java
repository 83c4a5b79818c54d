// Stand-in for Realm's io.realm.RealmObject: base of the stored beans; knows the table it is stored in.
package io.realm;

public abstract class RealmObject {
    /** The table holding this object, null while it is not stored. Transient: Gson and Java serialization skip it. */
    transient Realm.Table table;

    /**
     * Removes this stored object from its table.
     */
    public final void deleteFromRealm() {
        // Unlike Realm, this works outside a write transaction.
        if (table == null) {
            throw new IllegalStateException("Object is not stored in a Realm, or was deleted already.");
        }
        table.remove(this);
    }
}
