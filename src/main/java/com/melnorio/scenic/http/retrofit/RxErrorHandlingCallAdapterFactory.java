/*
 * Wraps the RxJava call adapter of Retrofit so that every error an adapted Observable emits
 * becomes a RetrofitException. get asks the inner RxJavaCallAdapterFactory for its adapter and
 * wraps it. adapt lets the inner adapter build the Observable, then re-emits each failure after
 * asRetrofitException sorts it as HTTP, network or unexpected. Items that succeed pass through
 * unchanged. ApiSubscriber then branches on the kind of the exception.
 */
package com.melnorio.scenic.http.retrofit;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import rx.Observable;
import rx.functions.Func1;

/**
 * 用途：使用rxjava处理错误
 */


public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    private final RxJavaCallAdapterFactory original;

    /**
     * The constructor is private, so create is the only way to get an instance, each one wrapping
     * its own RxJavaCallAdapterFactory.
     */
    private RxErrorHandlingCallAdapterFactory() {
        original = RxJavaCallAdapterFactory.create();
    }

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return new RxCallAdapterWrapper(retrofit, original.get(returnType, annotations, retrofit));
    }

    private static class RxCallAdapterWrapper implements CallAdapter<Observable<?>> {
        private final Retrofit retrofit;
        private final CallAdapter<?> wrapped;

        public RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<?> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            // Delegating keeps body conversion the same as in the inner adapter.
            return wrapped.responseType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <R> Observable<?> adapt(Call<R> call) {
            // The raw cast is needed because the inner adapter is typed with a wildcard.
            // Observable.error keeps the stream ending in onError, now carrying the wrapped
            // exception.
            return ((Observable) wrapped.adapt(call)).onErrorResumeNext(new Func1<Throwable, Observable>() {
                @Override
                public Observable call(Throwable throwable) {
                    return Observable.error(asRetrofitException(throwable));
                }
            });
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            // HTTP响应错误
            if (throwable instanceof retrofit2.adapter.rxjava.HttpException) {
                retrofit2.adapter.rxjava.HttpException exception = (retrofit2.adapter.rxjava.HttpException) throwable;
                Response response = exception.response();
                // The URL comes from the request that produced this response.
                return RetrofitException.httpError(exception.code(), response.raw().request().url().toString(), response, retrofit);
            }
            // 网络错误
            if (throwable instanceof IOException) {
                return RetrofitException.networkError((IOException) throwable);
            }
            // 其他异常
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
