/*
 * Serializable entry made of an int key, a string value, an optional list of child entries of the
 * same type (so entries can nest), and a selection flag. Each of the three constructors sets a
 * different subset of fields; the ones it skips keep their defaults, false or null. Only the
 * selection flag has a setter.
 */
package com.s.video.mature.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class KeyValue implements Serializable {
    private int key;
    private String value;
    private ArrayList<KeyValue> childKeyValue;
    private boolean isSelect;

    public KeyValue(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValue(int key, String value, boolean isSelect) {
        this.key = key;
        this.value = value;
        this.isSelect = isSelect;
    }

    public KeyValue(int key, String value, ArrayList<KeyValue> childKeyValue) {
        this.key = key;
        this.value = value;
        this.childKeyValue = childKeyValue;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<KeyValue> getChildKeyValue() {
        return childKeyValue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
