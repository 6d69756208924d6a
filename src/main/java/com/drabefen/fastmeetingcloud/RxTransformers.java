/*
 * Builds reusable RxJava Flowable transformers for API calls. One moves subscription work to the
 * io scheduler and delivery to the Android main thread, and two unwrap BaseDto replies by their
 * result code. Public factory methods return lambdas that call private raw-typed helpers, so
 * generic types are only checked where callers compose them.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.okhttp.ApiException;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseDto;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.reactivestreams.Publisher;

/**
 * RxJava 异步线程转换工具
 */
public class RxTransformers {

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return upstream -> subscribeAndObserve(upstream);
    }

    public static <T> Flowable<T> just(T resultValue) {
        // Emits the single value, then completes, skipping both if the subscriber has already
        // cancelled. An exception thrown while emitting goes to onError.
        return Flowable.create((FlowableEmitter<T> emitter) -> {
            try {
                if (emitter.isCancelled()) {
                    return;
                }
                emitter.onNext(resultValue);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, BackpressureStrategy.BUFFER);
    }

    public static <T> FlowableTransformer<BaseDto<T>, T> extractResult() {
        return upstream -> flatMapResult(upstream);
    }

    public static FlowableTransformer<BaseDto, BaseDto> extractDto() {
        return upstream -> flatMapDto(upstream);
    }

    private static Publisher subscribeAndObserve(Flowable upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Code 1 means success: a result of "x" emits "x", while a null result completes with no item.
     * Any other code, say 5, fails the stream with an ApiException carrying 5 and the reply's
     * message.
     */
    private static Flowable toResultStream(BaseDto dto) throws Exception {
        final int resCode = dto.getResCode();
        switch (resCode) {
            case 1: {
                Object resultValue = dto.getResult();
                if (resultValue == null) {
                    return Flowable.empty();
                }
                return just(resultValue);
            }
            default:
                return Flowable.error(new ApiException(resCode, dto.getResMessage()));
        }
    }

    /**
     * flatMap merges each reply's stream, so one error reply ends the whole downstream with its
     * ApiException.
     */
    private static Publisher flatMapResult(Flowable upstream) {
        //noinspection unchecked
        return upstream.flatMap((Function<BaseDto, Flowable>) dto -> toResultStream(dto));
    }

    /**
     * Unlike toResultStream, this keeps the whole dto on code 1, so a reply with a null result
     * still emits.
     */
    private static Flowable toDtoStream(BaseDto dto) throws Exception {
        final int resCode = dto.getResCode();
        switch (resCode) {
            case 1: {
                return Flowable.just(dto);
            }
            default:
                return Flowable.error(new ApiException(resCode, dto.getResMessage()));
        }
    }

    private static Publisher flatMapDto(Flowable upstream) {
        //noinspection unchecked
        return upstream.flatMap((Function<BaseDto, Flowable>) dto -> toDtoStream(dto));
    }
}
