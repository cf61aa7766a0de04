/*
 * Shows download progress in a dialog that the user cannot cancel; the caller pushes each
 * percentage into setInfo.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.view.Window

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_51_down.*

/**
 * @Desc:下载进度条弹窗
 */
class Down51Dialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    override fun getDialogName(): String {
        return "51_DOWN_DIALOG"
    }


    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_51_down)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setInfo(pro: Int) {
        // At 100 the dialog closes instead of updating the bar; below that, 42 shows "完成:42%" and
        // sets the bar to 42.
        if (pro==100){
            tvPro.text = "下载完成，正在跳转安装"
            dismiss()
            return
        }
        tvPro.text = "完成:$pro%"
        down_pb_progress.progress = pro
    }
}
