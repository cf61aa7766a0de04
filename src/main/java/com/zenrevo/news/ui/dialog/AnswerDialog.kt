/*
 * Shows the outcome of an answer, either right with a coin reward or wrong. Each show method fills
 * the shared views, makes both the background and the submit button dismiss the dialog and then
 * call AnswerListener.onDismis, and shows the dialog itself. Back presses do not close it.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenrevo.news.R

//答题结果
class AnswerDialog(context: Context?) : Dialog(context!!, R.style.dialog_base) {

    init {
        setContentView(R.layout.dialog_answer)
        setCancelable(false)
    }

    /**
     * The reward line is made visible again because showAnswerError hides it, so one instance can
     * be reused for both results.
     */
    fun showAnswerRight(msg : String , gold: Int,listener: AnswerListener){
        findViewById<TextView>(R.id.tv_title).text = msg
        findViewById<TextView>(R.id.tv_redReward).text = gold.toString() +" 金币"
        findViewById<TextView>(R.id.tv_redReward).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivShow).setImageResource(R.drawable.icon_answer_coin)
        findViewById<TextView>(R.id.tv_submit).text = "好开森"
        // A tap anywhere on layout_context closes the dialog just as the button does; the listener
        // runs after dismiss.
        findViewById<FrameLayout>(R.id.layout_context).setOnClickListener {
            this.dismiss()
            listener.onDismis()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            this.dismiss()
            listener.onDismis()
        }
        this.show()
    }


    fun showAnswerError(msg : String ,listener: AnswerListener){
        findViewById<TextView>(R.id.tv_title).text = msg
        // The reward line is hidden because a wrong answer earns no coins.
        findViewById<TextView>(R.id.tv_redReward).visibility = View.GONE
        findViewById<ImageView>(R.id.ivShow).setImageResource(R.drawable.icon_answer_error)
        findViewById<TextView>(R.id.tv_submit).text = "再接再厉"
        findViewById<FrameLayout>(R.id.layout_context).setOnClickListener {
            this.dismiss()
            listener.onDismis()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            this.dismiss()
            listener.onDismis()
        }
        this.show()
    }

    interface AnswerListener{
        fun onDismis()
    }



}
