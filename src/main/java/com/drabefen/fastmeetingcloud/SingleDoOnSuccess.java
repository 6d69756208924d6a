/*
 * Wraps a SingleSource so that a Consumer runs on each success value before the value reaches the
 * downstream observer. subscribeActual subscribes the source with a DoOnSuccessObserver. That
 * observer passes onSubscribe and onError straight through and intercepts onSuccess. If the
 * consumer throws, fatal errors are rethrown; any other error is delivered as onError and the
 * success value is dropped. Each subscription re-subscribes to the source and runs the consumer
 * for that subscriber.
 */
package com.drabefen.fastmeetingcloud;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;

/**
 * DoOnSuccess 操作符：当我们的数据源执行成功时，想进行其他的操作，比如说成功消息的 UI 展示、文件持久化
 */
public final class SingleDoOnSuccess<T> extends Single<T> {
    final SingleSource<T> source;
    final Consumer<? super T> onSuccessAction;

    public SingleDoOnSuccess(SingleSource<T> source, Consumer<? super T> onSuccessAction) {
        this.source = source;
        this.onSuccessAction = onSuccessAction;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnSuccessObserver(observer));
    }

    /**
     * Forwards the upstream Disposable unchanged, so disposing downstream disposes the source
     * directly.
     */
    final class DoOnSuccessObserver implements SingleObserver<T> {
        final SingleObserver<? super T> downstream;

        DoOnSuccessObserver(SingleObserver<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T t) {
            // The side effect runs before downstream sees the value; for example, a consumer that
            // saves a file runs before the UI is told of success.
            try {
                onSuccessAction.accept(t);
            } catch (Throwable e) {
                // Fatal errors such as VirtualMachineError are rethrown; only non-fatal exceptions
                // become onError, and the return prevents onSuccess from also being signalled.
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }
            downstream.onSuccess(t);
        }
    }
}
