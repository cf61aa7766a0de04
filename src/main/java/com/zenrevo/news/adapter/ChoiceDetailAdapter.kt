/*
 * Backs a RecyclerView that shows one header string, related articles and ad slots in a single
 * mixed list. At construction the adapter reads the AD_LIST_DETAIL ad configuration to learn which
 * article indexes may get an ad and with what percent chance, and updateItem then builds the list,
 * inserting empty AdSpace slots by that chance. Binding an empty slot starts an ad request through
 * FlowAd, whose listener fills the slot's view and triggers a rebind. TT feed ads also get click,
 * show and dislike handling. Article rows pick a layout by thumbnail count, grey their titles once
 * read, and open ReadArticleActivity while reporting the click.
 */
package com.zenrevo.news.adapter

import android.content.Intent
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.Launcher.AdConfigEntity
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.interaction.interative.Article.Read
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.ArticleInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.article.ReadArticleActivity
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.Probability
import com.zenrevo.news.util.adsh.AdClickUtil
import com.zenrevo.packlib.ImageLoad
import com.zenrevo.packlib.SharedPreferencesMgr
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.iBookStar.views.YmConfig
import com.mr.ad.FlowAdListener
import com.mr.ad.ads.FlowAd
import com.mr.ad.ttadv.DislikeDialog

import java.util.Calendar
import java.util.Locale
import java.util.Random

import org.jetbrains.anko.textColor

/**
 * The header must sit at index 0: getItemViewType maps position 0 to type 0 without looking at the
 * item there.
 */
class ChoiceDetailAdapter(ac: BaseActivity) : RecyclerView.Adapter<Holder>() {
    private val acTi: BaseActivity = ac
    private val inflater: LayoutInflater = LayoutInflater.from(ac)
    /**
     * Holds the header String at index 0, then ArticleInfo rows and AdSpace slots; after index 0
     * every item that is not an ArticleInfo is bound as an ad row.
     */
    private val anylist = mutableListOf<Any>()
    /**
     * Ids of articles opened through goRead, kept only in memory for this adapter's life and
     * checked at bind time to grey the title.
     */
    private val readMap = mutableSetOf<Int>()
    /**
     * Maps an index into the data given to updateItem, as a decimal string, to a percent chance of
     * inserting an ad before that article; filled by findPosition.
     */
    private var adIds = mutableMapOf<String, Int>()
    /**
     * Draws 0..99 in updateItem to test each adIds chance.
     */
    private var random = Random()
    /**
     * Number of AD_LIST_DETAIL config entries, set in initAd.
     */
    private var adSize = 0

    /**
     * Returns an empty slot; its view, button and dislike fields stay null until requestAd's
     * listener fills them.
     */
    private fun makeAdSpace(): AdSpace {
        val ad = AdSpace()
        return ad
    }

    /**
     * 发布时间：10 位按秒计；一小时内显示“刚刚/n分钟前”，之后显示今天/昨天时分或日期
     */
    private fun getTimeStr(loadtime: Long?): String {
        // A null time becomes 0, which falls through to the date branch and formats the epoch
        // start.
        var time = loadtime ?: 0L
        // A value with ten digits is taken as seconds and scaled to milliseconds; a value of any
        // other length is used as milliseconds already.
        if (time.toString().length == 10) {
            time *= 1000
        }
        // A future time gives a negative difference, which lands in the first branch.
        val difTime = System.currentTimeMillis() - time
        return when {
            difTime < 1000 -> "刚刚"
            // Any gap from 1 s up to just under 60 s shows the fixed one-minute text rather than
            // seconds.
            difTime < 1000 * 60 -> "1分钟以前"
            // Whole minutes, truncated: a gap of 150000 ms gives 150000 / 60000 = 2.
            difTime < 1000 * 60 * 60 -> String.format(Locale.getDefault(), "%d分钟前", difTime / (1000 * 60))
            else -> {
                // Midnight at the start of the current day in the default time zone; a time an
                // hour or more old that is still after it shows the today text plus hour:minute
                // via %tR.
                val curDate = Calendar.getInstance()
                curDate.set(Calendar.HOUR_OF_DAY, 0)
                curDate.set(Calendar.SECOND, 0)
                curDate.set(Calendar.MINUTE, 0)
                curDate.set(Calendar.MILLISECOND, 0)
                if (time >= curDate.timeInMillis) {
                    String.format("今天%tR", time)
                } else if (time >= curDate.timeInMillis - 1000 * 60 * 60 * 24) {
                    String.format("昨天%tR", time)
                } else {
                    // Older times show only the date as year-month-day via %tF.
                    String.format("%tF", time)
                }
            }
        }
    }

