/*
 * Callbacks through which the web bridge hands share data, titles, init config, refresh requests
 * and load errors to the host.
 */
package com.zenrevo.news.wigdet.web;

import com.zenrevo.news.entity.WebInitConfigInfo;
import com.zenrevo.news.entity.WebShareInfo;

public interface JsCallBack {
    void share(WebShareInfo info);

    void setTitle(String title);

    void init(WebInitConfigInfo info);

    void refresh();

    void jsError(Boolean err);
}
