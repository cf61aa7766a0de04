package com.zenrevo.news.ui.activity.article

import android.widget.TextView
import com.zenrevo.news.R
import com.zenrevo.news.wigdet.readred.CusDragView

class PageFinishedRunnable(private val listener: ReadWebListener) : Runnable{
    override fun run() {
        // A null config skips the whole run. Once a config exists, isShow and id must be non-null,
        // or !! throws.
        if (listener.activity.getConfig()!=null){
            if (listener.activity.getConfig()!!.isShow!!){//如果可收藏or分享
                listener.activity.checkArtcleCollectStatus()
            }
            if (!listener.activity.isError){
                if (listener.activity.getArticleTitle().isNullOrEmpty()){
                    listener.activity.findViewById<TextView>(R.id.tv_titleBar_title).text=""
                }else listener.activity.findViewById<TextView>(R.id.tv_titleBar_title).text=listener.activity.getArticleTitle()
                // On a load error, only setStart(false) is recorded. Otherwise read progress
                // starts with the config id and the article data loads.
                listener.activity.setStart(true)
                listener.activity.findViewById<CusDragView>(R.id.cdvReadPro).start(listener.activity.getConfig()!!.id!!)
                listener.activity.loadData()
            }else listener.activity.setStart(false)
        }
    }
}