    /**
     * Runs after the property initializers above it, so adIds and random already exist when initAd
     * fills them; ad positions must be known before the first updateItem, or no slots are
     * inserted.
     */
    init {
        initAd()
    }

    private fun initAd() {
        // Without a loaded ad config, or unless both the AD_LIST_DETAIL switch and the all switch
        // equal 1, adIds stays empty and updateItem inserts no ad slots.
        val baseConfig = BaseInit.mAdConfig ?: return
        if (baseConfig.ad_control?.AD_LIST_DETAIL == 1 && baseConfig.ad_control?.all == 1) {
            val config = baseConfig.ad_config?.AD_LIST_DETAIL ?: return
            adSize = config.size
            // With several entries, one is chosen by Probability.checkPro over their display_ratio
            // values and only that entry's positions and chances are used; a single entry is used
            // directly.
            if (config.size > 1) {
                val mAds = IntArray(config.size)
                for ((index, it) in config.withIndex()) {
                    mAds[index] = it.display_ratio
                }
                val id = Probability.checkPro(mAds)
                val ad = config[id]
                findPosition(ad)
            } else {
                findPosition(config[0])
            }
        }
    }

    private fun findPosition(adc: AdConfigEntity.NorMalAd?) {
        // Cleared first so that a null entry leaves no positions from an earlier call.
        adIds.clear()
        if (adc == null) {
            return
        }
        val pro = adc.ad_pro
        val proList = pro.split(",")
        // Positions come from guest_position when guest_status is 1, else from position; both are
        // comma-separated article indexes kept as strings, matching the "$index" keys updateItem
        // looks up.
        val position = if (adc.guest_status == 1) adc.guest_position.split(",") else adc.position.split(",")
        // Chances pair with positions by order: position "2,5,9" with ad_pro "30,60" gives {2→30,
        // 5→60, 9→0}.
        position.forEachIndexed { index, s ->
            if (pro.isEmpty()) {
                // An empty ad_pro splits into one empty string, which toInt would reject, so every
                // position gets 0 here.
                adIds[s] = 0
            } else {
                if (index < proList.size) {
                    // Each ad_pro part must parse as an Int or toInt throws NumberFormatException;
                    // a duplicate position keeps the last value.
                    adIds[s] = proList[index].toInt()
                } else {
                    adIds[s] = 0
                }
            }

        }
    }

