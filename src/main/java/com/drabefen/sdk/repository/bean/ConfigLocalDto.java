/*
 * Deserialized answer of the config centre's local features: a version number, a latest flag and,
 * for each feature code, a list of condition/value pairs. The outer class and its nested pair
 * class are both Serializable, so the whole tree can be written out, and both toString methods
 * print every field.
 */
package com.drabefen.sdk.repository.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Local features of the config centre: per feature code, the values with their conditions.
 */
public class ConfigLocalDto implements Serializable {
    private int featureVersion;
    private boolean latest;
    /**
     * Each feature code maps to its candidate values, and each candidate carries its own condition
     * map; this is null when the answer had no features.
     */
    private Map<String, List<ConditionAndValue>> features;

    public int getFeatureVersion() {
        return featureVersion;
    }

    /**
     * featureVersion is the only field with a setter; the others change only through
     * deserialization.
     */
    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public boolean isLatest() {
        return latest;
    }

    public Map<String, List<ConditionAndValue>> getFeatures() {
        return features;
    }

    @Override
    public String toString() {
        return "ConfigLocalDto{featureVersion=" + featureVersion + ", latest=" + latest + ", features=" + features + "}";
    }

    public static class ConditionAndValue implements Serializable {
        private Map<String, String> conditions;
        /**
         * Typed Object, so its runtime type is whatever the parser produced, and readers must
         * check or cast it.
         */
        private Object value;

        public Map<String, String> getConditions() {
            return conditions;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "{conditions=" + conditions + ", value=" + value + "}";
        }
    }
}
