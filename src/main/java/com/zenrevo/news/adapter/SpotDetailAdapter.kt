/*
 * Fills a RecyclerView with a header row, related articles and ad slots placed among them. At
 * construction it reads the global ad config to decide which data indices may get an ad and with
 * what percent chance. updateItem then shuffles the articles, inserts empty AdSpace slots by those
 * chances and refreshes the list. Binding an empty slot hides its row and starts an ad request.
 * The load callbacks fill that same AdSpace object and notify its current index, so the next bind
 * shows the ad view. Article rows open a reader screen on tap, turn grey once read and report the
 * click, while ad rows report shows and clicks.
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
import com.zenrevo.news.ui.activity.article.ReadSpotArticleActivity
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

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.Random

/**
 * The activity is used for inflating layouts, reading colours, launching the reader and supplying
 * the page name sent with every click and ad report.
 */
class SpotDetailAdapter(ac: BaseActivity) : RecyclerView.Adapter<Holder>() {
    val acTi: BaseActivity = ac
    private val inflater: LayoutInflater = LayoutInflater.from(acTi)
    /**
     * Rows in display order: a header String at index 0, then ArticleInfo items and AdSpace slots
     * mixed. getItemViewType and onBindViewHolder branch on these runtime types.
     */
    private val anylist = ArrayList<Any>()
    /**
     * Ids of the articles opened through this adapter, kept only for its lifetime. Bind uses this
     * set to choose a grey or a black title.
     */
    private val readMap = mutableSetOf<Int>()

    /**
     * Maps a data index, written as a decimal string, to the percent chance (0–100) that an ad
     * slot is placed just before the article at that index. findPosition fills it.
     */
    private val adIds = mutableMapOf<String, Int>()
    /**
     * Random source for the ad slot draws in updateItem.
     */
    private val random = Random()

    /**
     * Number of entries in the detail ad config list as seen by initAd. It stays 0 when ads are
     * switched off or not configured.
     */
    private var adSize = 0

    /**
     * A new slot has a null view, which is what makes onBindViewHolder request an ad for it.
     */
    private fun makeAdSpace(): AdSpace {
        return AdSpace()
    }

    init {
        // Must run before the first updateItem, because adIds decides where ad slots go.
        initAd()
    }

    /**
     * One config entry is picked only when the config exists, the global and detail ad switches
     * both equal 1, and the detail list is present. Otherwise adIds stays empty and updateItem
     * adds no ad slots.
     */
    private fun initAd() {
        if (BaseInit.mAdConfig != null) {
            val adControl = BaseInit.mAdConfig.ad_control
            if (adControl != null && adControl.all == 1 && adControl.AD_LIST_DETAIL == 1) {
                val adConfig = BaseInit.mAdConfig.ad_config
                if (adConfig != null) {
                    val detailList = adConfig.AD_LIST_DETAIL
                    if (detailList != null) {
                        adSize = detailList.size
                        // With several entries, their display_ratio values are passed to
                        // Probability.checkPro, and the result is used as an index into detailList
                        // to choose one entry.
                        if (detailList.size > 1) {
                            val mAdProbability = IntArray(detailList.size)
                            detailList.forEachIndexed { index, norMalAd -> mAdProbability[index] = norMalAd.display_ratio }
                            val checkPro = Probability.checkPro(mAdProbability)
                            findPosition(detailList[checkPro])
                        } else {
                            // An empty detail list also reaches this branch, where detailList[0]
                            // throws IndexOutOfBoundsException.
                            findPosition(detailList[0])
                        }

                    }
                }
            }
        }
    }

