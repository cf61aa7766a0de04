/*
 * Reports itself as always focused, so a TextView set to marquee ellipsizing keeps scrolling
 * without holding real focus.
 */
package com.zenrevo.news.wigdet

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * 走马灯
 */
class MarqueView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    override fun isFocused(): Boolean {
        return true
    }
}