    /**
     * View types come from getItemViewType: 0 header, 1 text only, 2 one image, 3 three images, 4
     * ad container.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layoutId = when (viewType) {
            0 -> R.layout.item_article_com
            1 -> R.layout.item_home_text
            2 -> R.layout.item_home_text_image_1
            3 -> R.layout.item_home_text_image_3
            4 -> R.layout.item_adv_layout
            else -> {
                -1
            }
        }
        return Holder(inflater.inflate(layoutId, parent, false))
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else
            when (val it = getItem(position)) {
                is ArticleInfo -> {
                    // Layout follows thumbnail count: none gives 1, one or two give 2, three or
                    // more give 3, so type 3 binding can index thumb[0..2].
                    when {
                        it.thumb.isEmpty() -> {
                            1
                        }
                        it.thumb.size < 3 -> {
                            2
                        }
                        else -> {
                            3
                        }
                    }
                }
                else -> {
                    // Every other item, an AdSpace in this list, becomes the ad row.
                    4
                }
            }
    }

    fun getItem(position: Int): Any {
        return anylist[position]
    }

    override fun getItemCount(): Int {
        return Math.max(0, anylist.size)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Reset first because a recycled holder may have been given setVisibility(false) while it
        // showed an empty ad slot.
        holder.setVisibility(true)
        when (getItemViewType(position)) {
            4 -> {
                var ad = getItem(position)
                if (ad is AdSpace) {
                    val view = ad.view
                    if (view != null) {
                        val llContent = holder.getView(R.id.ll_contentAd) as LinearLayout?
                        llContent?.run {
                            // The container may still hold a view from another ad that last used
                            // this holder.
                            removeAllViews()
                            (view.parent as? ViewGroup)?.removeView(view)
                            // An Android View can have only one parent, so it is detached from any
                            // earlier container first; addView would otherwise throw
                            // IllegalStateException.
                            llContent.addView(view)
                            // Only a view whose tag is a TTFeedAd gets click, show and dislike
                            // wiring; other ad views are shown as they are.
                            if (view.tag != null) {
                                val adv = view.tag
                                when (adv) {
                                    is TTFeedAd -> {
                                        // Interaction is registered again on each bind, against
                                        // the holder that now shows the view.
                                        bindClickAndShow(ad.createButton, holder, adv)
                                        bindDislikeCus(ad.disLike, adv, position)
                                    }
                                }
                            }
                        }
                    } else {
                        // No ad view yet: the holder gets setVisibility(false) and a request
                        // starts; the listener later fills the slot and calls notifyItemChanged,
                        // so this row binds again with its view.
                        holder.setVisibility(false)
                        // IsShowAd, default true, chooses the configured platform and code through
                        // currentAd; false requests platform GS with an empty code.
                        if (SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
                            currentAd(position)
                        } else
                            requestAd("GS", "", position)
                    }

                }
            }
            3 -> {
                when (val m = getItem(position)) {
                    is ArticleInfo -> {
                        val tvTitle = holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?
                        tvTitle?.text = m.title
                        // Read state comes from readMap on every bind, so a recycled holder gets
                        // the right colour either way.
                        if (readMap.contains(m.id)) {
                            (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.textColor =
                                acTi.resources.getColor(
                                    R.color.font_gray
                                )
                        } else
                            (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.textColor =
                                acTi.resources.getColor(
                                    R.color.font_black
                                )
                        // Author and relative time are joined by three spaces; a null or blank
                        // author leaves only the time.
                        if (!m.author.isNullOrBlank()) {
                            (holder.getView(R.id.tv_info) as TextView?)?.text = "${m.author}   ${getTimeStr(m.loadtime)}"
                        } else {
                            (holder.getView(R.id.tv_info) as TextView?)?.text = getTimeStr(m.loadtime)
                        }
                        // Indexing three thumbnails holds because type 3 requires thumb.size of at
                        // least 3 in getItemViewType.
                        val ivImage1 = holder.getView(R.id.iv_image1) as ImageView?
                        ImageLoad.loadWithList(ivImage1!!.context, ivImage1, m.thumb[0])
                        val ivImage2 = holder.getView(R.id.iv_image2) as ImageView?
                        ImageLoad.loadWithList(ivImage2!!.context, ivImage2, m.thumb[1])
                        val ivImage3 = holder.getView(R.id.iv_image3) as ImageView?
                        ImageLoad.loadWithList(ivImage3!!.context, ivImage3, m.thumb[2])
                        // TYPEFACE 0, 1 and 2 give title sizes of 16, 18 and 20 sp; any other
                        // value leaves the size the holder already has.
                        val type = SharedPreferencesMgr.getInt("TYPEFACE", 0)
                        when (type) {
                            0 -> {
                                (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                            }
                            1 -> {
                                (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                            }
                            2 -> {
                                (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                            }
                        }
                        // The listener captures this item and holder; goRead greys this holder's
                        // title at once.
                        holder.itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                goRead(m, holder)
                            }
                        })
                    }
                }
            }
            2 -> {
                when (val m = getItem(position)) {
                    is ArticleInfo -> {
                        val tvTitle = holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?
                        tvTitle?.text = m.title
                        if (readMap.contains(m.id)) {
                            (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.textColor =
                                acTi.resources.getColor(
                                    R.color.font_gray
                                )
                        } else
                            (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.textColor =
                                acTi.resources.getColor(
                                    R.color.font_black
                                )
                        if (!m.author.isNullOrBlank()) {
                            (holder.getView(R.id.tv_info) as TextView?)?.text = "${m.author}   ${getTimeStr(m.loadtime)}"
                        } else {
                            (holder.getView(R.id.tv_info) as TextView?)?.text = getTimeStr(m.loadtime)
                        }
                        // Type 2 covers one or two thumbnails and shows only the first.
                        val ivImage1 = holder.getView(R.id.iv_image1) as ImageView?
                        ImageLoad.loadWithList(ivImage1!!.context, ivImage1, m.thumb[0])
                        val type = SharedPreferencesMgr.getInt("TYPEFACE", 0)
                        when (type) {
                            0 -> {
                                (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                            }
                            1 -> {
                                (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                            }
                            2 -> {
                                (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                            }
                        }
                        holder.itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                goRead(m, holder)
                            }
                        })
                    }
                }
            }
            // Text-only rows get the same title, read colour, info and size handling as the image
            // rows, without images.
            1 -> {
                when (val m = getItem(position)) {
                    is ArticleInfo -> {
                        val tvTitle = holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?
                        tvTitle?.text = m.title
                        if (readMap.contains(m.id)) {
                            (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.textColor =
                                acTi.resources.getColor(
                                    R.color.font_gray
                                )
                        } else
                            (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.textColor =
                                acTi.resources.getColor(
                                    R.color.font_black
                                )
                        if (!m.author.isNullOrBlank()) {
                            (holder.getView(R.id.tv_info) as TextView?)?.text = "${m.author}   ${getTimeStr(m.loadtime)}"
                        } else {
                            (holder.getView(R.id.tv_info) as TextView?)?.text = getTimeStr(m.loadtime)
                        }

                        val type = SharedPreferencesMgr.getInt("TYPEFACE", 0)
                        when (type) {
                            0 -> {
                                (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                            }
                            1 -> {
                                (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                            }
                            2 -> {
                                (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                            }
                        }
                        holder.itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                goRead(m, holder)
                            }
                        })
                    }
                }
            }
            // Header row: shows the String that updateItem stores at index 0.
            0 -> {
                var ad = getItem(position)
                if (ad is String) {
                    val tvTitle = holder.getView(R.id.tvT) as TextView?
                    tvTitle?.text = ad
                }
            }
        }
    }

    private fun goRead(ar: ArticleInfo, holder: Holder) {
        // The id is recorded first so every later bind of this article keeps it grey; the current
        // holder is greyed directly, with no notify call.
        readMap.add(ar.id)
        (holder.getView(com.xgkd.xw.R.id.tv_title) as TextView?)?.textColor =
            acTi.resources.getColor(
                R.color.font_gray
            )
        // The article url goes in both the URL and SELECTED extras; FROM carries the activity's
        // pageName and TYPE is fixed to JinXuan.
        acTi.startActivity(
            Intent(acTi, ReadArticleActivity::class.java)
                .putExtra(Constant.INTENT_EXTRA_URL, ar.url)
                .putExtra("FROM", acTi.pageName)
                .putExtra(Constant.INTENT_EXTRA_TITLE, ar.title)
                .putExtra(Constant.INTENT_EXTRA_ID, ar.id)
                .putExtra(Constant.INTENT_EXTRA_SELECTED, ar.url)
                .putExtra(Constant.INTENT_EXTRA_SHARE_URL, ar.share_url)
                .putExtra("IsMore", true)
                .putExtra(Constant.INTENT_EXTRA_TYPE, "JinXuan")
        )
        // The click report uses the interaction library's own ArticleInfo type, not the list's
        // entity.
        val info = com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo()
        // Times are in seconds; showTime is 0 for a click.
        info.clickTime = System.currentTimeMillis() / 1000
        info.showTime = 0
        info.fromParent = acTi.pageName
        info.id = "${ar.id}"
        info.title = ar.title
        info.type = "click"
        Read.Click(info, BoolenCallBackImp())
    }

    fun updateItem(data: List<ArticleInfo>) {
        // The header goes to index 0 and the new rows are placed right after it, from index 1.
        anylist.add(0, "相关推荐")
        val newData = mutableListOf<Any>()
        // Keys in adIds are indexes into data, not final list positions: with {"3"→100}, the slot
        // lands just before data[3], at list index 4 when no earlier slot was added.
        data.forEachIndexed { index, articleInfo ->
            if (adIds.containsKey("$index")) {
                val idx = adIds["$index"]
                // nextInt(100) gives 0..99, so a chance of 50 inserts for 50 of the 100 draws, 0
                // or less never inserts, and 100 or more always does.
                if ((idx ?: 0) > random.nextInt(100)) {
                    val ad = makeAdSpace()
                    newData.add(ad)
                }
            }
            newData.add(articleInfo)
        }
        anylist.addAll(1, newData)
        // A full refresh, since rows were added both at 0 and from 1.
        notifyDataSetChanged()
    }

    private fun requestAdType(platForm: String, placeCode: String, type: Int, position: Int) {
        // guest_status 1 replaces the configured platform and code with GS and an empty code.
        if (type == 1) {
            requestAd("GS", "", position)
        } else {
            requestAd(platForm, placeCode, position)
        }
    }

    /**
     * The listener captures the AdSpace at position and looks up its current index when it fires.
     */
    private fun requestAd(platForm: String, placeCode: String, position: Int) {
        // The cast holds because this path is only reached from binding an AdSpace that has no
        // view yet.
        val slot = getItem(position) as AdSpace
        FlowAd(acTi, "AD_LIST_DETAIL", platForm, placeCode, true, 1, object : FlowAdListener {
            override fun onADLoad(viewList: MutableList<View>?) {
                // A null or empty result leaves the slot empty, so its next bind requests again.
                if (viewList.isNullOrEmpty()) {
                    return
                }
                val ad = slot
                // Only the first returned view is used.
                ad.view = viewList[0]
                // For platform SG the place code is also kept in the slot's key.
                if (platForm == "SG") {
                    ad.key = placeCode
                }
                // Handler() binds to the Looper of the thread running this callback; after 500 ms
                // the slot is found by identity, so a slot removed in the meantime is skipped.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        val index = anylist.indexOfFirst { it === slot }
                        if (index >= 0) notifyItemChanged(index)
                    }
                }, 500)

            }

