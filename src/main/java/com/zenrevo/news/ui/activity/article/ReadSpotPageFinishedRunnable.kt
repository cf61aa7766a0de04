/*
 * Runs once the article page has finished loading. It waits for the web config, optionally checks
 * the collect status, then either starts the reading-progress widget and data load or marks
 * reading as not started.
 */
package com.zenrevo.news.ui.activity.article

import android.widget.TextView
import com.zenrevo.news.R
import com.zenrevo.news.wigdet.readred.CusDragView

class ReadSpotPageFinishedRunnable(private val activity: ReadSpotArticleActivity) : Runnable {
    override fun run() {
        // config is set by ReadSpotWebCallback.init. If that has not arrived yet, nothing runs and
        // isStart keeps its previous value.
        if (activity.config == null) {
            return
        }
        /*文章可收藏*/
        if (activity.config!!.isShow) {
            activity.checkArtcleCollectStatus()
        }
        if (!activity.isError) {
            if (activity.articleTitle.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.tv_titleBar_title).text =
                    ""
            } else {
                activity.findViewById<TextView>(R.id.tv_titleBar_title).text =
                    activity.articleTitle
            }
            activity.isStart = true
            // The widget is started with the config id only on the no-error path, right after
            // isStart becomes true.
            activity.findViewById<CusDragView>(R.id.cdvReadPro).start(activity.config!!.id)
            activity.loadData()
        } else {
            activity.isStart = false
        }
    }
}
