/*
 * Shows an error that cannot be cancelled by the back key or an outside touch. Its one button
 * broadcasts the string event "WithOutLogin" on the default EventBus and then closes the dialog.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.view.Window

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_error.*

import org.greenrobot.eventbus.EventBus

/**
 * @Desc:错误弹窗
 */
class ErrorDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    override fun getDialogName(): String {
        return ""
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_error)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        tvGoRead.setOnClickListener {
            // Subscribers to String events on the default bus receive this value.
            EventBus.getDefault().post("WithOutLogin")
            dismiss()
        }
    }
}
