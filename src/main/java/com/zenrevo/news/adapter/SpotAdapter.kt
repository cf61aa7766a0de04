/*
 * Builds a news feed list that mixes article rows, ad slots and one "last refresh" marker row, and
 * fills ad slots lazily from an ad configuration. initAd and findPosition turn the configured ad
 * entry into adIds, a map from an index within each loaded batch to a percent chance of putting an
 * empty AdSpace before that article. updateItem prepends a refreshed batch and moves the marker to
 * sit after it, while moreItem appends a page at the end. Every position conversion goes through
 * lastReadIndex, since adapter positions past the marker are one higher than anylist indexes. An
 * unfilled AdSpace starts an ad request when it is bound, and the loaded view is written into that
 * same object before the row is rebound.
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
import com.zenrevo.news.entity.ArticleInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.article.ReadSpotArticleActivity
import com.zenrevo.news.ui.fragment.LookListFragment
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
import org.jetbrains.anko.textColor
import java.util.Calendar
import java.util.Locale
import java.util.Random
import kotlin.math.max

/**
 * The fragment supplies the activity, resources, subPageName and refreshData, so it must stay
 * attached while the adapter is in use.
 */
class SpotAdapter(fragment: LookListFragment) :
    RecyclerView.Adapter<Holder>() {
    /**
     * fragment.activity!! throws if the fragment is not attached when the adapter is constructed.
     */
    private val inflater = LayoutInflater.from(fragment.activity!!)
    /**
     * Holds the feed content in display order: ArticleInfo rows, AdSpace slots and any other item,
     * which is bound as a VdSpace; the marker row is never stored here.
     */
    private val anylist = mutableListOf<Any>()
    val lookListFragment = fragment
    /**
     * Ids are kept only in memory, so read titles turn back to black once a new adapter is
     * created.
     */
    private val readMap = mutableSetOf<Int>()//已读文章

    /**
     * An adapter position, not an anylist index; -1 means no marker row, and otherwise
     * getItemCount is one more than anylist.size.
     */
    private var lastReadIndex = -1//上次阅读的位置

    /**
     * Each call returns a new, empty slot; requestAd later fills its view and button fields in
     * place.
     */
    private fun makeAdSpace(): AdSpace {
        return AdSpace()
    }

    private var adSize = 0
    /**
     * Keys are batch indexes as strings, such as "3", and values are percentages compared against
     * random.nextInt(100), so 0 never inserts an ad and 100 always does.
     */
    private var adIds = mutableMapOf<String, Int>()

    private var random = Random()

    /**
     * Fills adIds before the first updateItem or moreItem so the first batch can already receive
     * ad slots.
     */
    init {
        initAd()
    }

    /**
     * Reads the global ad config and, when list ads are enabled, picks one AD_LIST entry whose
     * positions and ratios fill adIds; if any check fails, adIds is left as it was.
     */
    private fun initAd() {
        var mAdConfig = BaseInit.mAdConfig
        if (mAdConfig != null) {
            var adControl = mAdConfig.ad_control
            // Both the global switch and the list switch must equal 1; any other value disables
            // list ads entirely.
            if (adControl != null && adControl.all == 1 && adControl.AD_LIST == 1) {
                var adList = mAdConfig.ad_config
                if (adList != null) {
                    var listMapAd = adList.AD_LIST
                    if (listMapAd != null) {
                        adSize = listMapAd.size
                        // With several entries, one is picked by Probability.checkPro from their
                        // display_ratio weights; a single entry is used directly, and an empty
                        // list throws on listMapAd[0].
                        if (listMapAd.size > 1) {
                            val activeArray = IntArray(listMapAd.size)

                            listMapAd.forEachIndexed { index, it ->
                                activeArray[index] = it.display_ratio
                            }
                            var index = Probability.checkPro(activeArray)
                            findPosition(listMapAd[index])
                        } else {
                            findPosition(listMapAd[0])
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds adIds by pairing position strings with ad_pro percentages by index. For example,
     * position "2,7" with ad_pro "30,50" gives {"2":30,"7":50}, and with ad_pro "30" it gives
     * {"2":30,"7":0}.
     */
    private fun findPosition(adc: AdConfigEntity.NorMalAd?) {
        adIds.clear()
        if (adc != null) {
            var ad_pro = adc.ad_pro
            // Each entry must be a plain integer, because pro[idx].toInt() throws on anything
            // else, including surrounding spaces.
            val pro = ad_pro.split(",")//广告的位置比例
            // A guest_status of 1 takes slot positions from guest_position instead of position.
            var postion = if (adc.guest_status == 1) {//游客
                var guest_position = adc.guest_position
                guest_position.split(",")
            } else {
                adc.position.split(",")
            }
            postion.forEachIndexed { idx, v ->
                if (ad_pro.isEmpty()) {
                    adIds.put(v, 0)
                } else {
                    if (idx >= pro.size) {
                        adIds.put(v, 0)
                    } else {
                        adIds.put(v, pro[idx].toInt())
                    }
                }
            }
        }
    }

    //资讯 图片   文字
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // View types 3 (AdSpace) and 4 (VdSpace) share one ad container layout and differ only in
        // how they are bound.
        val layoutId = when (viewType) {
            0 -> R.layout.item_home_text
            1 -> R.layout.item_home_text_image_1
            2 -> R.layout.item_home_text_image_3
            3, 4 -> R.layout.item_adv_layout
            5 -> R.layout.item_list_last_refresh
            else -> -1
        }
        return Holder(inflater.inflate(layoutId, parent, false))
    }


    /**
     * The marker check comes first because the marker has no anylist entry of its own, and getItem
     * at that position would return a real item.
     */
    override fun getItemViewType(position: Int): Int {
        if (lastReadIndex == position) return 5
        val item = getItem(position)
        return if (item is ArticleInfo) {
            // Thumbnail count picks the layout: none gives text only, one or two give a single
            // image, and three or more give three images.
            if (item.thumb.isEmpty())
                0
            else if (item.thumb.size < 3) 1
            else 2
        } else {//广告
            if (item is AdSpace) {
                3
            } else {
                4
            }
        }
    }

    /**
     * Maps an adapter position to anylist: positions before the marker map one to one, and
     * positions after it subtract one. For example, with lastReadIndex 6, position 7 returns
     * anylist[6].
     */
    fun getItem(position: Int): Any {
        if (lastReadIndex == -1) {
            return anylist[position]
        }
        val level1Index = if (position > lastReadIndex) {
            position - 1
        } else {
            position
        }
        return anylist[level1Index]
    }

    /**
     * The marker adds one row; for example, 16 stored items with a marker give 17 rows.
     */
    override fun getItemCount() = max(0, if (lastReadIndex == -1) anylist.size else anylist.size + 1)

    /**
     * Each view type binds differently; article rows bind text, images and click handling here,
     * while ad rows reuse or request a slot view.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Resets visibility on recycled holders, because an unfilled ad slot hides its row further
        // down.
        holder.setVisibility(true)
        val viewType = getItemViewType(position)
        when (viewType) {
            0, 1, 2 -> {
                // Types 0 to 2 are only returned for ArticleInfo, so this cast matches
                // getItemViewType.
                val info = getItem(position) as ArticleInfo
                holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                    text = info.title
                }
                // Read articles get a gray title and unread ones black; both branches set the
                // color because holders are reused.
                if (readMap.contains(info.id)) {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                        textColor = lookListFragment.resources.getColor(R.color.font_gray)
                    }
                } else {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                        textColor = lookListFragment.resources.getColor(R.color.font_black)
                    }
                }
                // With an author the info line is the author, three spaces and the time label;
                // without one it is the label alone, computed the same way.
                if (info.author.isNullOrBlank().not()) {
                    holder.getView<TextView>(R.id.tv_info)?.apply {
                        val innerTime = info.loadtime.toString()
                        var time = info.loadtime
                        val curTime = System.currentTimeMillis()
                        // A 10-digit loadtime is treated as seconds and scaled to milliseconds;
                        // other lengths are used as milliseconds.
                        if (innerTime.length == 10) {
                            time *= 1000
                        }
                        val difTime = curTime - time
                        // Labels by age: under 1 s "just now", under 60 s a fixed one-minute
                        // label, under one hour whole minutes, where 150000 ms gives 2, and
                        // otherwise a calendar-based label.
                        val format = when {
                            // A loadtime in the future makes difTime negative, so it also lands in
                            // this first branch.
                            difTime < 1000 -> "刚刚"
                            difTime < 1000 * 60 -> "1分钟以前"
                            difTime < 1000 * 60 * 60 -> String.format(
                                Locale.getDefault(),
                                "%d分钟前",
                                difTime / (1000 * 60)
                            )
                            else -> {
                                // Sets a copy of the current time to local midnight so older items
                                // can be labelled as today, yesterday or a full date.
                                val curDate = Calendar.getInstance()
                                curDate.set(Calendar.HOUR_OF_DAY, 0)
                                curDate.set(Calendar.SECOND, 0)
                                curDate.set(Calendar.MINUTE, 0)
                                curDate.set(Calendar.MILLISECOND, 0)
                                // At or after today's midnight shows "today" with %tR (HH:mm);
                                // within the 24 hours before that shows "yesterday" with HH:mm.
                                if (time >= curDate.timeInMillis) {
                                    String.format("今天%tR", time)
                                } else if (time >= curDate.timeInMillis - 1000 * 60 * 60 * 24) {
                                    String.format("昨天%tR", time)
                                } else {
                                    // Anything older shows only the date in %tF form (yyyy-MM-dd).
                                    String.format("%tF", time)
                                }
                            }
                        }
                        text = "${info.author}   $format"
                    }
                } else {
                    // Same age labelling as the author branch, shown without an author prefix.
                    holder.getView<TextView>(R.id.tv_info)?.apply {
                        val innerTime = info.loadtime.toString()
                        var time = info.loadtime
                        val curTime = System.currentTimeMillis()
                        if (innerTime.length == 10) {
                            time *= 1000
                        }
                        val difTime = curTime - time
                        val format = when {
                            difTime < 1000 -> "刚刚"
                            difTime < 1000 * 60 -> "1分钟以前"
                            difTime < 1000 * 60 * 60 -> String.format(
                                Locale.getDefault(),
                                "%d分钟前",
                                difTime / (1000 * 60)
                            )
                            else -> {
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
                                    String.format("%tF", time)
                                }
                            }
                        }
                        text = format
                    }
                }

                // Type 2 loads thumb[0] to thumb[2] and type 1 loads only thumb[0]; the !! calls
                // need the matching image ids in each layout.
                if (viewType == 2) {
                    val ivImage1 = holder.getView<ImageView>(R.id.iv_image1)!!
                    ImageLoad.loadWithList(ivImage1.context, ivImage1, info.thumb[0])
                    val ivImage2 = holder.getView<ImageView>(R.id.iv_image2)!!
                    ImageLoad.loadWithList(ivImage2.context, ivImage2, info.thumb[1])
                    val ivImage3 = holder.getView<ImageView>(R.id.iv_image3)!!
                    ImageLoad.loadWithList(ivImage3.context, ivImage3, info.thumb[2])
                } else if (viewType == 1) {
                    val ivImage1 = holder.getView<ImageView>(R.id.iv_image1)!!
                    ImageLoad.loadWithList(ivImage1.context, ivImage1, info.thumb[0])
                }
                // The stored TYPEFACE preference 0, 1 or 2 sets the title to 16, 18 or 20 sp; any
                // other value leaves the size the view already has.
                when (SharedPreferencesMgr.getInt("TYPEFACE", 0)) {
                    0 ->{
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        }
                    }
                    1 ->{
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                        }
                    }
                    2 ->{
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                        }
                    }
                }

                // The listener captures this row's info, so a recycled holder gets a new listener
                // on every bind.
                holder.itemView.setOnClickListener {
                    goRead(info, holder)
                }
            }
            3 -> {
                // Slot view already loaded: it is moved into this row's container; not loaded: the
                // row is hidden and a request starts.
                val adSpace = getItem(position) as AdSpace
                if (adSpace.view != null) {
                    var ad = adSpace.view
                    val ll_contentAd = holder.getView<LinearLayout>(R.id.ll_contentAd)
                    // A View can have only one parent, so it is detached from any previous
                    // container before addView, which would otherwise throw.
                    ll_contentAd?.run {
                        removeAllViews()
                        (ad?.parent as? ViewGroup)?.removeView(ad)
                        addView(ad)
                        // Only views tagged with a TTFeedAd get interaction and dislike binding;
                        // other loaded views are just shown.
                        if (ad?.tag != null) {
                            var tag = ad.tag
                            if (tag is TTFeedAd) {
                                bindClickAndShow(adSpace.createButton, holder, tag)
                                bindDislikeCus(adSpace.disLike, tag, position)
                            }
                        }
                    }
                } else {
                    // The row stays hidden until a request fills adSpace.view and the row is
                    // rebound; every bind while view is still null starts another request.
                    holder.setVisibility(false)
                    // When the IsShowAd preference is false, the request uses the fixed "GS"
                    // platform with no place code instead of the configured entry.
                    if (SharedPreferencesMgr.getBoolean("IsShowAd", true))
                        currentAd(position)
                    else
                        requestAd("GS", "", position)
                }
            }
            4 -> {
                // Type 4 covers any stored item that is neither an article nor an AdSpace, and it
                // is cast to VdSpace.
                var adSpace = getItem(position) as VdSpace
                if (adSpace.view != null) {
                    var ad = adSpace.view
                    val ll_contentAd = holder.getView<LinearLayout>(R.id.ll_contentAd)
                    ll_contentAd?.run {
                        removeAllViews()
                        (ad?.parent as? ViewGroup)?.removeView(ad)
                        addView(ad)
                    }
                } else {
                    // Type 4 rows never request ads here; a row without a view simply stays
                    // hidden.
                    holder.setVisibility(false)
                }
            }
            5 -> {
                // Tapping the marker row asks the fragment to reload, which normally leads to
                // updateItem.
                holder.itemView.setOnClickListener {
                    lookListFragment.refreshData()
                }
            }
        }
    }

    /**
     * Marks the article read and grays its title right away without a rebind, opens the reader
     * activity, then reports the click.
     */
    private fun goRead(ar: ArticleInfo, holder: Holder) {
        readMap.add(ar.id)
        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
            textColor = lookListFragment.resources.getColor(R.color.font_gray)
        }
        // The catid and id placeholders in the template are replaced with the article's values.
        var readUrl = "https://cdn.articles.example/dateil/10/{catid}/{id}/1.html"
        readUrl = readUrl.replace("{catid}", ar.catid.toString())
        readUrl = readUrl.replace("{id}", ar.id.toString())
        lookListFragment.run {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing reader activity to the front
            // instead of stacking a new one; the same URL is passed as both the URL and the
            // selected extra.
            startActivity(Intent(activity, ReadSpotArticleActivity::class.java).putExtra(Constant.INTENT_EXTRA_URL, readUrl).putExtra("FROM", subPageName)
                .putExtra(Constant.INTENT_EXTRA_TITLE, ar.title).putExtra(Constant.INTENT_EXTRA_ID, ar.id)
                .putExtra(Constant.INTENT_EXTRA_SELECTED, readUrl).putExtra(Constant.INTENT_EXTRA_SHARE_URL, "").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra(Constant.INTENT_EXTRA_TYPE, "KanDian"))
        }
        // Click report for the interaction library: time in whole seconds, showTime 0 and the type
        // "click".
        var articleInfo = com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo()
        articleInfo.clickTime = System.currentTimeMillis() / 1000
        articleInfo.showTime = 0L
        articleInfo.fromParent = lookListFragment.subPageName
        articleInfo.id = ar.id.toString()
        articleInfo.title = ar.title
        articleInfo.type = "click"
        Read.Click(articleInfo, BoolenCallBackImp())
    }

    /**
     * Prepends a refreshed batch and places the marker right after it. For example, with 10 old
     * items and a new batch of 5 articles plus 1 ad, adDatas has 6 items, lastReadIndex becomes 6
     * and rows 0 to 6 are reported as inserted.
     */
    fun updateItem(data: List<ArticleInfo>) {
        val adDatas = mutableListOf<Any>()
        data.forEachIndexed { index, item ->
            if (adIds.containsKey(index.toString())) {
                // An ad slot goes before the article at a configured batch index when the percent
                // beats a draw from 0 to 99.
                var proactive = adIds[index.toString()] ?: 0
                if (proactive > random.nextInt(100)) {
                    adDatas.add(makeAdSpace())
                }
            }
            // Retries the config when adIds is empty; the check runs after the current item's
            // lookup, so the earliest such item gets no slot.
            if (adIds.isEmpty()) {
                initAd()//重新初始化
            }
            adDatas.add(item)
        }

        // True only on the first refresh that has older content below it, which is when a new
        // marker row appears and must be counted in the insert.
        val markerAdded = lastReadIndex == -1 && anylist.isNotEmpty()
        if (anylist.isEmpty().not()) {
            // The marker goes right after the new block; on the very first load anylist is empty,
            // so no marker is created.
            lastReadIndex = adDatas.size
        }
        anylist.addAll(0, adDatas)
        // When a marker already existed, only the new items are reported as inserted, while
        // lastReadIndex moves to the new block's end.
        notifyItemRangeInserted(0, if (markerAdded) adDatas.size + 1 else adDatas.size)
    }

    /**
     * Appends a page at the end using the same per-batch ad chances, so each page gets slots at
     * the same relative indexes.
     */
    fun moreItem(data: List<ArticleInfo>) {
        val lastSize = anylist.size
        data.forEachIndexed { index, item ->
            if (adIds.containsKey(index.toString())) {
                // Keys are indexes within this page, not within anylist.
                var proactive = adIds[index.toString()] ?: 0
                if (proactive > random.nextInt(100)) {
                    anylist.add(makeAdSpace())
                }
            }
            if (adIds.isEmpty()) {
                initAd()//重新初始化
            }
            anylist.add(item)
        }
        // With a marker, every anylist index at the end sits one adapter position later, so the
        // insert starts at lastSize + 1.
        if (lastReadIndex != -1)
            notifyItemRangeInserted(lastSize + 1, anylist.size - lastSize)
        else
            notifyItemRangeInserted(lastSize, anylist.size - lastSize)
    }

    /**
     * A type of 1 (guest_status) forces the fixed "GS" platform with an empty place code; any
     * other value uses the configured platform and code.
     */
    private fun requestAdType(platForm: String, placeCode: String, type: Int, position: Int) {
        if (type == 1) {
            requestAd("GS", "", position)
        } else {
            requestAd(platForm, placeCode, position)
        }
    }

    /**
     * Finds the item by reference and converts its anylist index to an adapter position. For
     * example, with lastReadIndex 6, index 6 becomes position 7; it returns -1 if the item is
     * gone.
     */
    private fun adapterPositionOf(item: Any): Int {
        val index = anylist.indexOfFirst { it === item }
        return if (index == -1 || lastReadIndex == -1 || index < lastReadIndex) index else index + 1
    }

    /**
     * Requests one list ad for the AdSpace at this position and writes the result into that
     * object, so later inserts or removals do not send it to the wrong row.
     */
    private fun requestAd(platForm: String, placeCode: String, position: Int) {
        // Called only for view type 3, so the item here is an AdSpace.
        val target = getItem(position) as AdSpace
        FlowAd(
            lookListFragment.context,
            "AD_LIST",
            platForm,
            placeCode,
            true,
            1,
            object :
                FlowAdListener {
                // Only the first returned view is used.
                override fun onADLoad(viewList: MutableList<View>?) {
                    if (viewList.isNullOrEmpty().not()) {
                        // The ad slot was captured when the request was made.
                        val adSpace = target
                        adSpace.view = viewList!![0]
                        // Only the "SG" platform records the place code in the slot's key.
                        if (platForm == "SG") {
                            adSpace.key = placeCode
                        }
                        // The rebind waits 500 ms, and the position is looked up only then, so it
                        // reflects inserts or removals made meanwhile; Handler() uses the looper
                        // of the thread running this callback.
                        Handler().postDelayed({
                            val cur = adapterPositionOf(adSpace)
                            if (cur != -1) notifyItemChanged(cur)
                        }, 500)
                    }
                }

                // Each map entry is an ad view mapped to its button and dislike image; for each
                // view the inner loop keeps the last pair it sees.
                override fun onTTAdLoad(data: MutableMap<View, MutableMap<Button, ImageView>>?) {
                    if (!data.isNullOrEmpty()) {
                        var adSpaces = mutableListOf<AdSpace>()
                        for (key in data.keys) {
                            val adSpace = AdSpace()
                            adSpace.view = key
                            val subKeys = data[key]
                            if (subKeys != null) {
                                for (subKey in subKeys.keys) {
                                    adSpace.createButton = subKey
                                    adSpace.disLike = subKeys[subKey]
                                }
                            }
                            adSpaces.add(adSpace)
                        }
                        // Only the first collected entry fills the target slot.
                        val adSpace = target
                        adSpace.view = adSpaces[0].view
                        adSpace.createButton = adSpaces[0].createButton
                        // The place code is stored on the button so bindClickAndShow can report it
                        // as adv_code.
                        adSpace.createButton!!.tag = placeCode
                        adSpace.disLike = adSpaces[0].disLike
                        val cur = adapterPositionOf(adSpace)
                        if (cur != -1) notifyItemChanged(cur)
                    }
                }

                override fun onNoAD(errorMsg: String?) {

                }

                // The tag is split on "-": part 0 is the platform, part 1 the name and the last
                // part the code. For example, "A-B-C" gives A, B and C, while "A-B" gives B as
                // both name and code.
                override fun onADClick(adtag: String?) {
                    var adv = AdvInfo()
                    var split = adtag!!.split("-")
                    adv.advName = split[1]
                    adv.advPlatform = split[0]
                    adv.adv_code = split[split.size - 1]
                    adv.advType = "sdk"
                    adv.fromParent = lookListFragment.subPageName
                    adv.clickTime = System.currentTimeMillis() / 1000
                    ListAd.Click(adv, BoolenCallBackImp())
                    AdClickUtil.click(
                        "AD_LIST",
                        split[0],
                        split[1], System.currentTimeMillis()
                    )
                    //如果Ym 广告登录后 传递userId
                    if (split[0] == "Ym" && AppManager.mUserInfo != null) {
                        // For the "Ym" platform, the logged-in user's id is also passed to
                        // YmConfig; id!! requires a non-null id.
                        YmConfig.setOutUserId(AppManager.mUserInfo.id!!)
                    }
                }

                override fun onAdLess(adLess: Int) {

                }

                // Parses the tag exactly as in onADClick and reports a show event; the show time
                // goes into clickTime in seconds.
                override fun onADShow(adtag: String?) {
                    var adv = AdvInfo()
                    var split = adtag!!.split("-")
                    adv.advName = split[1]
                    adv.advPlatform = split[0]
                    adv.adv_code = split[split.size - 1]
                    adv.advType = "sdk"
                    adv.fromParent = lookListFragment.subPageName
                    adv.clickTime = System.currentTimeMillis() / 1000
                    ListAd.Show(adv, BoolenCallBackImp())
                }
            })
    }

    /**
     * Makes its own weighted pick from AD_LIST under the same switches as initAd, so the entry
     * used for a request can differ from the one that set adIds.
     */
    private fun currentAd(curPosiion: Int) {
        var mAdConfig = BaseInit.mAdConfig
        if (mAdConfig != null) {
            var adControl = mAdConfig.ad_control
            if (adControl != null && adControl.all == 1 && adControl.AD_LIST == 1) {
                var adList = mAdConfig.ad_config
                if (adList != null) {
                    var listMapAd = adList.AD_LIST
                    if (listMapAd != null) {
                        if (listMapAd.size > 1) {
                            val activeArray = IntArray(listMapAd.size)
                            listMapAd.forEachIndexed { index, it ->
                                activeArray[index] = it.display_ratio
                            }
                            var index = Probability.checkPro(activeArray)
                            var adv_definition = listMapAd[index].adv_definition
                            var ad_code = listMapAd[index].ad_code
                            // The chosen entry's guest_status is passed as the type, so a guest
                            // entry always goes to the fixed "GS" request.
                            requestAdType(
                                adv_definition,
                                ad_code,
                                listMapAd[index].guest_status,
                                curPosiion
                            )
                        } else {
                            var adv_definition = listMapAd[0].adv_definition
                            var ad_code = listMapAd[0].ad_code
                            requestAdType(
                                adv_definition,
                                ad_code,
                                listMapAd[0].guest_status,
                                curPosiion
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up the dislike dialog for a feed ad only when it has filter words, and picking a word
     * removes that slot from the list.
     */
    private fun bindDislikeCus(dislike: View?, ad: TTFeedAd, position: Int) {
        val filterWords = ad.getFilterWords()
        filterWords?.let {
            if (!it.isEmpty()) {
                // The item is captured now so removal can find it by reference later, even after
                // the list has shifted.
                val item = getItem(position)
                val dislikeDialog =
                    DislikeDialog(lookListFragment.activity!!, filterWords)
                // Hands the built dialog to the feed ad object before any dislike choice can be
                // made.
                ad.getDislikeDialog(dislikeDialog)
                dislikeDialog.setOnDislikeItemClick(object :
                    DislikeDialog.OnDislikeItemClick {
                    override fun onItemClick(filterWord: FilterWord?) {
                        // The item's current position is mapped back to an anylist index the same
                        // way getItem does: one less once past the marker.
                        val cur = adapterPositionOf(item)
                        // Returns without changes if the slot was already removed.
                        if (cur == -1) return
                        if (lastReadIndex == -1) {
                            anylist.removeAt(cur)
                        } else {
                            if (cur < lastReadIndex) {
                                anylist.removeAt(cur)
                                // A removal before the marker moves it up one so it stays after
                                // the same items.
                                lastReadIndex--
                            } else {
                                // Past the marker, the adapter position is one higher than the
                                // anylist index, so cur - 1 is removed and the marker stays put.
                                anylist.removeAt(cur - 1)
                            }
                        }
                        notifyItemRemoved(cur)
                    }
                })
                // Requires the slot's dislike view whenever filter words exist.
                dislike!!.setOnClickListener {
                    dislikeDialog.show()
                }
            }
        }
    }


    /**
     * Registers the whole row as a click area and the create button as a creative area on the feed
     * ad, and reports creative clicks and shows.
     */
    private fun bindClickAndShow(
        mCreativeButton: Button?,
        holder: Holder,
        ttFeedAd: TTFeedAd
    ) {
        var clickViews = mutableListOf<View>()
        clickViews.add(holder.itemView)
        var creativeViews = mutableListOf<View>()
        creativeViews.add(mCreativeButton!!)
        // itemView must be a ViewGroup, or this cast throws.
        ttFeedAd.registerViewForInteraction(
            holder.itemView as ViewGroup,
            clickViews,
            creativeViews,
            object :
                TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, ttNativeAd: TTNativeAd?) {

                }

                // A creative click is reported with the ad title plus a creative-button suffix,
                // and the place code is read back from the button tag.
                override fun onAdCreativeClick(view: View?, ttNativeAd: TTNativeAd?) {
                    if (ttNativeAd != null) {

                        var adv = AdvInfo()
                        adv.advName = ttNativeAd.title + "创意按键"
                        adv.advPlatform = "TT"
                        adv.adv_code = mCreativeButton.tag.toString()
                        adv.advType = "sdk"
                        adv.fromParent = lookListFragment.subPageName
                        adv.clickTime = System.currentTimeMillis() / 1000
                        ListAd.Click(adv, BoolenCallBackImp())
                        AdClickUtil.click(
                            "AD_LIST", "TT",
                            ttNativeAd.title + "创意按键", System.currentTimeMillis()
                        )

                    }
                }

                // Show events use the same platform and code fields as the creative click, with
                // the plain ad title.
                override fun onAdShow(ttNativeAd: TTNativeAd?) {
                    if (ttNativeAd != null) {
                        var adv = AdvInfo()
                        adv.advName = ttNativeAd.title
                        adv.advPlatform = "TT"
                        adv.adv_code = mCreativeButton.tag.toString()
                        adv.advType = "sdk"
                        adv.fromParent = lookListFragment.subPageName
                        adv.clickTime = System.currentTimeMillis() / 1000
                        ListAd.Show(adv, BoolenCallBackImp())
                    }
                }
            })
    }

}
