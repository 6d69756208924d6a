/*
 * Maybe that never emits: each subscriber gets only onSubscribe, never success, completion or
 * error. INSTANCE is the one shared object.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.MaybeObserver;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Maybe;

public final class NeverMaybe extends Maybe<Object> {
  public static final NeverMaybe INSTANCE = new NeverMaybe();

  @Override
  protected void subscribeActual(MaybeObserver<? super Object> observer) {
    observer.onSubscribe(EmptyDisposable.NEVER);
  }
}
