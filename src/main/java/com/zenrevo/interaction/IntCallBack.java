/*
 * Callback receiving an error, the raw response, or an integer result.
 */
package com.zenrevo.interaction;

public interface IntCallBack {
    void onError(String error);
    void onResult(String resultJson);
    void onCompelete(int resultJson);
}
