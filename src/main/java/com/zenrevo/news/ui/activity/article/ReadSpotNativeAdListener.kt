/*
 * Connects native ad events to a ReadTaskFinishDialog. A loaded ad view is attached only while the
 * dialog is showing, and removal is forwarded to it. Click and show messages are split into
 * AdvInfo records and reported through ListAd, with a click also logged by AdClickUtil and closing
 * the dialog.
 */
package com.zenrevo.news.ui.activity.article

import android.view.View
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.news.ui.dialog.ReadTaskFinishDialog
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.adsh.AdClickUtil
import com.mr.ad.NativeAdListener

class ReadSpotNativeAdListener(private val readTask: ReadTaskFinishDialog) : NativeAdListener {
    override fun onADLoad(view: View?) {
        if (readTask.isShowing) {
            // A view that arrives after the dialog has closed is dropped, not queued.
            readTask.setAd(view!!)
        }
    }

    override fun onAdRemove() {
        readTask.remove()
    }

    override fun onADClick(msg: String?) {
        // The message must split into at least two dash-separated parts. For example, "p-n-c"
        // gives platform p, name n and code c, and the code is always the last part.
        val tempdata = msg!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val advInfo = AdvInfo()
        advInfo.advName = tempdata[1]
        advInfo.advPlatform = tempdata[0]
        advInfo.adv_code = tempdata[tempdata.size - 1]
        advInfo.advType = "sdk"
        advInfo.fromParent = "签到弹窗"
        // Click and show times are stored in seconds, while AdClickUtil below receives
        // milliseconds.
        advInfo.clickTime = System.currentTimeMillis() / 1000
        ListAd.ClickTaskNative(advInfo, BoolenCallBackImp())
        AdClickUtil.click("AD_TASK_NATIVE", tempdata[0], "", System.currentTimeMillis())
        if (readTask.isShowing) {
            readTask.dismiss()
        }
    }

    override fun onADShow(msg: String?) {
        val data = msg!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val info = AdvInfo()
        info.advName = data[1]
        info.advPlatform = data[0]
        info.adv_code = data[data.size - 1]
        info.advType = "sdk"
        info.fromParent = "签到弹窗"
        info.showTime = System.currentTimeMillis() / 1000
        ListAd.ShowTaskNative(info, BoolenCallBackImp())
    }

    override fun onNoAD(msg: String?) {
    }
}
