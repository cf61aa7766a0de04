/*
 * Passes native-ad events from the ad SDK to the reading-task dialog and to reporting calls. Show
 * and click messages are split on hyphens into platform, name and code, which fill an AdvInfo
 * report. A load hands the ad view to the dialog, and a removal tells the dialog to drop the ad. A
 * click also closes the dialog.
 */
package com.zenrevo.news.ui.activity.article

import android.view.View
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.news.ui.dialog.ReadTaskFinishDialog
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.adsh.AdClickUtil
import com.mr.ad.NativeAdListener

internal class ReadNativeAdListener(private val readTask: ReadTaskFinishDialog) :
    NativeAdListener {
    override fun onADShow(msg: String?) {
        // A message such as "p-n-x-c" gives platform p, name n and code c (the last part), while
        // "p-n" gives code n; a null msg throws at !!, and a message with no hyphen throws at
        // ss[1].
        val ss: Array<String> =
            msg!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val advInfo = AdvInfo()
        advInfo.advName = ss[1]
        advInfo.advPlatform = ss[0]
        advInfo.adv_code = ss[ss.size - 1]
        advInfo.advType = "sdk"
        advInfo.fromParent = "签到弹窗"
        // The time is stored in seconds, but AdClickUtil.click below gets milliseconds.
        advInfo.showTime = System.currentTimeMillis() / 1000
        ListAd.ShowTaskNative(advInfo, BoolenCallBackImp())
    }

    override fun onADClick(msg: String?) {
        val ss: Array<String> =
            msg!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val advInfo = AdvInfo()
        advInfo.advName = ss[1]
        advInfo.advPlatform = ss[0]
        advInfo.adv_code = ss[ss.size - 1]
        advInfo.advType = "sdk"
        advInfo.fromParent = "签到弹窗"
        advInfo.clickTime = System.currentTimeMillis() / 1000
        ListAd.ClickTaskNative(advInfo, BoolenCallBackImp())
        AdClickUtil.click("AD_TASK_NATIVE", ss[0], "", System.currentTimeMillis())
        // Guarded so that a click after the dialog has already closed does not dismiss it again.
        if (readTask.isShowing) {
            readTask.dismiss()
        }
    }

    override fun onADLoad(view: View?) {
        // A null view throws here instead of reaching the dialog.
        readTask.setAd(view!!)
    }

    override fun onNoAD(error: String?) {}
    override fun onAdRemove() {
        readTask.remove()
    }
}
