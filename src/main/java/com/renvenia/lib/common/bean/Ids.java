/*
 * Wraps a list of Long ids set once by the constructor; the class has no getter.
 */
package com.renvenia.lib.common.bean;

import java.util.List;

public class Ids {

    public Ids(List<Long> ids) {
        this.ids = ids;
    }

    private List<Long> ids;
}
