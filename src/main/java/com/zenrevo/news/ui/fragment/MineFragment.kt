/*
 * Builds and refreshes the profile tab. Each time it resumes, it fills the user header, invite
 * code and coin totals from AppManager.mUserInfo, rebuilds the server-configured menu rows from
 * BaseInit.mConfigInfoEntity and requests a banner ad. Click listeners are set in onViewCreated
 * and set again on every onResume, and each setOnClickListener call replaces the listener before
 * it. For the banner, LoadBannerAd picks one entry of the ad config and calls loadBanner, whose
 * AdListener callbacks place the ad view and report shows and clicks to UserBannerAd. Coin figures
 * come back from UserCenter.getUserCoin, are posted onto the views and are cached in
 * AppManager.mIntegralInfo.
 */
package com.zenrevo.news.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.UserCenter.UserCenter
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.UserBannerAd
import com.zenrevo.news.Constant
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseFragment
import com.zenrevo.news.entity.IntegralInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.WebActivity
import com.zenrevo.news.ui.activity.article.WebReadActivity
import com.zenrevo.news.ui.activity.user.LoginActivity
import com.zenrevo.news.ui.activity.user.SettingActivity
import com.zenrevo.news.ui.activity.user.UserInfoActivity
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.Probability
import com.zenrevo.news.util.SecTimeUtil
import com.zenrevo.news.util._System
import com.zenrevo.news.util.adsh.AdClickUtil
import com.zenrevo.news.widget.MenuItemView
import com.zenrevo.news.wigdet.MarqueView
import com.zenrevo.packlib.ImageLoad
import com.zenrevo.packlib.SharedPreferencesMgr
import com.mr.ad.AdListener
import com.mr.ad.ads.BannerAd

import org.greenrobot.eventbus.EventBus

/**
 * The string given to BaseFragment is this page's name; subPageName, inherited from BaseFragment,
 * is sent as fromParent in every ad event built here.
 */
