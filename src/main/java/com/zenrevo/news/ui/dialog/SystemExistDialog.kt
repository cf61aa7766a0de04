package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView

import com.zenrevo.news.R
import com.zenrevo.news.util.SystemExit

/**
 * 退出应用的确认框
 */
class SystemExistDialog(context: Context?) : Dialog(context!!, R.style.dialog_base) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_system_exist)
        findViewById<TextView>(R.id.tvCancelExit).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvDoExit).setOnClickListener {
            dismiss()
            SystemExit.exitSystem(false)
        }
    }
}
