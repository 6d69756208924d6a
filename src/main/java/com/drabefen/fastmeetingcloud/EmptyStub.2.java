package com.drabefen.fastmeetingcloud;

/**
 * Declares no members, and being final it cannot be subclassed.
 */
public final class EmptyStub {
}
