/*
 * Completable that subscribes to a wrapped CompletableSource through a relay observer, which
 * passes completion and errors on and serves as the subscriber's Disposable.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Completable;

public final class CompletableWrapper2 extends Completable {
  final CompletableSource source;
  public CompletableWrapper2(CompletableSource source) {
    this.source = source;
  }

  @Override
  protected void subscribeActual(CompletableObserver observer) {
    source.subscribe(new DownstreamObserver(observer));
  }

  static final class DownstreamObserver implements CompletableObserver, Disposable {
    final CompletableObserver downstream;
    Disposable upstream;

    DownstreamObserver(CompletableObserver actual) {
      this.downstream = actual;
    }

    @Override
    public void dispose() {
      // upstream is null until onSubscribe runs, so dispose and isDisposed need a prior
      // subscription; after dispose the DISPOSED marker stays in place.
      upstream.dispose();
      upstream = DisposableHelper.DISPOSED;
    }

    @Override
    public boolean isDisposed() {
      return upstream.isDisposed();
    }

    @Override
    public void onComplete() {
      downstream.onComplete();
    }

    @Override
    public void onError(Throwable e) {
      downstream.onError(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
      // validate accepts only the first Disposable; a later one is disposed and reported, and the
      // downstream is not signalled again.
      if (DisposableHelper.validate(upstream, d)) {
        this.upstream = d;
        downstream.onSubscribe(this);
      }
    }
  }
}
