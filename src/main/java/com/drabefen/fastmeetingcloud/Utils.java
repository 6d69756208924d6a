package com.drabefen.fastmeetingcloud;

/**
 * Empty holder class that cannot be subclassed.
 */
public final class Utils {

}
