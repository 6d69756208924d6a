/*
 * Holds two strings fixed at construction and returned unchanged by the getters; nulls are kept as
 * given.
 */
package com.drabefen.fastmeetingcloud;

public class NamePair {
    private final String first;
    private final String second;

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }
}
