package com.drabefen.sdk.repository.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Product log record sent as form fields.
 */
public class HstLogInfo {
    /**
     * It is final and returned by the getter, so callers add fields to this map directly.
     */
    private final Map<String, String> fieldMap = new HashMap<>();

    public Map<String, String> getFieldMap() {
        return fieldMap;
    }
}
