/*
 * Notifies a listener that loading a URL has failed.
 */
package com.zenrevo.news.wigdet.web;

public interface LoadUrlErrorCallBack {
    void onLoadUrlError();
}
