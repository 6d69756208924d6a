package com.drabefen.sdk.repository;

import java.util.List;

/**
 * One page of a paged list.
 */
public class PageResponse<T> {
    private int totalRowsAmount;
    /**
     * Null when the answer has no items; check before iterating.
     */
    private List<T> items;

    public int getTotalRowsAmount() {
        return totalRowsAmount;
    }

    public List<T> getItems() {
        return items;
    }
}
