/*
 * Builds Retrofit services for the video host, using Gson to convert bodies and RxJava 2 to adapt
 * calls. createService first builds an OkHttp client with 15-second timeouts, no proxy, and
 * header, basic-params and header-level logging interceptors. When caching is requested, the
 * client also gets a 10 MB disk cache on external storage and a cache-policy interceptor. The
 * client, the builder and the Retrofit instance are static, so each call overwrites the previous
 * client and Retrofit; each service that is returned keeps the client it was built with.
 */
package com.zenrevo.news.retro;

import android.os.Environment;

import com.zenrevo.news.retro.interceptor.BasicParamsInterceptor;
import com.zenrevo.news.retro.interceptor.CacheStrategyInterceptor;
import com.zenrevo.netmodule.interceptor.HeaderInterceptor;
import com.zenrevo.packlib.Logg;
import com.google.gson.Gson;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetAPIRetrofit {

    /**
     * Replaced by every createHttpClient call; it holds only the most recently built client.
     */
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    /**
     * Seconds, used for the connect, read and write timeouts alike.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    /**
     * Shared by every createService call, which sets a new client and the base URL on it before
     * build().
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(new Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    /**
     * 设置OkHttpClient
     */
    private OkHttpClient createHttpClient(boolean isCache) {
        //通用参数拦截器
        BasicParamsInterceptor basicParamsInterceptor = new BasicParamsInterceptor.Builder()
                .build();

        // The cache branch places logging after the basic-params interceptor, so the logged
        // request already includes whatever that interceptor added.
        if (isCache) {
            //缓存
            //path 缓存路径（sd卡）
            //meg  缓存的最大大小10M
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "responses");
            // 1024 * 1024 * 10 = 10,485,760 bytes, stored in a "responses" directory under the
            // external storage root.
            Cache cache = new Cache(file, 1024 * 1024 * 10);
            // The same instance is registered as an application interceptor and as a network
            // interceptor. It can therefore force a cache-only request before the cache lookup,
            // and rewrite network responses before they are stored.
            CacheStrategyInterceptor cacheStrategyInterceptor = new CacheStrategyInterceptor();
            okHttpClient = new OkHttpClient.Builder()
                    .cache(cache)//缓存
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置超时时间
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor())//请求头重构
                    .addInterceptor(basicParamsInterceptor)
                    .addInterceptor(getLogInterceptor())
                    .addInterceptor(cacheStrategyInterceptor)
                    .addNetworkInterceptor(cacheStrategyInterceptor)
                    .retryOnConnectionFailure(true)//错误重联
                    .proxy(Proxy.NO_PROXY)
                    .build();
        } else {
            // Here logging runs before basic params as an application interceptor, and again as a
            // network interceptor, so each exchange is logged both before and after OkHttp adds
            // its own headers.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(getLogInterceptor())
                    .addInterceptor(basicParamsInterceptor)
                    .addNetworkInterceptor(getLogInterceptor())
                    .proxy(Proxy.NO_PROXY)
                    .build();
        }

        // Returns the object that was just stored in the static field.
        return okHttpClient;
    }

    /**
     * Builds a new client, and with caching a new Cache instance, on every call, so callers should
     * keep the returned service rather than call this repeatedly.
     */
    public <S> S createService(Class<S> clazz, boolean isCache) {
        OkHttpClient client = createHttpClient(isCache);
        retrofit = builder
                .client(client)
                .baseUrl(Host.VD_URL)
                .build();
        return retrofit.create(clazz);
    }

    //请求日志拦截器
    private Interceptor getLogInterceptor() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.HEADERS;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
            //打印retrofit请求日志

            Logg.e("VIDEO", message);

        });
        // HEADERS logs request and response lines plus their headers, but never the bodies.
        loggingInterceptor.setLevel(level);
        return loggingInterceptor;
    }

}
