package com.zenrevo.news.ui.activity.article

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.ui.activity.task.TaskWebActivity
import com.zenrevo.news.wigdet.NSWebView
import com.zenrevo.packlib.SharedPreferencesMgr

class ReadSpotArticleWebViewClient(val activity:ReadSpotArticleActivity): WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        activity.findViewById<ProgressBar>(R.id.arti_pb_progress).visibility = View.GONE
        // The saved "TYPEFACE" int (default 0) is used as an index into Constant.WebJSfontSize,
        // and the value is passed as a string to the page's setFontSize function.
        view!!.loadUrl("javascript:setFontSize('" + Constant.WebJSfontSize[SharedPreferencesMgr.getInt("TYPEFACE", 0)] + "')")
        activity.runOnUiThread(ReadSpotPageFinishedRunnable(activity))
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url!!

        // The "http" prefix also matches "https". Returning true keeps the link out of this
        // WebView and opens it in TaskWebActivity instead.
        if (url.startsWith("http") || url.startsWith("ftp")) {

            activity.startActivity(Intent(activity, TaskWebActivity::class.java)
                .putExtra(Constant.INTENT_EXTRA_URL, url))
            return true
        } else {

            // Other schemes are handed to external apps
            if (url.startsWith("intent://")){
                try {
                    val intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME )
                    // With component and selector cleared, the parsed intent is resolved by its
                    // action and data rather than by a component named inside the URI.
                    intent.component = null;
                    intent.selector = null;
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            try {

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A failure to start an activity is only printed. True is still returned, so the
            // WebView never tries to load a non-web scheme itself.
            return true
        }
    }


    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: android.net.http.SslError?) {

        if (handler != null) {
            handler.cancel()
        }

        // The NSWebView is looked up by id on the activity rather than taken from the view
        // parameter.
        activity.findViewById<NSWebView>(R.id.nsWebView).loadUrl("about:blank")
    }
}
