/*
 * A final class whose private constructor prevents instances and subclasses.
 */
package com.drabefen.fastmeetingcloud;

public final class NonInstantiableUtil {

    private NonInstantiableUtil() {
    }
}
