/*
 * Callback run when the user taps retry in a network-error dialog.
 */
package com.zenrevo.news.base;

public interface ReTryListener {
    void reTry();
}
