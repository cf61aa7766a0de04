/*
 * Retrofit service with two PUT calls to a caller-given URL: one sends a string as the data query
 * parameter, the other sends a raw request body.
 */
package com.zenrevo.netmodule.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PutRequest {
    @PUT
    Observable<JsonObject> PutMap(@Url String url,@Query("data") String data);

    @PUT()
    Observable<JsonObject> PutRaw(@Url String url, @Body RequestBody route);
}
