/*
 * Handles JavaScript bridge callbacks from the article page. Only init has an effect: it stores
 * the config on the UI thread, where ReadSpotPageFinishedRunnable reads it.
 */
package com.zenrevo.news.ui.activity.article

import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.entity.WebShareInfo
import com.zenrevo.news.wigdet.web.JsCallBack

class ReadSpotWebCallback(private val activity: ReadSpotArticleActivity) : JsCallBack {
    override fun refresh() {
    }

    override fun setTitle(title: String?) {
    }

    override fun share(webShareInfo: WebShareInfo?) {
    }

    override fun jsError(b: Boolean?) {
    }

    override fun init(webInitConfigInfo: WebInitConfigInfo?) {
        activity.runOnUiThread { activity.config = webInitConfigInfo }
    }
}
