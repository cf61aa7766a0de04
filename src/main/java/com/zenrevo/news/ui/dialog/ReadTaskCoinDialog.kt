/*
 * Shows a coin reward after a reading task, optionally marked as doubled. The dialog is
 * non-cancellable, so the "egg" button and the close icon are the only ways out. These call
 * CoinClick.goEgg() and CoinClick.goRead() respectively.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog

class ReadTaskCoinDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    /**
     * Name reported through BaseDialog for this dialog.
     */
    override fun getDialogName(): String {
        return "AD_DIALOG"
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_read_taskcoin)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Fills in the coin count and the double marker and attaches the two button listeners. Call it
     * before the user can interact, or neither button will respond.
     */
    fun setInfo(coin: Int, doubletStatus: Int, eggClick: CoinClick){
        (findViewById<TextView>(R.id.tvCoins)).text=coin.toString()

        // Only the value 2 shows the double marker. For example, a status of 1 or 0 hides it and
        // removes its space with GONE.
        if(2 == doubletStatus){
            (findViewById<TextView>(R.id.tvIsDoubleE)).visibility=View.VISIBLE

        }else{
            (findViewById<TextView>(R.id.tvIsDoubleE)).visibility=View.GONE
        }
        findViewById<TextView>(R.id.tvDoEgg).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                eggClick.goEgg()
                dismiss()
            }

        })

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                eggClick.goRead()
                dismiss()
            }

        })
    }


    interface CoinClick{
        fun goEgg()
        fun goRead()
    }


}
