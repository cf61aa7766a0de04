package com.zenrevo.news.retro.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * @Desc 通用参数拦截器：Builder 未给参数时请求原样发出
 */
public class BasicParamsInterceptor implements Interceptor {

    private BasicParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    public static class Builder {
        public BasicParamsInterceptor build() {
            return new BasicParamsInterceptor();
        }
    }
}
