/*
 * Drives the article WebView after each page load and for every link tap. When a page finishes,
 * WebViewClientImpl hides the progress bar, pushes the stored font size into the page through
 * JavaScript, and queues PageFinishedRunnable on the UI thread. That runnable reads the activity's
 * config, which WebJsCallback.init sets. When config is present, it checks the collect status,
 * sets the title, starts the read-progress view and loads data. Link taps never navigate inside
 * this WebView.
 */
package com.zenrevo.news.ui.activity.article

import android.widget.TextView
import com.zenrevo.news.R
import com.zenrevo.news.wigdet.readred.CusDragView
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.zenrevo.news.Constant
import com.zenrevo.news.ui.activity.task.TaskWebActivity
import com.zenrevo.packlib.SharedPreferencesMgr

class PageFinishedRunnable(private val listener: WebViewClientImpl) : Runnable{
    override fun run() {
        // If the page's script has not yet delivered config, this page finish changes nothing, and
        // isStart keeps its previous value.
        if (listener.activity.config!=null){
            if (listener.activity.config!!.isShow!!){//如果可收藏or分享
                listener.activity.checkArtcleCollectStatus()
            }
            if (!listener.activity.isError){
                if (listener.activity.articleTitle.isNullOrEmpty()){
                    listener.activity.findViewById<TextView>(R.id.tv_titleBar_title).text=""
                }else listener.activity.findViewById<TextView>(R.id.tv_titleBar_title).text=listener.activity.articleTitle
                listener.activity.isStart = true
                // config.id is asserted non-null. The progress view starts only on error-free
                // loads, and isStart records whether it did.
                listener.activity.findViewById<CusDragView>(R.id.cdvReadPro).start(listener.activity.config!!.id!!)
                listener.activity.loadData()
            }else listener.activity.isStart = false
        }
    }
}

class WebViewClientImpl(val activity: ReadArticleActivity) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.findViewById<ProgressBar>(R.id.arti_pb_progress).visibility = View.GONE
        // The "TYPEFACE" preference indexes Constant.WebJSfontSize and defaults to index 0. The
        // chosen entry goes in quotes as the argument to the page's setFontSize function.
        view!!.loadUrl("javascript:setFontSize('" + Constant.WebJSfontSize[SharedPreferencesMgr.getInt("TYPEFACE", 0)] + "')")
        activity.runOnUiThread(PageFinishedRunnable(this))
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The "http" prefix also matches "https", so both open in TaskWebActivity.
        if (url!!.startsWith("http") || url.startsWith("ftp")) {
            activity.startActivity(Intent(activity, TaskWebActivity::class.java).putExtra(Constant.INTENT_EXTRA_URL, url))
        } else {
            try {
                // Other schemes go to whatever app handles ACTION_VIEW. If starting it throws, the
                // exception is printed and the tap is dropped.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Returning true stops the WebView from loading the URL itself, so the article stays on
        // screen.
        return true
    }
}