            // Each map key is an ad view whose value maps its creative Button to its dislike
            // ImageView.
            override fun onTTAdLoad(map: MutableMap<View, MutableMap<Button, ImageView>>?) {
                if (map.isNullOrEmpty()) {
                    return
                }
                val adlist = mutableListOf<AdSpace>()
                val keys = map.keys
                for (view in keys) {
                    val ad = AdSpace()
                    ad.view = view
                    val buttons = map[view]
                    // If a view maps several buttons, the last one iterated wins.
                    buttons?.keys?.forEach {
                        ad.createButton = it
                        ad.disLike = buttons[it]
                    }
                    adlist.add(ad)
                }
                // Only the first built slot's parts are copied into the captured slot.
                val ad = slot
                ad.view = adlist[0].view
                ad.createButton = adlist[0].createButton
                // The place code rides on the button tag so that bindClickAndShow can report it as
                // adv_code.
                ad.createButton!!.tag = placeCode
                ad.disLike = adlist[0].disLike
                // Rebinds at once, unlike the 500 ms delay in onADLoad.
                val index = anylist.indexOfFirst { it === slot }
                if (index >= 0) notifyItemChanged(index)
            }

            override fun onADShow(msg: String?) {
                var advInfo = AdvInfo()
                // msg must hold at least two dash-separated parts: part 0 is the platform, part 1
                // the name, the last part the code, so "A-B-C" gives platform A, name B, code C,
                // and "A-B" uses B as both name and code.
                var list = msg!!.split("-")
                advInfo.let {
                    it.advName = list[1]
                    it.advPlatform = list[0]
                    it.adv_code = list[list.size - 1]
                    it.advType = "sdk"
                    it.fromParent = acTi.pageName
                    // Show reports also fill clickTime, in seconds.
                    it.clickTime = System.currentTimeMillis() / 1000
                }
                ListAd.ShowDe(advInfo, BoolenCallBackImp())
            }

