/*
 * Builds Retrofit service implementations against Constant.URL_BASE. Each createService call first
 * builds a fresh OkHttpClient with 20-second timeouts, no proxy, a logging interceptor and a
 * header interceptor, plus the gzip interceptor when asked. It then sets that client on one static
 * builder shared by all instances and adds Gson conversion and RxJava 2 call adapting. The static
 * client and Retrofit fields hold only the most recent build.
 */
package com.zenrevo.netmodule.network;

import com.zenrevo.netmodule.interceptor.GzipRequestInterceptor;
import com.zenrevo.netmodule.interceptor.HeaderInterceptor;
import com.zenrevo.netmodule.util.Constant;
import com.zenrevo.packlib.Logg;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetAPIRetrofit {
    private static Retrofit retrofit;
    private static final int DEFAULT_TIMEOUT = 20;//20s
    private static OkHttpClient okHttpClient;
    /**
     * Shared by every instance, so each createService call sets the client and base URL on it
     * again before building.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * When yes is true, GzipRequestInterceptor runs first; otherwise the two clients match.
     * Application interceptors run in the order they are added, so the log records requests before
     * HeaderInterceptor adds its headers.
     */
    private OkHttpClient createHttpClient(boolean yes) {
        if (yes==true) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new GzipRequestInterceptor())//这个是拦截器GZIP压缩,
                    .addInterceptor(getLogInterceptor())
                    .addInterceptor(new HeaderInterceptor())
                    .proxy(Proxy.NO_PROXY)//不走代理
                    .build();
        }
        else{
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(getLogInterceptor())
                    .addInterceptor(new HeaderInterceptor())
                    .proxy(Proxy.NO_PROXY)//不走代理
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Each call builds a new client and Retrofit instance, so callers should keep the returned
     * service, as NetAPISingle does.
     */
    public <S> S createService(Class<S> service,boolean yes) {
        retrofit = builder
                .client(createHttpClient(yes))
                .baseUrl(Constant.URL_BASE)//参数是带http:// 和以斜线结尾的一个URL CDN地址
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);//create()通过动态代理返回接口的实现对象
    }

    private static Interceptor getLogInterceptor() {
        //加Log拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logg.e("logInterceptor", message);
            }
        });
        // BODY logs request and response lines, headers and full bodies, sending each line to
        // Logg.e under the logInterceptor tag.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logInterceptor;
    }
}
