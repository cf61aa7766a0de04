/*
 * OkHttp interceptor that copies each outgoing request, stamps it with client headers read from
 * shared preferences at call time, and passes the copy down the chain.
 */
package com.zenrevo.netmodule.interceptor;

import com.zenrevo.packlib.SharedPreferencesMgr;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing Content-Type, while addHeader() appends, so a request
        // that already carries one of these names gets a second value; a missing preference sends
        // an empty string, except id, which falls back to 0.
        Request.Builder requestBuilder = chain.request().newBuilder()//添加的是公共参数-header部分
                .header("Content-Type", "application/json")
                .addHeader("channel", SharedPreferencesMgr.getString("Channel", ""))
                .addHeader("version", SharedPreferencesMgr.getString("Version", ""))
                .addHeader("versioncode", SharedPreferencesMgr.getString("VersionCode", ""))
                .addHeader("deviceid", SharedPreferencesMgr.getString("IMEI", ""))
                .addHeader("devicemodel", SharedPreferencesMgr.getString("MODEL", ""))
                .addHeader("netaddress", SharedPreferencesMgr.getString("IPAddress", ""))
                .addHeader("token", SharedPreferencesMgr.getString("Token", ""))
                .addHeader("id", SharedPreferencesMgr.getString("UserID", "0"));
        Request request = requestBuilder.build();
        // Proceeding with the rebuilt request rather than chain.request() is what makes the added
        // headers reach the server.
        return chain.proceed(request);
    }
}
