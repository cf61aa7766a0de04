package com.zenrevo.news.wigdet

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * 加载中
 */
class LoadView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : ProgressBar(context, attrs)
