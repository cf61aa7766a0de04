/*
 * Retrofit service with one GET call; the caller supplies the whole URL, and the body is parsed
 * into a Gson JsonObject.
 */
package com.mr.ad.retrofit;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface NetAPI {
    @GET
    Observable<JsonObject> loadAd(@Url String url);
}