    /**
     * Builds adIds from one config entry. Positions come from guest_position when guest_status is
     * 1 and from position otherwise, and chances come from the comma list ad_pro, matched by
     * order. Example: ad_pro "30,50" with position "2,5,9" gives {"2":30, "5":50, "9":0}.
     */
    private fun findPosition(adc: AdConfigEntity.NorMalAd?) {
        // Cleared first, so a null entry leaves no positions from an earlier call.
        adIds.clear()
        if (adc != null) {
            // split always returns at least one piece, so an empty ad_pro yields a single empty
            // string.
            val split = adc.ad_pro.split(",")
            val list: List<String>?
            if(adc.guest_status == 1){
                list = adc.guest_position.split(",")

            }
            else{
                list = adc.position.split(",")
            }
            if (list != null){
                list.forEachIndexed { index, s ->
                    if (adc.ad_pro.isEmpty()) {
                        // An empty ad_pro gives every position a chance of 0, which skips parsing
                        // that empty piece.
                        adIds[s] = 0
                    } else {
                        // Positions beyond the last listed chance get 0. updateItem never places a
                        // slot for 0, since 0 is never above a nextInt(100) result.
                        if (index >= split.size) {
                            adIds[s] = 0
                        } else {
                            // A piece that is not a plain integer, including one with spaces
                            // around it, makes toInt throw NumberFormatException.
                            adIds[s] = split[index].toInt()
                        }
                    }
                }
            }
        }
    }

    /**
     * View types 0 to 4 select the header, text-only, one-image, three-image and ad layouts,
     * matching the values getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
                inflater.inflate(
                        when (viewType) {
                            0 -> R.layout.item_article_com
                            1 -> R.layout.item_home_text
                            2 -> R.layout.item_home_text_image_1
                            3 -> R.layout.item_home_text_image_3
                            4 -> R.layout.item_adv_layout
                            else -> -1
                        }, parent, false
                )
        )
    }

    /**
     * Position 0 is always the header type, whatever item it holds. Articles choose a layout by
     * thumbnail count: none gives 1, one or two give 2, three or more give 3. Any other item,
     * which updateItem only ever makes an AdSpace, gives 4.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 0
        }
        val t = getItem(position)
        return when (t) {
            is ArticleInfo -> {
                when {
                    t.thumb.isEmpty() -> 1
                    t.thumb.size < 3 -> 2
                    else -> 3
                }
            }
            else -> {
                4
            }
        }
    }

    /**
     * There is no bounds check, so an index outside anylist throws IndexOutOfBoundsException.
     */
    fun getItem(position: Int): Any {
        return anylist[position]
    }

    override fun getItemCount(): Int {
        return Math.max(0, anylist.size)
    }

