/*
 * Hands out keys in rotation, each as many times as its weight, using up the weights as it goes.
 * The constructor lists the keys and sums the weights. next returns the key at the cursor,
 * decrements or drops that key, then advances the cursor. With {a:2, b:1} in that key order, calls
 * return a, b, a, and the picker is then empty.
 */
package com.drabefen.fastmeetingcloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.load.engine.prefill.PreFillType;

final class WeightedPicker {
    private final Map<PreFillType, Integer> weights;
    private final List<PreFillType> keys;
    private int totalWeight;
    private int index;

    public WeightedPicker(Map<PreFillType, Integer> weights) {
        this.index = 0;
        this.weights = weights;
        // The caller's map is kept by reference and next modifies it, so that map shrinks as keys
        // are drawn.
        this.keys = new ArrayList<>(weights.keySet());
        this.totalWeight = 0;
        for (Integer weight : weights.values()) {
            this.totalWeight += weight;
        }
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    public boolean isEmpty() {
        return totalWeight == 0;
    }

    public PreFillType next() {
        // Call only while isEmpty() is false: once no keys are left, get throws.
        PreFillType key = keys.get(index);
        Integer count = weights.get(key);
        if (count == 1) {
            weights.remove(key);
            keys.remove(index);
        } else {
            weights.put(key, count - 1);
        }
        totalWeight--;
        index = keys.isEmpty() ? 0 : (index + 1) % keys.size();
        return key;
    }
}
