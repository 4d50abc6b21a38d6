/*
 * A RuntimeException that carries a Kind, an HTTP status code and, for HTTP errors, the raw
 * response with the Retrofit used to decode its body. The three static factories are the only way
 * to create one from outside the package.
 */
package com.melnorio.scenic.http.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 用途：统一的网络请求异常，按类型区分 HTTP 错误、网络错误与其他错误
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        /** 与服务器通信时发生 IOException */
        NETWORK,
        /** 服务器返回非 2xx 状态码 */
        HTTP,
        /** 其他异常 */
        UNEXPECTED
    }

    /**
     * HTTP 状态码，非 HTTP 错误时为 0。HTTP 错误的 message 就是状态码（启动页据此判断 "401"）
     */
    public int code;

    private final Response response;
    private final Kind kind;
    private final Retrofit retrofit;

    RetrofitException(String message, int code, Response response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.code = code;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public static RetrofitException httpError(int code, String url, Response response, Retrofit retrofit) {
        // The status code is used as the message. Example: a 404 response gives message "404" and
        // code 404.
        return new RetrofitException(String.valueOf(code), code, response, Kind.HTTP, null, retrofit);
    }

    public static RetrofitException networkError(IOException exception) {
        // String.valueOf gives the exception's toString, or "null" for a null argument. code stays
        // 0.
        return new RetrofitException(String.valueOf(exception), 0, null, Kind.NETWORK, exception, null);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(String.valueOf(exception), 0, null, Kind.UNEXPECTED, exception, null);
    }

    public Response getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * 用 Retrofit 的转换器把错误响应体转换为指定类型
     */
    public <T> T getErrorBodyAs(Class<T> type) throws IOException {
        // Only httpError supplies a response and retrofit; the other factories leave both null.
        // Call this only when getKind() is HTTP.
        Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        return converter.convert(response.errorBody());
    }
}
