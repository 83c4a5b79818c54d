// Stand-in for Realm's io.realm.RealmList: a plain list (Gson builds it through the no-arg constructor).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
