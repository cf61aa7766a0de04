/*
 * Receives the outcome of a request as text: the reply body on success, or an error description on
 * failure.
 */
package com.zenrevo.netmodule.network;

public interface BaseCallBack {
    void onNext(String result);
    void onError(String msg);
}
