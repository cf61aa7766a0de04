/*
 * Shows a full-screen content page with a bottom button that opens another installed app. The
 * scroll listener shows that button only when the content is scrolled exactly to its end. The
 * close icon just finishes. The button launches the other app's launcher activity in a new task.
 */
package com.zenrevo.news.ui.activity

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.packlib.SharedPreferencesMgr
import kotlinx.android.synthetic.main.dialog_kefu.*

class KefuActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_kefu)
        // The attributes are changed after setContentView and then written back through
        // window.attributes, so the page fills the screen in both directions.
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height =  WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        initView()
    }

    private fun initView(){
        nsvKefuContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val childAt = v!!.getChildAt(0)
            val measuredHeight = childAt.measuredHeight
            // The end is reached when scrollY equals content height minus viewport height; with
            // 2000 px of content and an 800 px viewport, the button shows only at scrollY 1200.
            if (scrollY == measuredHeight - v.measuredHeight) {
                tvJumpToWX.visibility = View.VISIBLE
            } else {
                tvJumpToWX.visibility = View.GONE

            }
        })
        ivCloseKefu.setOnClickListener { finish() }
        tvJumpToWX.setOnClickListener {
            try {
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                var intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                startActivity(intent)
                // The flag is saved only after startActivity returns without throwing, so a failed
                // launch leaves it unset and keeps this page open.
                SharedPreferencesMgr.saveBoolean("IsKeFuShowed", true)
                finish()
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                // Reached when no activity matches the explicit component, for example when that
                // app is not installed.
                val toast = Toast.makeText(this@KefuActivity, "请检查是否安装微信",
                        Toast.LENGTH_SHORT)
                toast.show()
            }


        }
    }

    override fun getPageName(): String {
        return "KEFU_PAGE"
    }
}
