package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView

import com.zenrevo.news.R

/**
 * 任务提示：稍后再说（again）或立即前往（doAgain）
 */
class TaskWornDialog(context: Context?) : Dialog(context!!, R.style.dialog_base) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_task_worn)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setInfo(msg: String, againClick: AgainClick) {
        findViewById<TextView>(R.id.tvTaskWornMsg).text = msg
        findViewById<TextView>(R.id.tvAgain).setOnClickListener {
            againClick.again()
            dismiss()
        }
        findViewById<TextView>(R.id.tvDoAgain).setOnClickListener {
            againClick.doAgain()
            dismiss()
        }
    }

    interface AgainClick {
        fun again()
        fun doAgain()
    }
}
