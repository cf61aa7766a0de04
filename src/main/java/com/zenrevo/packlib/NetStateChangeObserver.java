/*
 * Callback contract for network changes: connect reports the NetType, disconnect reports nothing.
 */
package com.zenrevo.packlib;

public interface NetStateChangeObserver {

    void onNetConnect(NetType netType);

    void onNetDisconnected();
}
