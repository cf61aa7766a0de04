/*
 * Builds a menu row from an inflated layout holding a logo image, a name and a description text.
 * Each constructor passes its attributes to init, which applies the XML values once. setValues can
 * later overwrite them from code, where -1 or an empty string means keep the current value, except
 * for the description, which an empty string clears. Both paths reach the child views through
 * findViewById, so they depend on the inflate in init having run first.
 */
package com.zenrevo.news.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrevo.news.R
import com.zenrevo.packlib.ImageLoad

/**
 * 菜单Item控件
 */
class MenuItemView : LinearLayout {
    constructor(context: Context) : super(context) {
        init(null)
    }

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
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_menu_item, this, true)
        // The numeric indices passed to ta below are positions in the generated
        // R.styleable.MenuItemView array, so they must follow that array's attribute order.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView)
        //设置logo
        val ref = ta.getResourceId(3, -1)
        if (ref != -1) {
            findViewById<ImageView>(R.id.iv_menuLogo).setImageResource(ref)
        }
        //logo是否显示
        val isShow = ta.getBoolean(5, false)
        if (isShow) {
            findViewById<ImageView>(R.id.iv_menuLogo).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_menuLogo).visibility = View.GONE
        }

        //设置名称
        val menuName = ta.getString(4)
        if (!TextUtils.isEmpty(menuName)) {
            findViewById<TextView>(R.id.tv_menuName).text = menuName
        }
        //名称字体颜色
        val color_name = ta.getColor(2, -1)
        // hasValue is checked instead of comparing with the -1 default, so any declared colour is
        // applied.
        if (ta.hasValue(2)) {
            findViewById<TextView>(R.id.tv_menuName).setTextColor(color_name)
        }
        //设置描述
        val menuDescribe = ta.getString(1)
        if (!TextUtils.isEmpty(menuDescribe)) {
            findViewById<TextView>(R.id.tv_menuNameDescribe).text = menuDescribe
        }

        //描述字体颜色
        val color_describe = ta.getColor(0, -1)
        if (ta.hasValue(0)) {
            findViewById<TextView>(R.id.tv_menuNameDescribe).setTextColor(color_describe)
        }

        // This returns the TypedArray to its pool, so every read from ta must come before this
        // line.
        ta.recycle()
    }

    /**
     * Fills the row from code. For example, an empty menuLogo with a valid menuRex, name "Home",
     * both colours -1 and an empty describe shows the resource logo, sets the name, blanks the
     * description and keeps both colours.
     */
    fun setValues(menuLogo: String, menuRex: Int, isShow: Boolean, menuName: String, colorName: Int, describe: String, colorDes: Int) {
        //设置logo
        if (menuLogo.isNotEmpty()) {
            // A non-empty menuLogo wins over menuRex; the string, the logo view and that view's
            // context are handed to ImageLoad.
            ImageLoad.loadWithNormal(findViewById<ImageView>(R.id.iv_menuLogo).context, findViewById<ImageView>(R.id.iv_menuLogo), menuLogo)
        } else if (menuRex != -1) {
            findViewById<ImageView>(R.id.iv_menuLogo).setImageResource(menuRex)
        }
        //logo是否显示
        if (isShow) {
            findViewById<ImageView>(R.id.iv_menuLogo).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_menuLogo).visibility = View.GONE
        }

        //设置名称
        if (menuName.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_menuName).text = menuName
        }
        //名称字体颜色
        if (colorName != -1) {
            findViewById<TextView>(R.id.tv_menuName).setTextColor(colorName)
        }
        //设置描述
        if (describe.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_menuNameDescribe).text = describe
        } else {
            findViewById<TextView>(R.id.tv_menuNameDescribe).text = ""
        }
        //描述字体颜色
        if (colorDes != -1) {
            findViewById<TextView>(R.id.tv_menuNameDescribe).setTextColor(colorDes)
        }
    }

}
