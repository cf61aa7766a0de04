/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout: construction inflates
 * page_refresh_header into this LinearLayout, and every state change reloads the header image into
 * iv_load through ImageLoad. The header is translated along with the content and ignores
 * horizontal drags as well as the pull and release callbacks. It asks the layout to hold the
 * finished state for 500 ms.
 */
package com.zenrevo.news.wigdet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.zenrevo.news.R
import com.zenrevo.packlib.ImageLoad
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

import org.jetbrains.anko.internals.AnkoInternals

class LoadHeader@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun getView(): View {
        return this
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    /**
     * The return value is the delay in milliseconds before the layout closes the header; success
     * and failure get the same 500.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {

        return 500
    }

    override fun onPulling(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onReleased(refreshLayout: RefreshLayout?, headerHeight: Int, extendHeight: Int) {
    }

    override fun onReleasing(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {

    }

    /**
     * Runs on every transition, not only on refreshing, so the image is reloaded each time;
     * iv_load can be found because init has already added the inflated layout.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {
        // 2131165501: drawable resource id of the header image
        val uri = "android.resource://" + context.packageName + "/2131165501"
        ImageLoad.loadWithRes(findViewById<ImageView>(R.id.iv_load).context,findViewById<ImageView>(R.id.iv_load) ,uri)


    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, headerHeight: Int, extendHeight: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    init {
        // inflate the header layout and attach it to this view
        val manager: ViewManager = this
        val inflater = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false so the view is added exactly once, by the addView call below,
        // rather than also by the inflater.
        val headerView = inflater.inflate(R.layout.page_refresh_header, this, false) as View
        AnkoInternals.addView(manager, headerView)
    }

}
