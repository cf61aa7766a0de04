/*
 * Shows a first-reading notice that cannot be cancelled by the back key or an outside touch.
 * setInfo attaches the close action to tvFirstRead; until it is called, that button has no
 * listener here.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.view.Window

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_first_read.*

/**
 * @Desc:第一次阅读的弹窗
 */
class FirstReadDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    override fun getDialogName(): String {
        return "AD_DIALOG"
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_first_read)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setInfo(readClick: ReadClick) {
        tvFirstRead.setOnClickListener {
            // The caller's onClose runs before the dialog dismisses.
            readClick.onClose()
            dismiss()
        }
    }

    interface ReadClick {
        fun onClose()
    }
}
