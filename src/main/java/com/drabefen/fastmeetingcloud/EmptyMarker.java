/*
 * An empty final class whose only member is a public no-argument constructor.
 */
package com.drabefen.fastmeetingcloud;

public final class EmptyMarker {
    public EmptyMarker()
    {
    }
}
