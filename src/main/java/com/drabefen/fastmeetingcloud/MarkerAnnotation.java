/*
 * Annotation with no elements; with no @Retention it is kept in class files but not visible at
 * runtime.
 */
package com.drabefen.fastmeetingcloud;

public @interface MarkerAnnotation {
}
