/*
 * Builds a title bar from an inflated layout with a back text on the left, a title, and a right
 * text that can carry an icon, and configures these views once from XML attributes in init. There
 * is no single-argument constructor, so every instance receives an AttributeSet argument, as
 * layout inflation supplies. Nothing here changes the views after construction.
 */
package com.zenrevo.news.widget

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

class TitleBarView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this, true)
        // The numbers given to ta are positions in the generated R.styleable.TitleBarView array
        // and must match its attribute order.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView)
        //标题
        val ref = ta.getString(5)
        if (!TextUtils.isEmpty(ref)) {
            findViewById<TextView>(R.id.tv_titleBar_title).text = ref
        }
        //左侧文字
        val left = ta.getString(1)
        // Only null is skipped here, so an explicitly empty string blanks the layout's back text.
        // An empty title, by contrast, keeps the layout's title.
        if (left != null) {
            findViewById<TextView>(R.id.tv_titleBar_back).text = left
        }
        //左侧是否显示
        val isShow = ta.getBoolean(0, true)
        if (!isShow) {
            // INVISIBLE keeps the back view's space, so the rest of the bar does not shift; its
            // click listener is dropped as well.
            findViewById<TextView>(R.id.tv_titleBar_back).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_titleBar_back).setOnClickListener(null)
        }
        //右侧图标
        val right = ta.getResourceId(2, -1)
        if (right != -1) {
            val logoDrawable = resources.getDrawable(right)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first; the icon sits at the right end of the text.
            logoDrawable.setBounds(0, 0, logoDrawable.intrinsicWidth, logoDrawable.intrinsicHeight)
            findViewById<TextView>(R.id.tv_titleBar_right).setCompoundDrawables(null, null, logoDrawable, null)
        }
        //右侧文字
        val right_txt = ta.getString(3)
        if (right_txt != null) {
            findViewById<TextView>(R.id.tv_titleBar_right).text = right_txt
        }
        //右侧字体颜色
        val color_right = ta.getColor(4, -1)
        if (ta.hasValue(4)) {
            findViewById<TextView>(R.id.tv_titleBar_right).setTextColor(color_right)
        }

        // Recycling hands the TypedArray back, so all reads from ta must happen before this line.
        ta.recycle()

    }

}