            // Parses msg as onADShow does, then reports to both ListAd.ClickDe and AdClickUtil.
            override fun onADClick(msg: String?) {
                var advInfo = AdvInfo()
                var list = msg!!.split("-")
                advInfo.let {
                    it.advName = list[1]
                    it.advPlatform = list[0]
                    it.adv_code = list[list.size - 1]
                    it.advType = "sdk"
                    it.fromParent = acTi.pageName
                    it.clickTime = System.currentTimeMillis() / 1000
                }
                ListAd.ClickDe(advInfo, BoolenCallBackImp())
                AdClickUtil.click("AD_LIST_DETAIL", list[0], list[1], System.currentTimeMillis())
                // For platform Ym with a logged-in user, the user id is passed to YmConfig.
                if (list[0] == "Ym" && AppManager.mUserInfo != null) {
                    val uid: String = AppManager.mUserInfo.id!!
                    YmConfig.setOutUserId(uid)
                }
            }

            // With no ad the slot keeps a null view, so each later bind of that row requests
            // again.
            override fun onNoAD(error: String?) {
            }

            override fun onAdLess(count: Int) {
            }
        })
    }

    private fun currentAd(curPosition: Int) {
        val baseConfig = BaseInit.mAdConfig ?: return
        // Repeats the gating and entry choice of initAd, but for each request, so the entry picked
        // here can differ from the one whose positions placed the slot.
        if (baseConfig.ad_control?.AD_LIST_DETAIL == 1 && baseConfig.ad_control?.all == 1) {
            val config = baseConfig.ad_config?.AD_LIST_DETAIL ?: return
            if (config.size > 1) {
                val mAds = IntArray(config.size)
                for ((index, it) in config.withIndex()) {
                    mAds[index] = it.display_ratio
                }
                val id = Probability.checkPro(mAds)
                val platForm: String = config[id].adv_definition
                val placecode: String = config[id].ad_code
                // The chosen entry's adv_definition and ad_code become the platform and place
                // code, and its guest_status can override them.
                requestAdType(platForm, placecode, config[id].guest_status, curPosition)
            } else {
                val platForLess = config[0].adv_definition
                val placeCodeLess: String = config[0].ad_code
                requestAdType(platForLess, placeCodeLess, config[0].guest_status, curPosition)
            }
        }
    }


    /**
     * 设置广告的不喜欢
     */
    private fun bindDislikeCus(dislike: View?, ad: TTFeedAd, position: Int) {
        // Without filter words no dialog is built and the dislike view gets no listener.
        val words = ad.filterWords
        if (words == null || words.isEmpty()) {
            return
        }
        val dislikeDialog = DislikeDialog(acTi, words)
        // The dialog is handed to the TTFeedAd before its item callback is wired.
        ad.getDislikeDialog(dislikeDialog)
        dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
            // The row is looked up by its ad when the user picks a reason, since positions may
            // have shifted since bind time.
            override fun onItemClick(filterWord: FilterWord) { //用户选择不喜欢原因后，移除广告展示
                // Matches by reference on the TTFeedAd stored as the ad view's tag, the same
                // object that bind passed in.
                val index = anylist.indexOfFirst { it is AdSpace && it.view?.tag === ad }
                if (index < 0) return
                // notifyItemRemoved after removeAt keeps the positions of later rows in step with
                // anylist.
                anylist.removeAt(index)
                notifyItemRemoved(index)
            }
        })
        // Tapping the dislike view shows the dialog; picking a reason removes the row.
        dislike!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dislikeDialog.show()
            }
        })
    }

    /**
     * 注册用户互动行为
     * @param creativeButton  创意按钮
     */
    private fun bindClickAndShow(creativeButton: Button?, holder: Holder, ttFeedAd: TTFeedAd) {
        //可点击view
        val clickViewList: MutableList<View> = ArrayList()
        // The whole row is the clickable area and the creative button is the creative area.
        clickViewList.add(holder.itemView)
        //创意按钮
        val creativeViewList: MutableList<View> = ArrayList()
        creativeViewList.add(creativeButton!!)
        // itemView is cast to ViewGroup, so the ad layout's root view must be one.
        ttFeedAd.registerViewForInteraction(
            holder.itemView as ViewGroup, clickViewList, creativeViewList,
            object : TTNativeAd.AdInteractionListener {
            // Plain clicks on the row are not reported from this listener.
            override fun onAdClicked(view: View, ad: TTNativeAd?) {
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                if (ad != null) {
                    var advInfo = AdvInfo()
                    advInfo.let {
                        it.advName = "${ad.title + "创意按键"}"
                        it.advPlatform = "TT"
                        // The tag holds the place code set in onTTAdLoad.
                        it.adv_code = creativeButton.tag.toString()
                        it.advType = "sdk"
                        it.fromParent = acTi.pageName
                        it.clickTime = System.currentTimeMillis() / 1000
                    }
                    ListAd.ClickDe(advInfo, BoolenCallBackImp())
                    // The name sent is the ad title plus a creative-button suffix, reported to
                    // both ListAd.ClickDe and AdClickUtil.
                    AdClickUtil.click(
                        "AD_LIST_DETAIL",
                        "TT",
                        ad.title + "创意按键", System.currentTimeMillis()
                    )
                }
            }

            // Show reports use the plain title and fill clickTime with the show time in seconds.
            override fun onAdShow(ad: TTNativeAd?) {
                if (ad != null) {
                    var advInfo = AdvInfo()
                    advInfo.let {
                        it.advName = ad.title
                        it.advPlatform = "TT"
                        it.adv_code = creativeButton.tag.toString()
                        it.advType = "sdk"
                        it.fromParent = acTi.pageName
                        it.clickTime = System.currentTimeMillis() / 1000
                    }
                    ListAd.ShowDe(advInfo, BoolenCallBackImp())
                }
            }
        })
    }
}
