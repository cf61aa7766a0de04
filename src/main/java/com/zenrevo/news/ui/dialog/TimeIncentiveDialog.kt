package com.zenrevo.news.ui.dialog

import android.content.Context
import android.view.Window
import android.widget.TextView

import com.zenrevo.interaction.api.util.mqttInfo.DialogClickInfo
import com.zenrevo.interaction.api.util.mqttInfo.DialogShowInfo
import com.zenrevo.interaction.interative.TimerRed.TimerPop
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog
import com.zenrevo.news.util.BoolenCallBackImp

import org.greenrobot.eventbus.EventBus

/**
 * 整点红包领取结果：显示获得的金币；随意看看关闭，去看看进入任务中心
 */
class TimeIncentiveDialog(context: Context?, coin: Int) : BaseDialog(context!!, R.style.dialog_base) {
    private val showTime = System.currentTimeMillis() / 1000

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_time_incentive)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<TextView>(R.id.tvIncentiveCoin).text = coin.toString()
        findViewById<TextView>(R.id.tvIgnore).setOnClickListener {
            TimerPop.onIgnoreClick(clickInfo("CLOSE"), BoolenCallBackImp())
            dismiss()
        }
        findViewById<TextView>(R.id.tvSee).setOnClickListener {
            TimerPop.onSeeClick(clickInfo("TaskCenter"), BoolenCallBackImp())
            EventBus.getDefault().post("TaskCenter")
            dismiss()
        }
        setOnDismissListener {
            val show = DialogShowInfo()
            show.fromParent = getDialogName()
            show.showTime = showTime
            show.closeTime = System.currentTimeMillis() / 1000
            TimerPop.onShow(show, BoolenCallBackImp())
        }
    }

    private fun clickInfo(doSomething: String): DialogClickInfo {
        val click = DialogClickInfo()
        click.doSomething = doSomething
        click.fromParent = getDialogName()
        click.clickParent = getDialogName()
        return click
    }

    override fun getDialogName(): String {
        return "TIMER_RED_BOX"
    }
}
