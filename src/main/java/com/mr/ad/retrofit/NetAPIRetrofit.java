/*
 * Builds Retrofit service proxies, each backed by its own OkHttp client. One static Retrofit
 * builder carries the Gson converter and the RxJava2 call adapter. Each createService call
 * attaches a newly built client, sets the base URL, builds, and creates the interface proxy. The
 * caching client adds a 10 MB disk cache and the cache strategy interceptor; the non-caching one
 * logs at both the application and the network level. The static client and retrofit fields are
 * overwritten on every call.
 */
package com.mr.ad.retrofit;

import android.util.Log;

import com.google.gson.Gson;
import com.mr.ad.AdManager;
import com.zenrevo.news.retro.interceptor.BasicParamsInterceptor;
import com.mr.ad.retrofit.interceptor.CacheStrategyInterceptor;
import com.zenrevo.netmodule.interceptor.HeaderInterceptor;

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
     * Seconds, applied to the connect, read and write timeouts of both client variants.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    private static Retrofit.Builder builder;

    static {
        // Runs once per class load; because createService later sets the client and base URL on
        // this same builder, those settings stay on it until the next call replaces them.
        builder = new Retrofit.Builder();
        builder
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    /**
     * Builds a new client on each call and also stores it in the static field before returning it.
     */
    private OkHttpClient createHttpClient(boolean isCache) {
        BasicParamsInterceptor basicParamsInterceptor = new BasicParamsInterceptor.Builder()
                .build();

        if (isCache) { //使用缓存
            //缓存地址
        File httpCacheDirectory = new File(AdManager.mCurrentApplicaion.getCacheDir(), "responses");
        //缓存大小为10M
            int cacheSize = 10 * 1024 * 1024;
        //创建缓存对象
            Cache cache = new Cache(httpCacheDirectory, cacheSize);

            // The same instance is added as an application interceptor and as a network
            // interceptor, so it sees the request before the cache lookup and also rewrites
            // network responses before they are cached.
            CacheStrategyInterceptor cacheStrategyInterceptor = new CacheStrategyInterceptor();
            okHttpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(basicParamsInterceptor)
                    .addInterceptor(getLogInterceptor())
                    .addInterceptor(cacheStrategyInterceptor)
                    .addNetworkInterceptor(cacheStrategyInterceptor)
                    .retryOnConnectionFailure(true)
                    .proxy(Proxy.NO_PROXY)
                    .build();

        } else {
            // Here the logging interceptor is registered twice, so each request is logged once as
            // the app issues it and once as it goes on the wire.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor()) //添加网络请求header信息
                    .addInterceptor(getLogInterceptor())//这里是为了显示http 原始信息
                    .addInterceptor(basicParamsInterceptor)
                    .addNetworkInterceptor(getLogInterceptor())
                    .proxy(Proxy.NO_PROXY)
                    .build();
        }
        return okHttpClient;
    }


    public <S> S createService(Class<S> service, boolean isCache) {
        retrofit = builder
                .client(createHttpClient(isCache))
                .baseUrl(AdManager.BASE_HOST)
                .build();
        return retrofit.create(service);
    }


    /**
     * Each call makes a new logger; Level.BODY writes headers and full bodies to the
     * "logInterceptor" logcat tag.
     */
    private Interceptor getLogInterceptor() {
        // Log信息拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                Log.d("logInterceptor", s);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }
}
