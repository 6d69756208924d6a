/*
 * Marker annotation for methods, retained at runtime so reflection can read it, and listed in
 * generated Javadoc.
 */
package com.drabefen.fastmeetingcloud;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodMarker2 {
}
