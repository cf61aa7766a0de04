/*
 * Reports reward video ad events and falls back to a native ad. When no reward ad is available,
 * the activity is asked for a native ad. After a reward ad is shown, its display is reported and a
 * native ad is requested. Clicks are reported with the same dash-split parsing used for native
 * ads.
 */
package com.zenrevo.news.ui.activity.article

import com.zenrevo.interaction.Launcher.AdConfigEntity
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.adsh.AdClickUtil
import com.mr.ad.RewardAdListener

class RewardAdCallback(val config: AdConfigEntity.AdDetailConfig, val activity: ReadArticleActivity) : RewardAdListener {
    /**
     * With no reward ad, the native ad request is the only thing that happens.
     */
    override fun onNoAD(msg: String?) {
        activity.getNativeAd()
    }

    override fun onADClick(extend_info: String?) {
        // Parts are platform at index 0, name at index 1 and code last. Fewer than two parts would
        // throw.
        var idArgs = extend_info!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var clickAdv =
            AdvInfo()
        clickAdv.advName=idArgs?.get(1)
        clickAdv.advPlatform=idArgs?.get(0)
        clickAdv.adv_code=idArgs?.get(idArgs.size-1)
        clickAdv.advType= "sdk"
        clickAdv.fromParent="阅读砸金蛋"
        clickAdv.clickTime=System.currentTimeMillis()/1000
        ListAd.ClickTaskVideo(   clickAdv,BoolenCallBackImp())
        // AdvInfo times are in seconds but this call gets milliseconds, for example 1000123 ms
        // versus 1000 s.
        AdClickUtil.click(
            "AD_TASK_VIDEO",
            idArgs[0], "", System.currentTimeMillis()
        )

    }

    override fun onADShow(extend_info: String?) {
        var idArgs = extend_info!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var clickAdv =
            AdvInfo()
        clickAdv.advName=idArgs?.get(1)
        clickAdv.advPlatform=idArgs?.get(0)
        clickAdv.adv_code=idArgs?.get(idArgs.size-1)
        clickAdv.advType= "sdk"
        clickAdv.fromParent="阅读砸金蛋"
        clickAdv.showTime=System.currentTimeMillis()/1000

        ListAd.ShowTaskVideo(clickAdv,BoolenCallBackImp())
        // The native ad is requested right after the show report.
        activity.getNativeAd()
    }

    /**
     * Closing the ad and reward verification trigger no action here.
     */
    override fun onADClose() {

    }

    override fun onADVerify(verify: Boolean, amount: Int, name: String?) {

    }

}
