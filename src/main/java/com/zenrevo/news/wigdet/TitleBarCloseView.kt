/*
 * Inflates a fixed title-bar layout into this LinearLayout, then adjusts its child views from XML
 * attributes read once during construction. Every constructor leads into init. init reads a title,
 * two flags that can hide the back and close views, and an optional icon, text and text color for
 * the right-hand view. Wherever an attribute is missing, the layout's own default stays in place.
 */
package com.zenrevo.news.wigdet

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrevo.news.R

class TitleBarCloseView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Inflation has to come first, because every findViewById below searches the children this
        // call attaches to the view.
        LayoutInflater.from(context).inflate(R.layout.layout_titlebar_close, this, true)
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TitleBarCloseView)
        // attribute indices within R.styleable.TitleBarCloseView
        val title = obtainStyledAttributes.getString(5)
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_titleBar_title).text = title
        }
        // The default of true keeps the back view visible. When false, the view becomes INVISIBLE,
        // so it still takes up its space, and its click listener is cleared.
        val back = obtainStyledAttributes.getBoolean(0, true)
        if (!back) {
            findViewById<TextView>(R.id.tv_titleBar_back).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_titleBar_back).setOnClickListener(null)
        }
        val close = obtainStyledAttributes.getBoolean(1, true)
        if (!close) {
            findViewById<TextView>(R.id.tv_titleBar_close).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_titleBar_close).setOnClickListener(null)
        }
        // -1 means the attribute is absent here.
        val right_bg = obtainStyledAttributes.getResourceId(3, -1)
        if (right_bg != -1) {
            val drawable = resources.getDrawable(right_bg)
            // setCompoundDrawables draws nothing without explicit bounds, so the icon is sized to
            // its intrinsic width and height.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            findViewById<TextView>(R.id.tv_titleBar_right).setCompoundDrawables(null, null, drawable, null)
        }
        val right_txt = obtainStyledAttributes.getString(4)
        if (right_txt != null) {
            findViewById<TextView>(R.id.tv_titleBar_right).text = right_txt
        }
        val right_txt_color = obtainStyledAttributes.getColor(2, -1)
        // hasValue is used instead of comparing against the -1 default, because -1 is also a valid
        // color int.
        if (obtainStyledAttributes.hasValue(2)) {
            findViewById<TextView>(R.id.tv_titleBar_right).setTextColor(right_txt_color)
        }
        // This returns the TypedArray, so no attribute may be read after this line.
        obtainStyledAttributes.recycle()
    }
}
