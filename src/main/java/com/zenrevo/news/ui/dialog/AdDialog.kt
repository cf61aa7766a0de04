/*
 * Shows a sign-in reward dialog with a coin count and, when no description is given, a button that
 * plays a rewarded video to double the reward. setInfo fills the views and wires the video ad. The
 * ad's show and click callbacks report it through ListAd, and its verify callback sets isDouble
 * and calls getDouble, which asks Login.doubleCoin for the new result and replaces the button with
 * the returned message. The close icon reads isDouble to choose between the two AdClick callbacks.
 * setAd and remove manage a separate view in the ad container.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Login.Login
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog
import com.zenrevo.news.entity.SignInInfo
import com.zenrevo.news.util.BoolenCallBackImp
import com.mr.ad.RewardAdListener
import com.mr.ad.ads.RewardAd
import org.json.JSONObject

class AdDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {

    /**
     * Set to true once the rewarded video verifies, and cleared again if the doubling request
     * fails; the close icon reads it at tap time.
     */
    var isDouble = false

    /**
     * The window feature is requested before setContentView, as Android requires; neither back nor
     * outside taps close the dialog, so the close icon is the only way out.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ad)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }


    /**
     * onDouClose fires when isDouble is true at close time, onClose otherwise.
     */
    interface AdClick {
        fun onClose()
        fun onDouClose()
    }


    fun setInfo(
        desc: String,
        userId: String,
        money: Int,
        name: String,
        day: Int,
        adClick: AdClick
    ) {
        findViewById<TextView>(R.id.tvCoins).setText("$money")
        // With an empty desc the description is hidden and the double button is offered; otherwise
        // desc is rendered as HTML and no doubling is offered.
        if (TextUtils.isEmpty(desc)) {
            findViewById<TextView>(R.id.tvCoinDesc).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llDoublePart).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llDoublePart).setOnClickListener {
                // The video plays only when both the global and the video switch in the ad config
                // equal 1, otherwise the tap does nothing; only the first AD_VIDEO entry is used,
                // so an empty list throws.
                if (BaseInit.mAdConfig?.ad_control?.all == 1 && BaseInit.mAdConfig?.ad_control?.AD_VIDEO == 1) {
                    BaseInit.mAdConfig?.ad_config?.AD_VIDEO?.let { list ->
                        val ad = list[0]
                        RewardAd(
                            context, ad.adv_definition, ad.ad_code, money, userId, name,
                            day.toString(),
                            object : RewardAdListener {
                                override fun onADClick(adInfo: String?) {
                                    // adInfo is "platform-name-...-code"
                                    val split = adInfo!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val advInfo = AdvInfo()
                                    advInfo.advName = split[1]
                                    advInfo.advPlatform = split[0]
                                    advInfo.adv_code = split[split.size - 1]
                                    advInfo.advType = "sdk"
                                    advInfo.fromParent = "签到翻倍"
                                    // Stored in whole seconds.
                                    advInfo.clickTime = System.currentTimeMillis() / 1000
                                    ListAd.ClickVideo(advInfo, BoolenCallBackImp())
                                }

                                // Same parsing as a click, but reported through ShowVideo.
                                override fun onADShow(adInfo: String?) {
                                    val split = adInfo!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val advInfo = AdvInfo()
                                    advInfo.advName = split[1]
                                    advInfo.advPlatform = split[0]
                                    advInfo.adv_code = split[split.size - 1]
                                    advInfo.advType = "sdk"
                                    advInfo.fromParent = "签到翻倍"
                                    advInfo.clickTime = System.currentTimeMillis() / 1000
                                    ListAd.ShowVideo(advInfo, BoolenCallBackImp())
                                }

                                override fun onADClose() {

                                }

                                // The verify arguments are not checked; any verify marks the
                                // reward doubled and requests it from the server.
                                override fun onADVerify(p0: Boolean, p1: Int, p2: String?) {
                                    isDouble = true
                                    getDouble(day)
                                }

                                override fun onNoAD(p0: String?) {
                                }

                            })
                    }

                }

            }
        } else {
            findViewById<TextView>(R.id.tvCoinDesc).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llDoublePart).visibility = View.GONE
            findViewById<TextView>(R.id.tvCoinDesc).text = Html.fromHtml(desc)
        }
        // The callback runs before dismiss, so the caller sees the choice while the dialog is
        // still showing.
        findViewById<ImageView>(R.id.ivCloseCoin).setOnClickListener {
            if (isDouble) {
                adClick.onDouClose()
            } else {
                adClick.onClose()
            }
            dismiss()
        }
    }

    /**
     * The container is cleared first so that only one ad view is ever shown.
     */
    fun setAd(view: View) {
        findViewById<FrameLayout>(R.id.flAdPart).removeAllViews()
        findViewById<FrameLayout>(R.id.flAdPart).addView(view)
    }

    fun remove() {
        findViewById<FrameLayout>(R.id.flAdPart).removeAllViews()
    }

    /**
     * On success the returned HTML message replaces the button and tvCoins shows
     * data.integral_num. On error isDouble is cleared, so closing reports onClose, and msg is read
     * as JSON for its "msg" field, falling back to the raw text when parsing fails. onResult is
     * ignored.
     */
    fun getDouble(day: Int) {
        Login.doubleCoin(
            day,
            SignInInfo::class.java,
            object : InterativeCallBack<SignInInfo> {
                override fun onCompelete(tClass: SignInInfo?) {
                    findViewById<TextView>(R.id.tvCoinDesc).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llDoublePart).visibility = View.GONE
                    findViewById<TextView>(R.id.tvCoinDesc).text = Html.fromHtml(tClass!!.msg)
                    findViewById<TextView>(R.id.tvCoins).text = "${tClass.data.integral_num}"
                }

                override fun onError(msg: String?) {
                    isDouble = false
                    findViewById<TextView>(R.id.tvCoinDesc).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llDoublePart).visibility = View.GONE
                    try {
                        val json = JSONObject(msg)
                        findViewById<TextView>(R.id.tvCoinDesc).text =
                            Html.fromHtml(json.getString("msg"))
                    } catch (e: Exception) {
                        findViewById<TextView>(R.id.tvCoinDesc).text = Html.fromHtml(msg)
                    }

                }

                override fun onResult(msg: String?) {
                }
            })
    }

    override fun getDialogName(): String {
        return "AD_DIALOG"
    }
}
