package com.zenrevo.news.wigdet

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 文章页 WebView，滚动时通知阅读进度
 */
class NSWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : WebView(context, attrs) {

    private var onScrollChangeListener: OnScrollChangeListener? = null

    interface OnScrollChangeListener {
        fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
        onScrollChangeListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
    }
}
