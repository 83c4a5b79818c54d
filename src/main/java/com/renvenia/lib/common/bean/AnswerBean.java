/*
 * Holds an answer as a Realm-stored id and string value, and orders answers by the number their
 * value denotes. Getters, setters and toString go through the realmGet$/realmSet$ accessors, and
 * copy builds a new instance from the same two values.
 */
package com.renvenia.lib.common.bean;

import com.renvenia.lib.common.utils.NumberText;

import io.realm.RealmObject;

import java.math.BigDecimal;

public class AnswerBean extends RealmObject implements Comparable<AnswerBean> {
    private int id;
    private String value;

    public AnswerBean() {
        setId(0);
        setValue("");
    }

    public AnswerBean(int id, String value) {
        setId(id);
        setValue(value);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    /**
     * Both values are normalized by NumberText.toDecimalString and compared as BigDecimal, so the
     * order is numeric. Normalized forms 2 and 10 give a negative result, where a plain string
     * compare would put 10 first. BigDecimal.compareTo treats 1.0 and 1.00 as equal. A string
     * BigDecimal cannot parse throws NumberFormatException.
     */
    @Override
    public int compareTo(AnswerBean o) {
        String normalizeValue1 = NumberText.toDecimalString(realmGet$value());
        BigDecimal bigDecimal1 = new BigDecimal(normalizeValue1);
        String normalizeValue2 = NumberText.toDecimalString(o.getValue());
        BigDecimal bigDecimal2 = new BigDecimal(normalizeValue2);
        return bigDecimal1.compareTo(bigDecimal2);
    }

    @Override
    public String toString() {
        return "AnswerBean{" +
                "id=" + realmGet$id() +
                ", value='" + realmGet$value() + '\'' +
                '}';
    }

    public AnswerBean copy() {
        return new AnswerBean(realmGet$id(), realmGet$value());
    }

    public int realmGet$id() {
        return id;
    }

    public String realmGet$value() {
        return value;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$value(String value) {
        this.value = value;
    }
}
