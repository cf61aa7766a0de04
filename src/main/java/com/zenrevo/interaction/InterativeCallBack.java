/*
 * Generic callback: error text, raw response text, or a parsed object.
 */
package com.zenrevo.interaction;

public interface InterativeCallBack<T> {
    void onError(String error);
    void onResult(String resultJson);
    void onCompelete(T resultJson);
}
