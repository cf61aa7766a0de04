/*
 * Declares the Retrofit endpoints for the video host. Two of them POST a request body that the
 * caller builds and return the raw JSON as an RxJava Observable. The third is a streamed GET to an
 * absolute URL that yields the unparsed body, with compression and caching of the response
 * switched off.
 */
package com.zenrevo.news.retro;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NetAPI {
    //获取频道列表
    @POST("/openv2/video/getchannel")
    Observable<JsonObject> getVdChannel(
            @Body RequestBody body
    );

    //获取频道下视频列表
    @POST("/openv2/video/feed")
    Observable<JsonObject> getVdList(
            @Body RequestBody body
    );

    //下载
    @Streaming
    @Headers({"Accept-Encoding:identity", "Cache-Control:no-store"})
    @GET
    Observable<ResponseBody> download(@Url String fileUrl);
}
