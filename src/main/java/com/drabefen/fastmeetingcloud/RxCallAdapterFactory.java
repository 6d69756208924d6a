package com.drabefen.fastmeetingcloud;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Lets Retrofit interfaces return the app's observable types (FlowableBridge, ApiObservable):
 * RxJava2CallAdapterFactory adapts the call to an Observable, which is then wrapped.
 */
public final class RxCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory delegate = RxJava2CallAdapterFactory.create();

    private RxCallAdapterFactory() {
    }

    public static RxCallAdapterFactory create() {
        return new RxCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> rawType = getRawType(returnType);
        // Null tells Retrofit this factory does not handle the type, so Retrofit tries the next
        // factory.
        if (rawType != FlowableBridge.class && rawType != ApiObservable.class) {
            return null;
        }
        // A raw FlowableBridge or ApiObservable names no item type, so it fails as soon as
        // Retrofit loads that method.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
        }
        final Type item = getParameterUpperBound(0, (ParameterizedType) returnType);
        // Asks the RxJava2 factory for Observable<item>, e.g. ApiObservable<User> becomes
        // Observable<User>, so that factory picks the body type and converter.
        Type observableType = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{item};
            }

            @Override
            public Type getRawType() {
                return Observable.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> adapter =
                (CallAdapter<Object, Object>) delegate.get(observableType, annotations, retrofit);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object adapt(Call<Object> call) {
                // The delegate was asked for an Observable, so the cast holds; it is then wrapped
                // in the requested type.
                Observable<Object> observable = (Observable<Object>) adapter.adapt(call);
                return rawType == FlowableBridge.class ? FlowableBridge.from(observable) : ApiObservable.from(observable);
            }
        };
    }
}
