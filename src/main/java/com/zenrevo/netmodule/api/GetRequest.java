/*
 * Retrofit service that issues a GET to a caller-given URL and emits the reply as a JSON object.
 */
package com.zenrevo.netmodule.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GetRequest {
    @GET()
    Observable<JsonObject> getUrl(@Url String url);
}
