/*
 * Shows a coin count in a dialog that cannot be cancelled. setInfo must be called after
 * construction, because it binds both ways out. The withdraw button stores "WithDraw" as "0",
 * opens WebReadActivity on the configured cash-withdrawal URL, dismisses, then calls
 * SystemExit.clearExceptMain. The close icon calls DrawClick.goRead before dismissing.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.zenrevo.interaction.BaseInit
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog
import com.zenrevo.news.ui.activity.article.WebReadActivity
import com.zenrevo.news.util.SystemExit
import com.zenrevo.packlib.SharedPreferencesMgr

class ReadTaskDrawDialog (context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_read_taskdraw)
        // Neither an outside tap nor the back key closes the dialog, so it ends only through the
        // two listeners bound in setInfo.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setInfo(coin: Int, eggClick: DrawClick) {
        findViewById<TextView>(R.id.tvCoins).setText(coin.toString())
        findViewById<TextView>(R.id.tvDoEgg).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                SharedPreferencesMgr.saveString("WithDraw", "0")
                // If the config info or its api_url is null, the safe-call chain puts a null URL
                // extra into this intent.
                context.startActivity(Intent(context, WebReadActivity::class.java)
                    .putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal)
                    .putExtra(Constant.INTENT_EXTRA_TITLE, "我要提现")
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                dismiss()
                SystemExit.clearExceptMain()
            }

        })

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                eggClick.goRead()
                dismiss()
            }
        })
    }


    override fun getDialogName(): String {
        return   "AD_DIALOG"
    }

    interface DrawClick{
        fun goRead()
    }
}
