/*
 * Callback receiving an error, the raw response, or the body text.
 */
package com.zenrevo.interaction;

public interface CallBack {
    void onError(String error);
    void onResult(String resultJson);
    void onCompelete(String resultJson);
}
