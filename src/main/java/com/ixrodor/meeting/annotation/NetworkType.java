/*
 * Source-level int constants for network state, where -1 marks no connected network; getNetType
 * returns one of these three values.
 */
package com.ixrodor.meeting.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Network types of NetworkUtils.getNetType: none, Wi-Fi, mobile data.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface NetworkType {
    int NONE = -1;
    int WIFI = 1;
    int MOBILE = 2;
}