    /**
     * setVisibility(true) comes first to undo a hide left on a recycled holder by the ad branch.
     * Each article branch then sets the title, read colour, info line, images and title size, and
     * finally a click listener.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.setVisibility(true)
        when (getItemViewType(position)) {
            0 -> {
                val item = getItem(position)
                // The header text is the String that updateItem puts at index 0. Any other item
                // leaves the recycled text unchanged.
                if (item is String) {
                    holder.getView<TextView>(R.id.tvT)?.apply {
                        text = item
                    }
                }
            }
            1 -> {
                val item = getItem(position)
                if (item is ArticleInfo) {
                    // The title id comes from a different R class than tv_info and the image ids,
                    // so both resource sets must contain these ids.
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                        text = item.title
                    }
                    // The colour is set on every bind, in both directions, because a recycled
                    // holder keeps the colour of the row it showed before.
                    if (readMap.contains(item.id)) {
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                            setTextColor(acTi.resources.getColor(R.color.font_gray))
                        }
                    } else {
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                            setTextColor(acTi.resources.getColor(R.color.font_black))
                        }
                    }
                    // With no author, or a blank one, the info line is only the relative time.
                    // Otherwise it is the author, three spaces, then the time.
                    if (item.author == null || item.author.isBlank()) {
                        holder.getView<TextView>(R.id.tv_info)?.apply {

                            // A 10-digit loadtime is read as seconds and scaled to milliseconds,
                            // so 1,700,000,000 s becomes 1,700,000,000,000 ms. A value of any
                            // other length is used as milliseconds already.
                            val time = item.loadtime * when (item.loadtime.toString().length) {
                                10 -> {
                                    1000
                                }
                                else -> {
                                    1
                                }
                            }
                            // A time in the future gives a negative diff, which falls into the
                            // first, just-now branch.
                            val diff = System.currentTimeMillis() - time
                            // Under one second shows the just-now label, under a minute shows the
                            // one-minute label, and under an hour shows whole minutes. For
                            // example, a diff of 1,500,000 ms shows 25.
                            val rTime = if (diff < 1000) {
                                "刚刚"
                            } else if (diff < 1000 * 60) {
                                "1分钟以前"
                            } else if (diff < 1000 * 60 * 60) {
                                String.format(Locale.getDefault(), "%d分钟前", diff / (1000 * 60))
                            } else {
                                // The Calendar is moved to local midnight today, so dd separates
                                // today from earlier days.
                                val c = Calendar.getInstance()
                                c.set(Calendar.HOUR_OF_DAY, 0)
                                c.set(Calendar.SECOND, 0)
                                c.set(Calendar.MINUTE, 0)
                                c.set(Calendar.MILLISECOND, 0)
                                val dd = c.timeInMillis
                                when {
                                    time >= dd -> {
                                        // %tR formats the time as 24-hour HH:mm.
                                        String.format("今天%tR", time)
                                    }
                                    // 24*60*60*1000 is 86,400,000 and fits in an Int. This branch
                                    // therefore covers the span from midnight yesterday up to
                                    // midnight today.
                                    time >= dd - 24 * 60 * 60 * 1000 -> {
                                        String.format("昨天%tR", time)
                                    }
                                    else -> {
                                        // Anything older shows only the date, in year-month-day
                                        // form.
                                        String.format("%tF", time)
                                    }
                                }
                            }
                            text = rTime
                        }
                    } else {
                        holder.getView<TextView>(R.id.tv_info)?.apply {
                            // Same timestamp scaling and labels as the authorless branch above.
                            val time = item.loadtime * when (item.loadtime.toString().length) {
                                10 -> {
                                    1000
                                }
                                else -> {
                                    1
                                }
                            }
                            val diff = System.currentTimeMillis() - time
                            val rTime = if (diff < 1000) {
                                "刚刚"
                            } else if (diff < 1000 * 60) {
                                "1分钟以前"
                            } else if (diff < 1000 * 60 * 60) {
                                String.format(Locale.getDefault(), "%d分钟前", diff / (1000 * 60))
                            } else {
                                val c = Calendar.getInstance()
                                c.set(Calendar.HOUR_OF_DAY, 0)
                                c.set(Calendar.SECOND, 0)
                                c.set(Calendar.MINUTE, 0)
                                c.set(Calendar.MILLISECOND, 0)
                                val dd = c.timeInMillis
                                if (time >= dd) {
                                    String.format("今天%tR", time)
                                } else if (time >= dd - 24 * 60 * 60 * 1000) {
                                    String.format("昨天%tR", time)
                                } else {
                                    String.format("%tF", time)
                                }
                            }
                            text = "${item.author}${"   "}${rTime}"
                        }
                    }
                    // The stored TYPEFACE setting picks the title size: 0 gives 16sp, 1 gives 18sp
                    // and 2 gives 20sp. Any other value leaves whatever size the recycled view
                    // already had.
                    val type = SharedPreferencesMgr.getInt("TYPEFACE", 0)

                    when (type) {
                        0 -> {
                            holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {

                                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                            }
                        }
                        1 -> {
                            holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {

                                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                            }
                        }
                        2 -> {
                            holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {

                                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                            }
                        }
                    }

                    // The listener captures this item, so a recycled holder gets a fresh listener
                    // on every bind.
                    holder.itemView.setOnClickListener {
                        goRead(item, holder)
                    }
                }
            }
            2 -> {
                val item = getItem(position)
                if (item is ArticleInfo) {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                        text = item.title
                    }
                    if (readMap.contains(item.id)) {
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                            setTextColor(acTi.resources.getColor(R.color.font_gray))
                        }
                    } else {
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                            setTextColor(acTi.resources.getColor(R.color.font_black))
                        }
                    }
                    // Same info-line rules as the text-only branch.
                    if (item.author == null || item.author.isBlank()) {
                        holder.getView<TextView>(R.id.tv_info)?.apply {

                            val time = item.loadtime * when (item.loadtime.toString().length) {
                                10 -> {
                                    1000
                                }
                                else -> {
                                    1
                                }
                            }
                            val diff = System.currentTimeMillis() - time
                            val rTime = if (diff < 1000) {
                                "刚刚"
                            } else if (diff < 1000 * 60) {
                                "1分钟以前"
                            } else if (diff < 1000 * 60 * 60) {
                                String.format(Locale.getDefault(), "%d分钟前", diff / (1000 * 60))
                            } else {
                                val c = Calendar.getInstance()
                                c.set(Calendar.HOUR_OF_DAY, 0)
                                c.set(Calendar.SECOND, 0)
                                c.set(Calendar.MINUTE, 0)
                                c.set(Calendar.MILLISECOND, 0)
                                val dd = c.timeInMillis
                                when {
                                    time >= dd -> {
                                        String.format("今天%tR", time)
                                    }
                                    time >= dd - 24 * 60 * 60 * 1000 -> {
                                        String.format("昨天%tR", time)
                                    }
                                    else -> {
                                        String.format("%tF", time)
                                    }
                                }
                            }
                            text = rTime
                        }
                    } else {
                        holder.getView<TextView>(R.id.tv_info)?.apply {
                            val time = item.loadtime * when (item.loadtime.toString().length) {
                                10 -> {
                                    1000
                                }
                                else -> {
                                    1
                                }
                            }
                            val diff = System.currentTimeMillis() - time
                            val rTime = if (diff < 1000) {
                                "刚刚"
                            } else if (diff < 1000 * 60) {
                                "1分钟以前"
                            } else if (diff < 1000 * 60 * 60) {
                                String.format(Locale.getDefault(), "%d分钟前", diff / (1000 * 60))
                            } else {
                                val c = Calendar.getInstance()
                                c.set(Calendar.HOUR_OF_DAY, 0)
                                c.set(Calendar.SECOND, 0)
                                c.set(Calendar.MINUTE, 0)
                                c.set(Calendar.MILLISECOND, 0)
                                val dd = c.timeInMillis
                                if (time >= dd) {
                                    String.format("今天%tR", time)
                                } else if (time >= dd - 24 * 60 * 60 * 1000) {
                                    String.format("昨天%tR", time)
                                } else {
                                    String.format("%tF", time)
                                }
                            }
                            text = "${item.author}${"   "}${rTime}"
                        }
                    }
                    // thumb[0] exists here because type 2 is only chosen for a non-empty thumb
                    // list.
                    holder.getView<ImageView>(R.id.iv_image1)!!.let {
                        ImageLoad.loadWithList(it.context, it, item.thumb[0])
                    }
                    val type = SharedPreferencesMgr.getInt("TYPEFACE", 0)

                    when (type) {
                        0 -> {
                            holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {

                                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                            }
                        }
                        1 -> {
                            holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {

                                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                            }
                        }
                        2 -> {
                            holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {

                                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                            }
                        }
                    }

                    holder.itemView.setOnClickListener {
                        goRead(item, holder)
                    }
                }
            }
            3 -> {
                val item = getItem(position)
                if (item is ArticleInfo) {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                        text = item.title
                    }
                    if (readMap.contains(item.id)) {
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                            setTextColor(acTi.resources.getColor(R.color.font_gray))
                        }
                    } else {
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
                            setTextColor(acTi.resources.getColor(R.color.font_black))
                        }
                    }
                    // Same info-line rules as the text-only branch.
                    if (item.author == null || item.author.isBlank()) {
                        holder.getView<TextView>(R.id.tv_info)?.apply {

                            val time = item.loadtime * when (item.loadtime.toString().length) {
                                10 -> {
                                    1000
                                }
                                else -> {
                                    1
                                }
                            }
                            val diff = System.currentTimeMillis() - time
                            val rTime = if (diff < 1000) {
                                "刚刚"
                            } else if (diff < 1000 * 60) {
                                "1分钟以前"
                            } else if (diff < 1000 * 60 * 60) {
                                String.format(Locale.getDefault(), "%d分钟前", diff / (1000 * 60))
                            } else {
                                val c = Calendar.getInstance()
                                c.set(Calendar.HOUR_OF_DAY, 0)
                                c.set(Calendar.SECOND, 0)
                                c.set(Calendar.MINUTE, 0)
                                c.set(Calendar.MILLISECOND, 0)
                                val dd = c.timeInMillis
                                when {
                                    time >= dd -> {
                                        String.format("今天%tR", time)
                                    }
                                    time >= dd - 24 * 60 * 60 * 1000 -> {
                                        String.format("昨天%tR", time)
                                    }
                                    else -> {
                                        String.format("%tF", time)
                                    }
                                }
                            }
                            text = rTime
                        }
                    } else {
                        holder.getView<TextView>(R.id.tv_info)?.apply {
                            val time = item.loadtime * when (item.loadtime.toString().length) {
                                10 -> {
                                    1000
                                }
                                else -> {
                                    1
                                }
                            }
                            val diff = System.currentTimeMillis() - time
                            val rTime = if (diff < 1000) {
                                "刚刚"
                            } else if (diff < 1000 * 60) {
                                "1分钟以前"
                            } else if (diff < 1000 * 60 * 60) {
                                String.format(Locale.getDefault(), "%d分钟前", diff / (1000 * 60))
                            } else {
                                val c = Calendar.getInstance()
                                c.set(Calendar.HOUR_OF_DAY, 0)
                                c.set(Calendar.SECOND, 0)
                                c.set(Calendar.MINUTE, 0)
                                c.set(Calendar.MILLISECOND, 0)
                                val dd = c.timeInMillis
                                if (time >= dd) {
                                    String.format("今天%tR", time)
                                } else if (time >= dd - 24 * 60 * 60 * 1000) {
                                    String.format("昨天%tR", time)
                                } else {
                                    String.format("%tF", time)
                                }
                            }
                            text = "${item.author}${"   "}${rTime}"
                        }
                    }
                    // Type 3 guarantees at least three thumbs, so indices 0 to 2 are present. Any
                    // further thumbs are not shown.
                    holder.getView<ImageView>(R.id.iv_image1)!!.let {
                        ImageLoad.loadWithList(it.context, it, item.thumb[0])
                    }
                    holder.getView<ImageView>(R.id.iv_image2)!!.let {
                        ImageLoad.loadWithList(it.context, it, item.thumb[1])
                    }
                    holder.getView<ImageView>(R.id.iv_image3)!!.let {
                        ImageLoad.loadWithList(it.context, it, item.thumb[2])
                    }

                    val type = SharedPreferencesMgr.getInt("TYPEFACE", 0)

                    when (type) {
                        0 -> {
                            holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {

                                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                            }
                        }
                        1 -> {
                            holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {

                                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                            }
                        }
                        2 -> {
                            holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {

                                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                            }
                        }
                    }


                    holder.itemView.setOnClickListener {
                        goRead(item, holder)
                    }
                }
            }
            else -> {
                // A filled slot shows its ad view. An empty slot hides the row and requests an ad,
                // and the callbacks later notify this row.
                val mView = holder.getView<LinearLayout>(R.id.ll_contentAd)
                when (val item = getItem(position)) {
                    is AdSpace -> {
                        if (item.view != null) {
                            val mAdView = item.view
                            mView?.apply {
                                // The old ad view is removed first. The new view is then detached
                                // from any previous parent, because Android refuses to add a view
                                // that already has a parent.
                                removeAllViews()
                                (mAdView?.parent as? ViewGroup)?.removeView(mAdView)
                                addView(mAdView)
                                // Click and dislike wiring is set up only for views whose tag is a
                                // TTFeedAd. Other ad views are shown as they are.
                                mAdView?.tag?.let {
                                    when (it) {
                                        is TTFeedAd -> {
                                            bindClickAndShow(item.createButton, holder, it)
                                            bindDislikeCus(item.disLike, it, position)
                                        }
                                    }
                                }
                            }
                        } else {
                            // The row stays hidden until a load callback fills the slot and
                            // notifies it. Every bind of a slot that is still empty starts another
                            // request.
                            holder.setVisibility(false)
                            // When IsShowAd is true, which is the default, the config chooses the
                            // platform and code. When it is false, the fixed "GS" platform and an
                            // empty code are used.
                            if (SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
                                currentAd(position)
                            } else {
                                requestAd("GS", "", position)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the article as read and greys its title in place, with no notify. It then opens the
     * reader with the built page address and reports the click.
     */
    private fun goRead(ar: ArticleInfo, holder: Holder) {
        readMap.add(ar.id)
        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.apply {
            setTextColor(acTi.resources.getColor(R.color.font_gray))
        }
        // The page address is built by putting catid and id into the template.
        val url = "https://cdn.articles.example/dateil/10/{catid}/{id}/1.html".replace("{catid}", ar.catid.toString()).replace("{id}", ar.id.toString())
        acTi.startActivity(
                Intent(acTi, ReadSpotArticleActivity::class.java)
                        .putExtra(Constant.INTENT_EXTRA_URL, url)
                        .putExtra("FROM", acTi.getPageName())
                        .putExtra(Constant.INTENT_EXTRA_TITLE, ar.title)
                        .putExtra(Constant.INTENT_EXTRA_ID, ar.id)
                        .putExtra("IsMore", true)
                        .putExtra(Constant.INTENT_EXTRA_SHARE_URL, "")
        )
        // The fully qualified name is needed because ArticleInfo here already means this app's
        // entity class.
        val clickInfo = com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo()
        // clickTime is in whole seconds, unlike the millisecond values used for display.
        clickInfo.clickTime = System.currentTimeMillis() / 1000
        clickInfo.showTime = 0
        clickInfo.fromParent = acTi.getPageName()
        clickInfo.id = ar.id.toString()
        clickInfo.title = ar.title
        clickInfo.type = "click"
        Read.Click(clickInfo, BoolenCallBackImp())


    }

