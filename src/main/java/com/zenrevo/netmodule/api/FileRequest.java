/*
 * Retrofit service that sends a multipart POST to a caller-given URL, turning each map entry into
 * one part, and emits the JSON reply.
 */
package com.zenrevo.netmodule.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface FileRequest {
    @Multipart
    @POST
    Observable<JsonObject> postFile(@Url String url, @PartMap() Map<String, RequestBody> params);

}
