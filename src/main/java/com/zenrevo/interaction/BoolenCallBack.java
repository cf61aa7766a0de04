/*
 * Callback receiving an error, the raw response, or a boolean.
 */
package com.zenrevo.interaction;

public interface BoolenCallBack {
    void onError(String error);
    void onResult(String resultJson);
    void onCompelete(boolean isTrue);
}
