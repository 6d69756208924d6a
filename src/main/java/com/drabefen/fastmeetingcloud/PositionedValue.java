/*
 * An immutable value that pairs an int index with an x and a y float offset, all set once in the
 * constructor.
 */
package com.drabefen.fastmeetingcloud;

public class PositionedValue {
    public final int index;
    public final float offsetX;
    public final float offsetY;

    public PositionedValue(int index, float offsetX, float offsetY) {
        this.index = index;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
