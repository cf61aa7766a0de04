/*
 * Passes rewarded-video events to reporting calls and to ReadSpotArticleActivity. Show and click
 * messages are parsed like "platform-name-…-code" into an AdvInfo with a fixed source label and a
 * time in seconds. The activity is asked for a native ad both when the video shows and when no
 * video is available, so the follow-up ad does not depend on the video playing.
 */
package com.zenrevo.news.ui.activity.article

import com.zenrevo.interaction.Launcher.AdConfigEntity
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.adsh.AdClickUtil
import com.mr.ad.RewardAdListener

internal class ReadRewardAdListener(
    private val config: AdConfigEntity.AdDetailConfig,
    private val activity: ReadSpotArticleActivity
) : RewardAdListener {
    /**
     * The reward result is not acted on, so nothing here depends on whether the reward was
     * verified.
     */
    override fun onADVerify(isSuccess: Boolean, rewardCnt: Int, msg: String?) {}
    override fun onADShow(msg: String?) {
        val ss: Array<String> =
            msg!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val advInfo =
            AdvInfo()
        advInfo.advName = ss[1]
        advInfo.advPlatform = ss[0]
        advInfo.adv_code = ss[ss.size - 1]
        advInfo.advType = "sdk"
        advInfo.fromParent = "阅读砸金蛋"
        advInfo.showTime = System.currentTimeMillis() / 1000
        ListAd.ShowTaskVideo(advInfo, BoolenCallBackImp())
        // The native ad is requested as soon as the video shows rather than on close, because
        // onADClose does nothing.
        activity. getNativeAd()
    }

    override fun onADClick(msg: String?) {
        val ss: Array<String> =
            msg!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val advInfo =
            AdvInfo()
        advInfo.advName = ss[1]
        advInfo.advPlatform = ss[0]
        advInfo.adv_code = ss[ss.size - 1]
        advInfo.advType = "sdk"
        advInfo.fromParent = "阅读砸金蛋"
        advInfo.clickTime = System.currentTimeMillis() / 1000
        ListAd.ClickTaskVideo(advInfo, BoolenCallBackImp())
        AdClickUtil.click("AD_TASK_VIDEO", ss[0], "", System.currentTimeMillis())
    }

    override fun onADClose() { //视频关闭
    }

    /**
     * With no video, the activity goes straight to the native ad.
     */
    override fun onNoAD(error: String?) {
        activity.getNativeAd()
    }
}
