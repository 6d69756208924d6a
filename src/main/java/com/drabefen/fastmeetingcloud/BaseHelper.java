/*
 * Declares an empty public class with no fields or methods.
 */
package com.drabefen.fastmeetingcloud;

public class BaseHelper {
}
