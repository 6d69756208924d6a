/*
 * A code/value pair of the config centre's network features, plus a helper that turns a list of
 * them into a lookup map.
 */
package com.drabefen.sdk.repository.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One network feature of the config centre: its code and value.
 */
public class NetCharacteristic {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * When a code repeats, the value of its last occurrence wins. A null list throws
     * NullPointerException.
     */
    public static Map<String, String> resultToMap(List<NetCharacteristic> list) {
        Map<String, String> map = new HashMap<>();
        for (NetCharacteristic item : list) {
            map.put(item.code, item.value);
        }
        return map;
    }
}