    /**
     * Shuffles the caller's list in place, so its order changes for the caller too. Slot example:
     * with adIds["2"]=30, a slot is inserted only when nextInt(100) returns 0 to 29, so about 30%
     * of the time, and it goes just before data item 2.
     */
    fun updateItem(data: List<ArticleInfo>) {
        Collections.shuffle(data)
        // The header string is inserted at index 0 on every call.
        anylist.add(0, "相关推荐")
        val adapterList = mutableListOf<Any>()
        data.forEachIndexed { index, articleInfo ->
            if (adIds.containsKey(index.toString())) {
                val iAd = adIds[index.toString()]
                if ((iAd ?: 0) > random.nextInt(100)) {
                    val addEmptyData = makeAdSpace()
                    adapterList.add(addEmptyData)
                }
            }
            adapterList.add(articleInfo)
        }
        // New rows go at index 1, right after the header just added and ahead of any rows already
        // present.
        anylist.addAll(1, adapterList)
        // A full refresh is used rather than per-row insert notifications.
        notifyDataSetChanged()
    }


    /**
     * type is the chosen entry's guest_status. A value of 1 switches to the fixed "GS" platform
     * with an empty code, and any other value uses the entry's own platform and code.
     */
    private fun requestAdType(platForm: String, placeCode: String, type: Int, position: Int) {
        if (type == 1) {
            requestAd("GS", "", position)
        } else {
            requestAd(platForm, placeCode, position)
        }
    }


