package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a String parameter that carries an OAuth grant type ("password", "sms_code", ...).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FsGrantType {
}
