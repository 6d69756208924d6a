/*
 * Declares fifteen marker annotation types as nested members of one class. None declares elements
 * or a @Retention, so each keeps the default class-file retention, and reflection cannot read it
 * at runtime.
 */
package com.drabefen.fastmeetingcloud;

/**
 * Holder of annotation types.
 * <p>
 * 注解类型的容器。
 */
public class AnnotationHolder {

    public @interface Phase {}

    public @interface Option {}

    public @interface Policy {}

    public @interface Target2 {}

    public @interface Source2 {}

    public @interface Level {}

    public @interface Style {}

    public @interface Role {}

    public @interface Kind {}

    public @interface Order {}

    public @interface Format {}

    public @interface Type2 {}

    public @interface Scope {}

    public @interface Mode {}

    public @interface Flags {}

}
