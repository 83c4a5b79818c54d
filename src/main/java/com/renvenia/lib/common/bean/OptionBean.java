/*
 * Stores one answer option in Realm as an int id plus head and body strings. Getters, setters,
 * toString and copy all go through the realmGet$/realmSet$ accessors.
 */
package com.renvenia.lib.common.bean;

import io.realm.RealmObject;

public class OptionBean extends RealmObject {
    private int id;
    private String head;
    private String body;

    public OptionBean() {
    }

    /**
     * The parameters are id, body, head, the reverse of the field order of head and body; copy
     * passes them in this same order.
     */
    public OptionBean(int id, String body, String head) {
        setId(id);
        setBody(body);
        setHead(head);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getHead() {
        return realmGet$head();
    }

    public void setHead(String head) {
        realmSet$head(head);
    }

    public String getBody() {
        return realmGet$body();
    }

    public void setBody(String body) {
        realmSet$body(body);
    }

    /**
     * Prints body before head, following the constructor order rather than the field order.
     */
    @Override
    public String toString() {
        return "OptionBean{" +
                "id=" + realmGet$id() +
                ", body='" + realmGet$body() + '\'' +
                ", head='" + realmGet$head() + '\'' +
                '}';
    }

    public OptionBean copy() {
        return new OptionBean(realmGet$id(), realmGet$body(), realmGet$head());
    }

    public String realmGet$body() {
        return body;
    }

    public String realmGet$head() {
        return head;
    }

    public int realmGet$id() {
        return id;
    }

    public void realmSet$body(String body) {
        this.body = body;
    }

    public void realmSet$head(String head) {
        this.head = head;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }
}
