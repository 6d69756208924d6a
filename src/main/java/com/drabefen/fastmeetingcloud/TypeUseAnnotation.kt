package com.drabefen.fastmeetingcloud

/**
 * Marker annotation for type uses, kept in source only.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class TypeUseAnnotation
