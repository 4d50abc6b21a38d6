package com.melnorio.scenic.http.retrofit;

import c.a.a.e;
import c.b_2;
import c.c_2;
import c.k;
import c.l;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import rx.Observable;
import rx.functions.Func1;

/**
 * 用途：使用rxjava处理错误
 */


public class RxErrorHandlingCallAdapterFactory extends c_2.a_2 {

    /**
     * Each adapter handed out wraps the one this returns for the same type.
     */
    private final e original;

    private RxErrorHandlingCallAdapterFactory() {
        original = e.a();
    }

    public static c_2.a_2 create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public c_2<?> get(Type returnType, Annotation[] annotations, l retrofit) {
        return new RxCallAdapterWrapper(retrofit, original.get(returnType, annotations, retrofit));
    }

    private static class RxCallAdapterWrapper implements c_2<Observable<?>> {
        private final l retrofit;
        private final c_2<?> wrapped;

        public RxCallAdapterWrapper(l retrofit, c_2<?> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            // The wrapper keeps the wrapped adapter's response type, so response parsing is
            // unchanged.
            return wrapped.responseType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <R> Observable<?> adapt(b_2<R> call) {
            // Every error from the wrapped Observable is swapped for a RetrofitException, so
            // subscribers can switch on its kind.
            return ((Observable) wrapped.adapt(call)).onErrorResumeNext(new Func1<Throwable, Observable>() {
                @Override
                public Observable call(Throwable throwable) {
                    return Observable.error(asRetrofitException(throwable));
                }
            });
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            // HTTP响应错误
            if (throwable instanceof c.a.a.b_2) {
                c.a.a.b_2 exception = (c.a.a.b_2) throwable;
                k response = exception.b();
                // An HTTP error keeps its code and the response, so ApiSubscriber can read the
                // error body.
                return RetrofitException.httpError(exception.a(), response.a().a().a().toString(), response, retrofit);
            }
            // 网络错误
            if (throwable instanceof IOException) {
                // An IOException becomes the NETWORK kind.
                return RetrofitException.networkError((IOException) throwable);
            }
            // 其他异常
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
