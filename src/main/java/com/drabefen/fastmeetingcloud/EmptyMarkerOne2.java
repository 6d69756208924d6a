/*
 * An empty final class that has only a public no-argument constructor.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyMarkerOne2 {
    public EmptyMarkerOne2()
    {
    }
}