    private fun requestAd(platForm: String, placeCode: String, position: Int) {
        // The cast throws ClassCastException if the position no longer holds an AdSpace. The
        // callbacks update this captured slot object, not the position, because rows can move or
        // be removed while the request is pending.
        val slot = getItem(position) as AdSpace
        FlowAd(acTi, "AD_LIST_DETAIL", platForm, placeCode, true, 1, object : FlowAdListener {
            override fun onADLoad(viewList: MutableList<View>?) {
                // With no views the slot stays empty and its row stays hidden.
                if (viewList.isNullOrEmpty()) {
                    return
                }

                // The AdSpace was captured when the request was made; its current index is looked
                // up when the row is refreshed.
                val adSpace = slot
                // Only the first returned view is used.
                adSpace.view = viewList[0]
                if (platForm == "SG") {
                    // key stores the place code only for the "SG" platform.
                    adSpace.key = placeCode
                }
                // The refresh waits 500 ms. The Handler uses the Looper of the thread running this
                // callback, and at refresh time the row is found by identity. A slot removed in
                // the meantime is skipped.
                Handler().postDelayed({
                    val index = anylist.indexOfFirst { it === slot }
                    if (index >= 0) notifyItemChanged(index)
                }, 500)

            }

            // When no ad is returned nothing happens, so the row stays hidden until it is bound
            // again.
            override fun onNoAD(error: String?) {

            }

            override fun onAdLess(count: Int) {
            }

            // Each map key is an ad view, and its value pairs a creative button with a dislike
            // view. If a value holds several pairs, the last one wins.
            override fun onTTAdLoad(mAdViewList: Map<android.view.View, Map<Button, ImageView>>?) {
                if (mAdViewList.isNullOrEmpty()) {
                    return
                }
                val adList = mutableListOf<AdSpace>()
                for ((k, v) in mAdViewList) {
                    AdSpace().apply {
                        view = k
                        v?.forEach {
                            createButton = it.key
                            disLike = it.value
                        }
                        adList.add(this)
                    }
                }
                // adList has at least one element because the map was checked as non-empty. Only
                // the first built slot fills the requested one.
                slot.view = adList[0].view
                slot.createButton = adList[0].createButton
                // The place code is carried on the button's tag and becomes adv_code in the
                // reports from bindClickAndShow.
                slot.createButton!!.tag = placeCode
                slot.disLike = adList[0].disLike
                // Unlike onADLoad, the row here is refreshed at once, without a delay.
                val index = anylist.indexOfFirst { it === slot }
                if (index >= 0) notifyItemChanged(index)
            }

            override fun onADShow(msg: String?) {
                val adInfo = AdvInfo()
                // msg is split on "-": the first piece is the platform, the second the name and
                // the last the code. "A-B-C" gives platform A, name B and code C, while "A-B"
                // gives B as both name and code. A null msg or fewer than two pieces throws.
                val string = msg!!.split("-")
                adInfo.advName = string[1]
                adInfo.advPlatform = string[0]
                adInfo.adv_code = string[string.size - 1]
                adInfo.advType = "sdk"
                adInfo.fromParent = acTi.getPageName()
                // The field named clickTime holds the show time here, in seconds.
                adInfo.clickTime = System.currentTimeMillis() / 1000
                ListAd.ShowDe(adInfo, BoolenCallBackImp())
            }

            override fun onADClick(msg: String?) {
                val adInfo = AdvInfo()
                // Same parsing of msg as in onADShow.
                val strings = msg!!.split("-")
                adInfo.advName = strings[1]
                adInfo.advPlatform = strings[0]
                adInfo.adv_code = strings[strings.size - 1]
                adInfo.advType = "sdk"
                adInfo.fromParent = acTi.getPageName()
                adInfo.clickTime = System.currentTimeMillis() / 1000
                ListAd.ClickDe(adInfo, BoolenCallBackImp())
                // For "Ym" clicks with a logged-in user, that user's id is passed to YmConfig, and
                // id!! throws if it is null.
                if (strings[0] == "Ym" && AppManager.mUserInfo != null) {
                    YmConfig.setOutUserId(AppManager.mUserInfo.id!!)
                }
                // The click is also recorded through AdClickUtil with the placement name,
                // platform, ad name and a millisecond time.
                AdClickUtil.click(
                        "AD_LIST_DETAIL",
                        strings[0],
                        strings[1],
                        System.currentTimeMillis()
                )
            }
        })
    }

