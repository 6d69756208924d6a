/*
 * Copies a map's values into a new ArrayList, in the map's iteration order.
 */
package com.ixrodor.meeting.utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Collection helpers.
 */
public class CollectionUtils {
    public static <K, V> ArrayList<V> mapToList(Map<K, V> map) {
        return new ArrayList<>(map.values());
    }
}
