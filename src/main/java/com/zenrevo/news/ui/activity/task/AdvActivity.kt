/*
 * Shows the url from the intent extras in web1 and drives redLayout1 from page and touch events.
 * Each finished page calls doStart(1, isNews), where isNews is true only if the load began from a
 * link tapped inside web1. Each move touch calls doStart(5, false). An SSL error or the load-error
 * callback swaps web1 for an error panel, and tapping the panel reloads the original url. Back
 * walks the web history first and releases redLayout1 only before leaving.
 */
package com.zenrevo.news.ui.activity.task

import android.net.http.SslError
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zenrevo.news.R
import com.zenrevo.news.Constant
import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.entity.WebShareInfo
import com.zenrevo.news.wigdet.web.JsCallBack
import com.zenrevo.news.wigdet.web.LoadUrlErrorCallBack

import kotlinx.android.synthetic.main.activity_adv.*

class AdvActivity : AppCompatActivity() {

    // Set by shouldOverrideUrlLoading. The next onPageFinished, or an SSL error, reads it and
    // resets it.
    private var isNews: Boolean = false
    private var mStrUrl: String = ""
    // Set by showError and reset when the error panel is tapped to retry.
    private var mbIsError: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adv)


        intent?.let { _intent ->
            _intent.extras?.let { _bundle ->
                mStrUrl = _bundle.getString(Constant.INTENT_EXTRA_URL)
            }
        }
        initView()
    }

    private fun initView() {
        // Of these callbacks, only refresh acts: it reloads mStrUrl, the starting url, not the
        // page currently shown.
        web1.setJsCallBack(object : JsCallBack {
            override fun setTitle(title: String?) {

            }

            override fun init(webInitConfigInfo: WebInitConfigInfo?) {

            }

            override fun share(webShareInfo: WebShareInfo?) {

            }

            override fun jsError(isError: Boolean?) {

            }

            override fun refresh() {
                web1.loadUrl(mStrUrl)
            }
        })

        web1.setWebViewClient(object : WebViewClient() {
            // Every link is loaded in this same view. The flag marks the next finished page as
            // link-driven.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                isNews = true
                web1.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // Example: a tapped link sets isNews to true, so this call is doStart(1, true).
                // The flag is then reset, so a later retry or refresh reports false.
                redLayout1.doStart(1, isNews)
                isNews = false
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                redLayout1.stop()
                isNews = false
                handler?.cancel()

                showError()
            }
        })

        web1.setLoadUrlErrorCallBack(object : LoadUrlErrorCallBack {
            override fun onLoadUrlError() {
                showError()
            }
        })


        web1.loadUrl(mStrUrl)

    }

    // A new click listener is set on each call and replaces the old one, so repeated errors do not
    // stack listeners.
    fun showError() {
        mbIsError = true
        adv_llErrorPart.visibility = View.VISIBLE
        web1.visibility = View.GONE


        // Tapping the error view retries the original url
        adv_llErrorPart.setOnClickListener {
            adv_llErrorPart.visibility = View.GONE
            web1.visibility = View.VISIBLE
            val url = mStrUrl
            mbIsError = false
            // The retry loads mStrUrl, not the link that failed.
            web1.loadUrl(mStrUrl)
        }

    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // This fires for every ACTION_MOVE in a drag, not once per gesture. The event is still
        // passed to super, so normal touch handling goes on.
        if (ev.action == MotionEvent.ACTION_MOVE) {
            redLayout1.doStart(5, false)
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        if (web1.canGoBack()) {
            web1.goBack()
            redLayout1.doStart(1, true)
        } else {
            redLayout1.release()
            super.onBackPressed()
        }
    }

    // redLayout1 is released and web1 destroyed before super.onDestroy.
    override fun onDestroy() {
        redLayout1.release()
        web1.destroy()
        super.onDestroy()
    }
}
