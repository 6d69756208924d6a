/*
 * Turns a Retrofit Call into an RxJava type chosen by constructor flags. adapt builds a base
 * Observable from the call, optionally wraps it, and optionally moves subscription onto the
 * scheduler. It then converts the result, while responseType returns the type given at
 * construction.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.BackpressureStrategy;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.CallAdapter;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

final class RxCallAdapter<R> implements CallAdapter<R, Object> {
  private final Type returnType;
  @Nullable private final Scheduler scheduler;
  private final boolean isAsync;
  private final boolean isBody;
  private final boolean isResult;
  private final boolean isFlowable;
  private final boolean isSingle;
  private final boolean isMaybe;
  private final boolean isCompletable;

  RxCallAdapter(Type returnType, @Nullable Scheduler scheduler, boolean isAsync, boolean isBody,
                boolean isResult, boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable) {
    this.returnType = returnType;
    this.scheduler = scheduler;
    this.isAsync = isAsync;
    this.isBody = isBody;
    this.isResult = isResult;
    this.isFlowable = isFlowable;
    this.isSingle = isSingle;
    this.isMaybe = isMaybe;
    this.isCompletable = isCompletable;
  }

  @Override public Type responseType() {
    return returnType;
  }

  @Override public Object adapt(Call<R> call) {
    Observable observable = isAsync
        ? new BodyCallObservable<>(call)
        : new ResponseCallObservable<>(call);

    // isBody is checked first, so when both isBody and isResult are true only the
    // ResponseToResultObservable wrapper is applied.
    if (isBody) {
      observable = new ResponseToResultObservable<>(observable);
    } else if (isResult) {
      observable = new ResultObservable<>(observable);
    }

    if (scheduler != null) {
      observable = observable.subscribeOn(scheduler);
    }

    // The first true flag in the order Flowable, Single, Maybe, Completable decides the return
    // type; with none set a plain Observable is returned.
    if (isFlowable) {
      return observable.toFlowable(BackpressureStrategy.LATEST);
    }

    if (isSingle) {
      // singleOrError signals an error when the stream ends with no item or has more than one.
      return observable.singleOrError();
    }

    if (isMaybe) {
        return observable.singleElement();
    }

    if (isCompletable) {
      return observable.ignoreElements();
    }

    return RxJavaPlugins.onAssembly(observable);
  }
}
