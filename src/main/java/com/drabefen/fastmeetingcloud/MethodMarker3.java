/*
 * Marker annotation for methods. It is kept at runtime for reflection and shown in generated
 * Javadoc.
 */
package com.drabefen.fastmeetingcloud;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodMarker3 {
}