    /**
     *获取广告列表
     */
    private fun currentAd(curPosition: Int) {
        // Repeats the checks and weighted draw of initAd, but as a separate draw, so the entry
        // chosen here can differ from the one that set adIds. When ads are off or not configured,
        // nothing is requested and the row stays hidden.
        if (BaseInit.mAdConfig != null) {
            val adControl = BaseInit.mAdConfig.ad_control
            if (adControl != null && adControl.all == 1 && adControl.AD_LIST_DETAIL == 1) {
                val adConfig = BaseInit.mAdConfig.ad_config
                if (adConfig != null) {
                    val detailList = adConfig.AD_LIST_DETAIL
                    if (detailList != null) {
                        // With several entries the pick is weighted by display_ratio. A single
                        // entry is used directly, and an empty list makes detailList[0] throw.
                        if (detailList.size > 1) {
                            val mAdProbability = IntArray(detailList.size)
                            detailList.forEachIndexed { index, norMalAd ->
                                mAdProbability[index] = norMalAd.display_ratio
                            }
                            val checkPro = Probability.checkPro(mAdProbability)
                            val platForm = detailList[checkPro].adv_definition
                            val placeCode = detailList[checkPro].ad_code
                            requestAdType(platForm, placeCode, detailList[checkPro].guest_status, curPosition)
                        } else {
                            val platForm = detailList[0].adv_definition
                            val placeCode = detailList[0].ad_code
                            requestAdType(platForm, placeCode, detailList[0].guest_status, curPosition)
                        }
                    }
                }
            }
        }
    }

