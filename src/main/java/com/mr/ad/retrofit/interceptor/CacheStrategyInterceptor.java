/*
 * Sets cache behaviour by connectivity: offline requests are forced to the cache, and response
 * Cache-Control headers are rewritten from a second connectivity check made after the response.
 */
package com.mr.ad.retrofit.interceptor;

import com.zenrevo.packlib.NetUtil;
import com.mr.ad.AdManager;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheStrategyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // FORCE_CACHE makes OkHttp answer only from the cache; with no cached entry it returns a
        // 504 instead of going to the network.
        if (!NetUtil.isConnected(AdManager.mCurrentApplicaion)) { //无网络
            //force-cache – 只使用缓存
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response originalResponse = chain.proceed(request);
        // Connectivity is checked again after the response arrives, so the result can differ from
        // the first check.
        if (!NetUtil.isConnected(AdManager.mCurrentApplicaion)) {
            // 60 * 60 = 3600 seconds.
            int maxAge = 60 * 60; // read from cache for 1 hour
            originalResponse = originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .removeHeader("Pragma")
                    .build();
        } else {
            // 60 * 60 * 24 * 28 = 2,419,200 seconds.
            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
            originalResponse = originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .removeHeader("Pragma")
                    .build();
        }
        return originalResponse;
    }
}