class MineFragment : BaseFragment("MINE_SUB_PAGE") {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists at this point, so the requireView() lookups in setListener succeed
        // before the first onResume.
        setListener()
    }

    override fun onResume() {
        super.onResume()
        // initView runs on every resume because it rereads AppManager.mUserInfo and the config, so
        // a login or profile edit made in another screen shows up when the user returns.
        initView()
        setListener()
    }

    private fun initView() {
        //屏幕适配
        val dm = resources.displayMetrics
        // On screens 1080 px wide or more, tv_Earn is placed by a left margin of width minus 383
        // px: 1080 gives 697 px and 1440 gives 1057 px. Narrower screens keep the margins from the
        // layout.
        if (dm.widthPixels >= 1080) {
            val temp = requireView().findViewById<TextView>(R.id.tv_Earn)
            val params = temp.layoutParams
            // Copying the existing params keeps the width and height from the layout and replaces
            // only the margins.
            val lp = FrameLayout.LayoutParams(params)
            lp.setMargins(dm.widthPixels - 383, 15, 0, 0)
            requireView().findViewById<TextView>(R.id.tv_Earn).layoutParams = lp
        }
        val mUserInfo = AppManager.mUserInfo
        // With no logged-in user, the header fields are not touched and no coin request is made,
        // so they keep whatever they showed before.
        if (mUserInfo != null) {
            //用户名和各种信息
            requireView().findViewById<TextView>(R.id.tv_UserName).text = mUserInfo.nickname
            if (mUserInfo.head_image_path != null) {
                // A remote avatar is drawn circular. Without one, an android.resource URI is built
                // from the package name and the drawable id and loaded instead.
                ImageLoad.loadWithCircle(requireView().findViewById<ImageView>(R.id.iv_userHeader).context, requireView().findViewById(R.id.iv_userHeader), mUserInfo.head_image_path)
            } else {
                //加载本地图片
                val uri = "android.resource://" + mContext.packageName + "/" + R.drawable.headerimg
                ImageLoad.loadWithRes(requireView().findViewById<ImageView>(R.id.iv_userHeader).context, requireView().findViewById(R.id.iv_userHeader), uri)
            }

            if (mUserInfo.invite_code != null) {
                // The invite-code click listener in setListener copies only when invite_code is
                // non-null, which matches this branch.
                requireView().findViewById<MarqueView>(R.id.mv_invitationCode).text = "邀请码:" + mUserInfo.invite_code    //显示 邀请码
            } else {
                requireView().findViewById<MarqueView>(R.id.mv_invitationCode).text = "完善资料"
            }

            //有用户信息就需要请求用户的积分信息
            requireView().findViewById<TextView>(R.id.tv_signType).text = "做任务得金币"
            initUserCoin()
        }

        // A banner is requested on every initView call. onADLoad clears the container before
        // adding a view, so repeated resumes leave one ad.
        LoadBannerAd()

        //配置项图标的更新(服务器也可以修改部分)
        if(BaseInit.mConfigInfoEntity?.personal_conf!=null){
            // Clearing first stops the rows from being added again on every resume.
            requireView().findViewById<LinearLayout>(R.id.ll_confContainer).removeAllViews()
            // Entries are handled in list order. Type "hr" becomes a full-width spacer 18 px tall,
            // and any other type becomes an inflated layout_config row.
            for( conf in BaseInit.mConfigInfoEntity?.personal_conf!!){
                if(conf.type == "hr"){//水平分割线
                    View(activity).apply {
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 18)
                        requireView().findViewById<LinearLayout>(R.id.ll_confContainer).addView(this)
                    }
                }else{
                    // The row is inflated with no parent and added to ll_confContainer at the end
                    // of this branch.
                    val confItem =  LayoutInflater.from(activity).inflate(R.layout.layout_config,null)
                    confItem.findViewById<MenuItemView>(R.id.miv_config).apply {
                        // The arguments are the icon URL, -1, whether an icon URL exists, the
                        // title, -1, the subtitle and the subtitle colour. subtitle_colour must be
                        // a string Color.parseColor accepts, such as "#RRGGBB".
                        setValues(
                            conf.icon_url,
                            -1,
                            conf.icon_url!=null,
                            conf.title,
                            -1,
                            conf.subtitle,
                            Color.parseColor(conf.subtitle_colour)
                        )

                        setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                //根据规定的接口类型进行分类
                                if(conf.type == "task"){
                                    // Type "task" posts the same "TaskCenter" string on the
                                    // default EventBus as the ll_task button. Every other type
                                    // opens its href in WebActivity.
                                    EventBus.getDefault().post("TaskCenter")
                                }else{//跳转链接
                                    startActivity(
                                        Intent(activity, WebActivity::class.java)
                                            .putExtra(Constant.INTENT_EXTRA_URL, conf.href)
                                            .putExtra(Constant.INTENT_EXTRA_TITLE, conf.title)
                                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                    )
                                }

                            }
                        })
                    }

                    //添加到容器
                    requireView().findViewById<LinearLayout>(R.id.ll_confContainer).addView(confItem)
                }
            }
        }
    }

    /**
     * 加载广告
     */
    private fun LoadBannerAd() {
        // With no ad config at all, no banner is requested and the container keeps its current
        // state.
        if (BaseInit.mAdConfig == null) {
            return
        }
        // The global switch `all` and the AD_BANNER_MINE switch must both equal 1, or no banner is
        // requested.
        if (BaseInit.mAdConfig?.ad_control == null || BaseInit.mAdConfig?.ad_control!!.all != 1 || BaseInit.mAdConfig?.ad_control!!.AD_BANNER_MINE != 1) {
            return
        }
        if (BaseInit.mAdConfig?.ad_config != null) {
            if (BaseInit.mAdConfig?.ad_config!!.AD_BANNER_MINE != null) {
                val AD_BANNER_MINE_LIST = BaseInit.mAdConfig?.ad_config!!.AD_BANNER_MINE
                // A single entry is used directly. In every case, guest_status 1 replaces the
                // entry's adv_definition with the platform "GS".
                if (AD_BANNER_MINE_LIST!!.size == 1) {
                    val AD_BANNER_MINE = AD_BANNER_MINE_LIST!![0]
                    if (AD_BANNER_MINE.guest_status == 1) {
                        loadBanner("GS", AD_BANNER_MINE.ad_code)
                        return
                    } else {
                        loadBanner(AD_BANNER_MINE.adv_definition, AD_BANNER_MINE.ad_code)
                        return
                    }
                }
                // The display_ratio values are copied in list order, so the index returned by
                // Probability.checkPro points back to the same entry. For ratios [70, 30], index 1
                // selects the second entry.
                val list_Probability = IntArray(AD_BANNER_MINE_LIST.size)
                var i = 0
                for (ad_sdk in AD_BANNER_MINE_LIST) {
                    list_Probability[i++] = ad_sdk.display_ratio
                }
                val AD_BANNER_MINE = AD_BANNER_MINE_LIST[Probability.checkPro(list_Probability)]
                if (AD_BANNER_MINE.guest_status == 1) {
                    loadBanner("GS", AD_BANNER_MINE.ad_code)
                    return
                }
                loadBanner(AD_BANNER_MINE.adv_definition, AD_BANNER_MINE.ad_code)
            }
        }
    }

    /**
     * 加载banner
     */
    private fun loadBanner(platForm: String, placeCode: String) {
        //游客广告优先加载
        if (platForm != "GS" && !SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
            // Only "GS" loads when the "IsShowAd" preference is false. Every other platform needs
            // it to be true, which is the default when the preference is unset.
            return
        }
        // The ad is created with the slot name "AD_BANNER_MINE", the chosen platform and the place
        // code; all results arrive through the listener below.
        BannerAd(mContext, "AD_BANNER_MINE", platForm, placeCode,
                object : AdListener {
                    override fun onNoAD(error: String?) {
                        Log.e("TAG_TTTT", error)
                        // The container is cleared and hidden only for the "TT" platform with the
                        // error text "remove", and only while the fragment's view exists. Other
                        // failures are just logged.
                        if (platForm == "TT" && error == "remove" && this@MineFragment.view != null) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_bannerContainer).removeAllViews()
                            requireView().findViewById<RelativeLayout>(R.id.rl_bannerContainer).visibility = View.GONE
                        }
                    }

                    override fun onADClick(msg: String?) {
                        //广告点击
                        Log.e("TAG_AD", msg)
                        //msg：source+"-"+name+"-"+Id
                        val clickInfo = AdvInfo()

                        // msg has the form source-name-id. For "TT-Foo-123" the platform is TT,
                        // the name is Foo and the code is 123. The code is always taken from the
                        // last piece, and msg must contain at least one "-" for tem[1] to exist.
                        val tem = msg!!.split("-")

                        //向交互传送数据
                        clickInfo.advName = tem[1]//广告商名称
                        clickInfo.advPlatform = tem[0]//广告商
                        clickInfo.adv_code = tem[tem.size - 1]//广告代码

                        clickInfo.advType = "sdk"//广告类型
                        clickInfo.fromParent = subPageName//来自父页面
                        // clickTime is in seconds, while AdClickUtil below receives milliseconds.
                        clickInfo.clickTime = System.currentTimeMillis() / 1000//点击时间
                        UserBannerAd.Click(clickInfo, BoolenCallBackImp())
                        AdClickUtil.click("AD_BANNER_MINE",tem[0], tem[1], System.currentTimeMillis())
                    }

                    override fun onADShow(msg: String?) {
                        //广告展示
                        val showInfo = AdvInfo()

                        // Parsed the same way as in onADClick, using the source-name-id form.
                        val tem = msg!!.split("-")

                        //向交互传送数据
                        showInfo.advName = tem[1]//广告商名称
                        showInfo.advPlatform = tem[0]//广告商
                        showInfo.adv_code = tem[tem.size - 1]//广告代码

                        showInfo.advType = "sdk"//广告类型
                        showInfo.fromParent = subPageName//来自父页面
                        showInfo.showTime = System.currentTimeMillis() / 1000//展示时间
                        UserBannerAd.Show(showInfo, BoolenCallBackImp())
                    }

                    // The ad can arrive after the fragment is detached or its view destroyed. In
                    // that case the ad view is dropped.
                    override fun onADLoad(view: View?) {
                        //广告加载成功
                        if (!isAdded || this@MineFragment.view == null) return
                        // Removing the previous banner keeps a single ad in the container after
                        // repeated loads.
                        requireView().findViewById<RelativeLayout>(R.id.rl_bannerContainer).removeAllViews()
                        requireView().findViewById<RelativeLayout>(R.id.rl_bannerContainer).visibility = View.VISIBLE
                        if (platForm == "TT") {
                            // TT ads are added at full width with wrap_content height.
                            requireView().findViewById<RelativeLayout>(R.id.rl_bannerContainer).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        } else {
                            val dm = resources.displayMetrics
                            // Non-TT platforms need a non-null view that already has layout
                            // params. Those params are copied into FrameLayout params.
                            val params = view!!.layoutParams
                            val lp = FrameLayout.LayoutParams(params)
                            // On screens shorter than 1920 px, the height is set to one sixth of
                            // the screen height; for example, 1280 px gives 213 px. Taller screens
                            // keep the view's own height.
                            if (dm.heightPixels < 1920) {
                                lp.height = dm.heightPixels / 6
                            }
                            view.layoutParams = lp
                            requireView().findViewById<RelativeLayout>(R.id.rl_bannerContainer).addView(view)
                        }
                        // For "SG", a show event is reported here when the ad loads, with advName
                        // "未知" and the place code passed to loadBanner.
                        if (platForm == "SG") {
                            val showInfo = AdvInfo()
                            showInfo.advName = "未知"
                            showInfo.advPlatform = "SG"//广告商
                            showInfo.adv_code = placeCode//广告代码
                            showInfo.advType = "sdk"//广告类型
                            showInfo.fromParent = subPageName//来自父页面
                            showInfo.showTime = System.currentTimeMillis() / 1000//展示时间
                            UserBannerAd.Show(showInfo, BoolenCallBackImp())
                        }
                    }
                })
    }

    private fun setListener() {
        // Both the avatar and the ll_userPart row lead to LoginActivity when no user is held, and
        // to UserInfoActivity otherwise.
        requireView().findViewById<ImageView>(R.id.iv_userHeader).setOnClickListener {
            if (AppManager.mUserInfo == null) {
                startActivity(Intent(activity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                )
            } else {
                startActivity(Intent(activity, UserInfoActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                )
            }
        }

        //修改个人资料的按钮
        requireView().findViewById<LinearLayout>(R.id.ll_userPart).setOnClickListener {
            if (AppManager.mUserInfo == null) {
                startActivity(Intent(activity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            } else {
                startActivity(Intent(activity, UserInfoActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                )
            }
        }

        // Nothing happens unless a user is held and has an invite code. Otherwise the code is
        // passed to _System.copy and a toast confirms it.
        requireView().findViewById<MarqueView>(R.id.mv_invitationCode).setOnClickListener {
            val mUserInfo = AppManager.mUserInfo
            if (mUserInfo != null) {
                if (mUserInfo.invite_code != null) {
                    _System.copy(LBApplication.getInstance(), mUserInfo.invite_code)
                    Toast.makeText(LBApplication.getInstance(), "复制成功", Toast.LENGTH_SHORT).show()
                }
            }
        }

        //做任务的按钮
        requireView().findViewById<LinearLayout>(R.id.ll_task).setOnClickListener {
            //做任务
            EventBus.getDefault().post("TaskCenter")
        }

        //金额部分
        requireView().findViewById<LinearLayout>(R.id.ll_moneyPart).setOnClickListener {
            // Each wallet and income link opens only when BaseInit.CheckApiUrlEmpty() returns
            // true. mConfigInfoEntity is then read with !!, so it must be non-null whenever that
            // check passes.
            if (BaseInit.CheckApiUrlEmpty()) {
                // Here the wallet URL opens in WebReadActivity, while ll_todayCoin and tv_wallet
                // open the same URL in WebActivity.
                startActivity(Intent(activity, WebReadActivity::class.java)
                    .putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity!!.api_url?.wallet)
                    .putExtra(Constant.INTENT_EXTRA_TITLE, "我的钱包")
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }


        }

        //本日收益
        requireView().findViewById<LinearLayout>(R.id.ll_todayCoin).setOnClickListener {

            if (BaseInit.CheckApiUrlEmpty()) {
                startActivity(Intent(activity, WebActivity::class.java)
                        .putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity!!.api_url?.wallet)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "我的钱包")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }



        }
        //全部收益按钮
        requireView().findViewById<LinearLayout>(R.id.ll_allCoin).setOnClickListener {


            if (BaseInit.CheckApiUrlEmpty()) {
                // The read_income page is started with the fragment's context rather than its
                // activity.
                startActivity(Intent(context, WebActivity::class.java)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "阅读收益")
                        .putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity!!.api_url?.read_income)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }


        }

        requireView().findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {
            if (BaseInit.CheckApiUrlEmpty()) {
                // The withdrawal page opens in WebReadActivity with the cash_withdrawal URL.
                startActivity(
                    Intent(activity, WebReadActivity::class.java)
                        .putExtra(
                            Constant.INTENT_EXTRA_URL,
                            BaseInit.mConfigInfoEntity!!.api_url?.cash_withdrawal
                        )
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "我要提现")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                )
            }
        }

        //提现记录
        requireView().findViewById<TextView>(R.id.tv_withdrawHistory).setOnClickListener {

            if (BaseInit.CheckApiUrlEmpty()) {
                startActivity(Intent(activity, WebActivity::class.java)
                        .putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity!!.api_url?.exchange_list)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "我的提现记录")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }


        }
        //邀请赚钱
        requireView().findViewById<TextView>(R.id.tv_Invitation).setOnClickListener {

            if (BaseInit.CheckApiUrlEmpty()) {

                startActivity(Intent(activity, WebActivity::class.java)
                        .putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity!!.api_url?.invite_friends)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "邀请好友")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }

        }

        //我的钱包
        requireView().findViewById<TextView>(R.id.tv_wallet).setOnClickListener {

            if (BaseInit.CheckApiUrlEmpty()) {
                startActivity(Intent(activity, WebActivity::class.java)
                        .putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity!!.api_url?.wallet)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "我的钱包")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
        }

        //客服
        requireView().findViewById<MenuItemView>(R.id.miv_customer).setOnClickListener {
            //客服
            _System.copy(mContext, "example_kefu")
            // The toast confirms the copy, and then showKefuDialog is called.
            Toast.makeText(mContext, "客服号复制成功", Toast.LENGTH_SHORT).show()
            showKefuDialog()
        }
        requireView().findViewById<MenuItemView>(R.id.miv_setting).setOnClickListener {
            //设置
            startActivity(Intent(activity, SettingActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
    }

    //初始化积分信息
    private fun initUserCoin() {

        // The result comes back through callbacks. Views are updated inside TextView.post, which
        // runs the block on the main thread whatever thread delivers the callback.
        UserCenter.getUserCoin(IntegralInfo::class.java, object : InterativeCallBack<IntegralInfo> {
            override fun onCompelete(tClass: IntegralInfo?) {
                // When the "isFinish" preference is true, the result is ignored completely,
                // including the cache update.
                if (!SharedPreferencesMgr.getBoolean("isFinish", false)) {

                    // If the fragment's view is gone, root and handler are null and nothing is
                    // posted. The AppManager.mIntegralInfo assignment still runs, right away,
                    // before the posted block.
                    val root = view
                    val handler = root?.findViewById<TextView>(R.id.maine_tv_money)
                    handler?.post {
                        handler.text = tClass?.data?.balance

                        //修改本日收益相关信息
                        root?.findViewById<TextView>(R.id.tv_dayIntegral)?.text = tClass?.data?.day_integral_num
                        // tv_allIntegral shows day_read_time converted with toInt() and formatted
                        // by SecTimeUtil.SecToTime. day_read_time must be non-null and must be a
                        // valid integer string.
                        root?.findViewById<TextView>(R.id.tv_allIntegral)?.text = SecTimeUtil.SecToTime(tClass?.data?.day_read_time!!.toInt())

                    }
                    //更新用户缓存信息
                    AppManager.mIntegralInfo = tClass!!.data
                }
            }

            // Intermediate results are not used.
            override fun onResult(msg: String?) {

            }

            // On error, all three figures show "0" and AppManager.mIntegralInfo keeps its previous
            // value.
            override fun onError(msg: String?) {
                if (!SharedPreferencesMgr.getBoolean("isFinish", false)) {
                    val root = view
                    val handler = root?.findViewById<TextView>(R.id.maine_tv_money)
                    handler?.post {
                        handler.text = "0"
                        //修改本日收益相关信息
                        root?.findViewById<TextView>(R.id.tv_dayIntegral)?.text = "0"
                        root?.findViewById<TextView>(R.id.tv_allIntegral)?.text = "0"
                    }
                }
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This runs on hide and show changes, not on resume. When the tab becomes visible again
        // with no user, LoginActivity is started; otherwise the whole view is refreshed.
        if (!hidden) {
            if (AppManager.mUserInfo == null) {
                startActivity(Intent(activity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            } else {
                initView()
            }
        }
    }
}