    /***
     * 不喜欢
     */
    private fun bindDislikeCus(
            dislike: android.view.View?, ad: TTFeedAd, position: Int
    ) {
        // With no filter words, neither the dialog nor the dislike click listener is set up.
        val words: List<FilterWord>? = ad.filterWords
        if (words == null || words.isEmpty()) {
            return
        }
        // The dialog is built from the ad's filter words and registered with the ad before it can
        // be shown.
        val mDislikeDialog = acTi.let { DislikeDialog(it, words) }
        ad.getDislikeDialog(mDislikeDialog)
        mDislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
            override fun onItemClick(filterWord: FilterWord) {
                // The row is looked up by its ad, since positions may have shifted since bind time.
                val index = anylist.indexOfFirst { it is AdSpace && it.view?.tag === ad }
                // If no matching row is found, nothing is removed.
                if (index < 0) return
                // Removal shifts every later row down by one. This is why the callbacks find rows
                // by identity instead of by stored positions.
                anylist.removeAt(index)
                notifyItemRemoved(index)
            }
        })
        // dislike!! throws when the slot has no dislike view even though the ad has filter words.
        dislike!!.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                // Each tap opens the same dialog instance built above.
                mDislikeDialog.show()
            }
        })
    }

    /***
     * 点击创意按钮，以及展示事件处理
     */
    private fun bindClickAndShow(
            creativeButton: Button?, holder: Holder, ttFeedAd: TTFeedAd
    ) {
        // The whole row counts as the ad's click area and the creative button as its creative
        // action. Both lists go to registerViewForInteraction.
        val clickViewList: MutableList<android.view.View> = ArrayList()
        clickViewList.add(holder.itemView)
        val creativeViewList: MutableList<android.view.View> = ArrayList()
        // creativeButton!! throws if the slot has no button.
        creativeViewList.add(creativeButton!!)
        // The cast throws ClassCastException if the row's root view is not a ViewGroup.
        ttFeedAd.registerViewForInteraction(
                holder.itemView as ViewGroup, clickViewList, creativeViewList, object :
                TTNativeAd.AdInteractionListener {
            // Plain clicks on the row are not reported here.
            override fun onAdClicked(view: android.view.View, ad: TTNativeAd?) {}

            // Creative clicks are reported with the ad title plus a suffix, the platform fixed to
            // "TT" and the place code read from the button tag.
            override fun onAdCreativeClick(view: android.view.View, ad: TTNativeAd?) {
                ad?.let {
                    val adInfo = AdvInfo()
                    adInfo.advName = it.title + "创意按键"
                    adInfo.advPlatform = "TT"
                    // The tag is the placeCode set in onTTAdLoad, and toString throws if the tag
                    // was never set.
                    adInfo.adv_code = creativeButton.tag.toString()
                    adInfo.advType = "sdk"
                    adInfo.fromParent = acTi.getPageName()
                    adInfo.clickTime = System.currentTimeMillis() / 1000
                    ListAd.ClickDe(adInfo, BoolenCallBackImp())
                    // The creative click is also recorded through AdClickUtil with a millisecond
                    // time.
                    AdClickUtil.click(
                            "AD_LIST_DETAIL",
                            "TT",
                            it.title + "创意按键",
                            System.currentTimeMillis()
                    )
                }
            }

            // Show reports use the plain title, and clickTime holds the show time in seconds.
            override fun onAdShow(ad: TTNativeAd?) {
                ad?.let {
                    val adInfo = AdvInfo()
                    adInfo.advName = it.title
                    adInfo.advPlatform = "TT"
                    adInfo.adv_code = creativeButton.tag.toString()
                    adInfo.advType = "sdk"
                    adInfo.fromParent = acTi.getPageName()
                    adInfo.clickTime = System.currentTimeMillis() / 1000
                    ListAd.ShowDe(adInfo, BoolenCallBackImp())
                }
            }
        })
    }

}
