/*
 * Decides whether to show an opening ad and which one, then displays it and reports its
 * impressions and clicks. The no-argument loadAd fetches the ad config for the current user, or
 * for id "0" when no user is set. Every failed or disabled path ends the activity with finish.
 * When the config allows an ad, one AD_OPEN entry is chosen and passed to the two-argument loadAd,
 * which builds an EnterAd in the layout's container and skip view and closes the activity once the
 * ad is dismissed or none is available.
 */
package com.zenrevo.news.ui.activity

import android.os.Bundle
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.BoolenCallBack
import com.zenrevo.interaction.Launcher.Launcher
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.OpenAd
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.Probability
import com.mr.ad.EnterAdListener
import com.mr.ad.ads.EnterAd
import kotlinx.android.synthetic.main.activity_launcher.*

class AdvertisementViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        loadAd()

    }


    override fun getPageName(): String {
        return "LAUNCHER_AD_PAGER"

    }


     private fun loadAd(){
         Launcher.getAdvConfig(if (AppManager.mUserInfo != null) AppManager.mUserInfo.id else "0", object :BoolenCallBack{
             override fun onCompelete(bIsOK: Boolean) {
                 if(bIsOK){
                     // BaseInit.mAdConfig is read only after getAdvConfig reports success, since
                     // the config is used as the result of that call.
                     val adConfig = BaseInit.mAdConfig
                     val adControl = adConfig?.ad_control
                     if(adConfig != null && adControl != null){

                         // The global switch and the AD_OPEN switch must both equal 1; any other
                         // value in either one skips the ad.
                         if(adControl.all != 1||adControl.AD_OPEN != 1){
                             finish()
                         }else{
                             var adData = adConfig.ad_config?.AD_OPEN
                             if(adData != null){

                                 // A single entry is used directly, without looking at its
                                 // display_ratio.
                                 if(adData.size == 1){
                                     var data = adData.get(0)
                                     if(data.guest_status == 1){
                                         loadAd("GS",data.ad_code)
                                     }else{
                                         loadAd(data.adv_definition,data.ad_code)

                                     }
                                 }else{


                                     // ratios keeps the order of adData, so the index from
                                     // Probability.checkPro maps straight back to an entry; with
                                     // ratios 30 and 70 it has to be 0 or 1.
                                     val ratios = IntArray(adData.size)
                                     var index = 0
                                     for ( m in adData)
                                     {

                                         ratios[index++] = m.display_ratio
                                     }
                                     var poi = Probability.checkPro(ratios)
                                     var data = adData[poi]
                                     // A guest_status of 1 replaces the entry's adv_definition
                                     // with the platform "GS"; ad_code is passed unchanged either
                                     // way.
                                     if(data.guest_status == 1) {
                                         loadAd("GS",data.ad_code)
                                     } else {
                                         loadAd(data.adv_definition,data.ad_code)
                                     }


                                 }
                             }else{
                                 finish()
                             }
                         }





                     }else{
                         finish()
                     }
                 }else{
                     finish()

                 }

             }

             override fun onError(msg: String?) {
                 finish()

             }

             // Intermediate results are ignored; only onCompelete and onError decide what happens
             // next.
             override fun onResult(msg: String?) {

             }

         })
     }
    // tvJump serves as the skip control, and the activity stays open until one of the listener
    // callbacks calls finish.
    private fun loadAd(adPlatform:String, ad_id:String){
        EnterAd(this,adPlatform , ad_id, llAdContainer, tvJump, object : EnterAdListener {
            override fun onADDismissed(isJump: Boolean) {
                finish()
            }

            override fun onNoAD(error: String?) {

                finish()
            }

            override fun onADClick(msg: String?) {
                // msg is split on "-" as platform, name and code, so "p-n-c" gives platform p,
                // name n and code c; a null msg or fewer than three parts throws here.
                var mAdInfo = msg!!.split("-")
                var advInfo = AdvInfo()
                advInfo.advName = mAdInfo[1]
                advInfo.advPlatform = mAdInfo[0]
                advInfo.adv_code = mAdInfo[2]
                advInfo.advType = "sdk"
                advInfo.fromParent = pageName
                // Click time is stored in whole seconds since the epoch.
                advInfo.clickTime = System.currentTimeMillis() / 1000
                OpenAd.Click(advInfo, BoolenCallBackImp())
            }

            override fun onADShow(msg: String?) {
                // Parsed the same way as a click, but the record gets showTime and is sent through
                // OpenAd.Show.
                var mAdInfo = msg!!.split("-")
                var advInfo = AdvInfo()
                advInfo.advName = mAdInfo[1]
                advInfo.advPlatform = mAdInfo[0]
                advInfo.adv_code = mAdInfo[2]
                advInfo.advType = "sdk"
                advInfo.fromParent = pageName
                advInfo.showTime = System.currentTimeMillis() / 1000
                OpenAd.Show(advInfo, BoolenCallBackImp())
            }
        })
    }


}
