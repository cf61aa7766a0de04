package com.zenrevo.news.retro.interceptor;

import com.zenrevo.packlib.NetUtil;
import com.mr.ad.AdManager;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Desc 自定义请求拦截器，用于未联网时强制使用缓存
 */
public class CacheStrategyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();//拦截request请求
        if (!NetUtil.isConnected(AdManager.mCurrentApplicaion)) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        Response response = chain.proceed(request);
        // Connectivity is checked a second time after proceed, so this result can differ from the
        // check made on the request.
        if (NetUtil.isConnected(AdManager.mCurrentApplicaion)) {
            int maxTime = 0;//单位s
            response = response.newBuilder()
                    .header("Cache-Control", "public, max-age=" + maxTime)
                    .removeHeader("Pragma")
                    .build();
        } else {
            // 60 * 60 * 24 * 28 = 2,419,200 seconds.
            int maxStale = 60 * 60 * 24 * 28; // 缓存保留的时间 28天
            response = response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .removeHeader("Pragma")
                    .build();
        }
        return response;
    }
}
