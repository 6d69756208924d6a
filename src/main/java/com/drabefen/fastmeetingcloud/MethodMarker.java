/*
 * Marker annotation with no members, kept at runtime so it can be found on methods through
 * reflection.
 */
package com.drabefen.fastmeetingcloud;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodMarker {

}
