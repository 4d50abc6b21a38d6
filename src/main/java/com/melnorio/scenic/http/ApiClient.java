/*
 * A lazily created singleton that owns one OkHttpClient. An interceptor reads the saved token
 * before every request and adds it as a Bearer Authorization header. getSpotApi and getUserApi
 * build a new Retrofit on each call, with the current base URL, a Gson converter and an
 * error-mapping call adapter, all sharing that client.
 */
package com.melnorio.scenic.http;

import android.text.TextUtils;

import com.melnorio.scenic.http.api.SpotApi;
import com.melnorio.scenic.http.api.UserApi;
import com.melnorio.scenic.http.retrofit.RxErrorHandlingCallAdapterFactory;
import com.melnorio.scenic.ui.activity.common.BaseActivity;
import com.melnorio.scenic.utils.SharedP;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用途：网络请求客户端，所有请求共用一个 OkHttpClient，并带上登录令牌
 */
public class ApiClient {

    private static ApiClient instance;

    private final OkHttpClient client;

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 每次请求读取当前保存的令牌，未登录时不加请求头
                        String token = SharedP.getString(BaseActivity.getContext(), "EXPIRES_IN_USER", "");
                        Request request = chain.request();
                        // An empty stored token sends the request unchanged. A token saved or
                        // cleared later takes effect on the next request with no rebuild.
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * 服务端地址：系统属性 scenic.api.url，默认 https://api.scenicapp.example/
     */
    public static String getBaseUrl() {
        // Read on every retrofit() call, so changing the system property redirects the services
        // created afterwards.
        return System.getProperty("scenic.api.url", "https://api.scenicapp.example/");
    }

    public SpotApi getSpotApi() {
        return retrofit().create(SpotApi.class);
    }

    public UserApi getUserApi() {
        return retrofit().create(UserApi.class);
    }

    /**
     * 每次按当前的服务端地址设置创建
     */
    private Retrofit retrofit() {
        // A new Retrofit for each service request keeps the base URL current; the connection pool
        // and interceptor come from the shared client.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();
    }
}
