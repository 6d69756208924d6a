/*
 * Models a local config entry as a code with a list of candidate values, each carrying the
 * property and value conditions under which it applies. The containers start empty rather than
 * null.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

/**
 * A local config entry: a code and its values, each with the conditions under which it applies.
 */
public class LocalConfig {
    private String code;
    /**
     * Starts as an empty list, but setValues replaces the reference, so passing null makes
     * getValues return null.
     */
    private ArrayList<Value> values = new ArrayList<>();

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public ArrayList<Value> getValues() { return values; }
    public void setValues(ArrayList<Value> values) { this.values = values; }

    public static class Value {
        private String value;
        /**
         * Empty by default, so a value with no conditions can be iterated without a null check.
         */
        private Condition[] conditions = new Condition[0];

        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
        public Condition[] getConditions() { return conditions; }
        public void setConditions(Condition[] conditions) { this.conditions = conditions; }
    }

    /**
     * One property and value pair, of the kind held in a Value's conditions array.
     */
    public static class Condition {
        private String property;
        private String value;

        public String getProperty() { return property; }
        public void setProperty(String property) { this.property = property; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
    }
}
