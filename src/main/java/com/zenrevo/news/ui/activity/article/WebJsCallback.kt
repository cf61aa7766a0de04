/*
 * Receives calls from the page's JavaScript bridge. Only init acts: it assigns the config on the
 * UI thread, where PageFinishedRunnable later reads it. The other callbacks ignore their input.
 */
package com.zenrevo.news.ui.activity.article

import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.entity.WebShareInfo
import com.zenrevo.news.wigdet.web.JsCallBack

class WebJsCallback(private val activity: ReadArticleActivity) : JsCallBack {
    override fun setTitle(title: String?) {

    }

    override fun jsError(b: Boolean?) {

    }

    override fun refresh() {

    }

    override fun init(webInitConfigInfo: WebInitConfigInfo?) {
        activity.runOnUiThread {
            activity.config = webInitConfigInfo
        }
    }

    override fun share(webShareInfo: WebShareInfo?) {

    }
}
