package com.drabefen.common.base;

/** Switches a screen between its content and its loading / empty / error views. */
public interface IVaryViewHelper {
}
