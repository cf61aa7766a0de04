/*
 * Reports a withdrawal result with a caller-supplied title, amount and button text. The dialog
 * cannot be cancelled, so its three views are the only exits. The detail image launches another
 * app's launcher activity, while the done button and the close icon just dismiss the dialog.
 */
package com.zenrevo.news.ui.dialog

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.Toast

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog

import kotlinx.android.synthetic.main.dialog_withdraw_suc.*

class WithdrawSuccessDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_withdraw_suc)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun getDialogName(): String {
        return "AD_DIALOG"
    }

    // The type parameter is accepted but not read by this method.
    fun setInfo(title: String, desc: String, doNext: String, type: Int) {
        tvWithdrawTitle.setText(title)
        tvWithdrawMoney.setText(desc)
        tvWithdrawDone.setText(doNext)
        ivGoDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    // This builds an explicit launcher intent for a fixed package and activity.
                    // NEW_TASK is added so the start works from a context that may not be an
                    // activity.
                    val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setComponent(componentName)
                    context.startActivity(intent)
                    dismiss()
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    Toast.makeText(context, "请检查是否安装微信", Toast.LENGTH_SHORT).show()
                }
            }
        })
        tvWithdrawDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }
}
