package com.drabefen.common.base;

/** A view (screen) a presenter is attached to. */
public interface IBaseView {
}
