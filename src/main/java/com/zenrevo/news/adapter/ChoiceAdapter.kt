/*
 * Shows the selected-news feed in a RecyclerView: a header row, article rows with zero, one or
 * three thumbnails, ad rows, and one "refresh" row that marks where the previous load ended.
 * Articles arrive through updateItem (prepended, which places the refresh row) or moreItem
 * (appended); both randomly insert empty AdSpace slots according to the per-index percentages that
 * initAd and findPosition read from BaseInit.mAdConfig. An empty slot is hidden when bound and
 * starts an ad request; when the ad view arrives it is stored in that slot and the row is redrawn.
 * anylist holds the data, while lastReadIndex is an adapter position with no backing entry, so
 * every list-to-position conversion shifts by one at or after it.
 */
package com.zenrevo.news.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenrevo.encryptModule.encryptmodule
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.Launcher.AdConfigEntity
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.interaction.interative.Article.Read
import com.zenrevo.news.Constant
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.entity.ArticleInfo
import com.zenrevo.news.entity.ArticleTitleInfo
import com.zenrevo.news.entity.ShareToInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.ShareCusActivity
import com.zenrevo.news.ui.activity.article.ReadArticleActivity
import com.zenrevo.news.ui.activity.user.LoginActivity
import com.zenrevo.news.ui.dialog.SelectedDialog
import com.zenrevo.news.ui.fragment.SelectedFragment
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.Probability
import com.zenrevo.news.util.adsh.AdClickUtil
import com.zenrevo.packlib.ImageLoad
import com.zenrevo.packlib.SharedPreferencesMgr
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.google.gson.Gson
import com.iBookStar.views.YmConfig
import com.mr.ad.FlowAdListener
import com.mr.ad.ads.FlowAd
import com.mr.ad.ttadv.DislikeDialog

import org.json.JSONObject

import java.util.Random

class ChoiceAdapter(private val fragment: SelectedFragment) : RecyclerView.Adapter<Holder>() {
    /**
     * fragment.activity!! means the adapter must be created while the fragment is attached to an
     * activity.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(fragment.activity!!)
    /**
     * Index 0 is the header (ArticleTitleInfo), followed by ArticleInfo and AdSpace entries. The
     * refresh row is not stored here.
     */
    private val anylist = mutableListOf<Any>()
    /**
     * Ids of articles opened through goRead during this adapter's life. Their titles are drawn in
     * gray.
     */
    private val readMap = mutableSetOf<Int>()
    private var adSize = 0
    /**
     * Adapter position of the refresh row, or -1 before any refresh has placed it. Adapter
     * positions after it are one greater than the matching anylist index.
     */
    private var lastReadIndex = -1
    /**
     * Maps an article's index within a loaded batch, kept as a string, to the percent chance that
     * an ad slot is inserted before it.
     */
    private val adIds = mutableMapOf<String, Int>()
    private val random = Random()

    private fun makeAdSpace(): AdSpace {
        return AdSpace()
    }

    private fun makeVdSpace(): VdSpace {
        return VdSpace()
    }


    /**
     * Runs initAd so that adIds is filled before the first batch reaches updateItem.
     */
    init {
        initAd()
    }

    /**
     * Picks one AD_LIST config entry and derives the ad positions from it. Nothing happens unless
     * the global switch and the AD_LIST switch are both 1. That leaves adIds empty, and updateItem
     * and moreItem then call initAd again.
     */
    private fun initAd() {
        BaseInit.mAdConfig?.let { config ->
            config.ad_control?.let {
                if (it.all == 1 && it.AD_LIST == 1) {
                    config.ad_config?.AD_LIST?.let { list ->
                        adSize = list.size
                        when {
                            list.size > 1 -> {
                                // With several entries, Probability.checkPro receives their
                                // display_ratio values and returns the index of the entry to use.
                                val array = IntArray(list.size)
                                list.forEachIndexed { index, nor ->
                                    array[index] = nor.display_ratio
                                }
                                findPosition(list[Probability.checkPro(array)])
                            }
                            else -> {
                                findPosition(list[0])
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds adIds from one config entry. The position list and ad_pro are paired by index. For
     * example, positions "2,5" with ad_pro "40" give {"2":40, "5":0}. A null entry leaves the map
     * empty.
     */
    private fun findPosition(adc: AdConfigEntity.NorMalAd?) {
        adIds.clear()
        if (adc != null) {
            val adPro = adc.ad_pro.split(",")
            // guest_status 1 selects guest_position instead of position.
            val adPosition = if (adc.guest_status == 1) {
                adc.guest_position.split(",")
            } else {
                adc.position.split(",")
            }
            adPosition.forEachIndexed { index, pre ->
                if (adc.ad_pro.isEmpty()) {
                    adIds[pre] = 0
                } else {
                    if (index >= adPro.size) {
                        adIds[pre] = 0
                    } else {
                        // A non-numeric ad_pro entry makes toInt throw NumberFormatException.
                        adIds[pre] = adPro[index].toInt()
                    }
                }
            }
        }
    }

    /**
     * Types 4, 5 and 6 share the ad container layout, whose ll_contentAd LinearLayout receives the
     * ad view when the row is bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            when (viewType) {
                0 -> inflater.inflate(R.layout.item_selected_title, parent, false)
                1 -> inflater.inflate(R.layout.item_selected_text, parent, false)
                2 -> inflater.inflate(R.layout.item_selected_text_image_1, parent, false)
                3 -> inflater.inflate(R.layout.item_selected_text_image_3, parent, false)
                4, 5, 6 -> inflater.inflate(R.layout.item_adv_layout, parent, false)
                7 -> inflater.inflate(R.layout.item_list_last_refresh, parent, false)
                else -> inflater.inflate(-1, parent, false)
            }
        )

    }

    /**
     * Position 0 is always the header. The refresh row is matched by position before any item is
     * read. Articles are typed by thumbnail count: 0 gives 1, 1–2 give 2, and 3 or more give 3.
     */
    override fun getItemViewType(position: Int): Int {
        var type = 1
        if (position == 0) return 0
        if (lastReadIndex == position) {
            type = 7
        } else {
            type = when (val data = getItem(position)) {
                is ArticleInfo -> {
                    when {
                        data.thumb.isEmpty() -> 1
                        data.thumb.size < 3 -> 2
                        else -> 3
                    }
                }
                is AdSpace -> {
                    4
                }
                is VdSpace -> {
                    5
                }
                else -> 6
            }
        }
        return type
    }

    /**
     * Converts an adapter position to an anylist entry. Once the refresh row exists, later
     * positions are shifted back by one. For example, with lastReadIndex 13, position 14 returns
     * anylist[13]. An empty list returns the Int 0.
     */
    fun getItem(position: Int): Any {
        if (anylist.isEmpty()) return 0
        return when {
            (lastReadIndex == -1) -> {
                if (anylist.isEmpty()) {
                    0
                } else {
                    anylist[position]
                }
            }
            else -> {
                anylist[if (position > lastReadIndex) {//一条的情况下最后刷新
                    position - 1
                } else {
                    position
                }]
            }
        }
    }

    /**
     * Adds one row for the refresh marker once lastReadIndex is set.
     */
    override fun getItemCount(): Int = Math.max(0, if (lastReadIndex == -1) anylist.size ?: 0 else anylist.size + 1)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Holders are recycled, and ad rows hide themselves when they have no view, so every bind
        // first makes the row visible again.
        holder.setVisibility(true)
        when (getItemViewType(position)) {
            0 -> {
                val title = getItem(position) as ArticleTitleInfo
                // The header's msg is drawn in red directly after its title.
                val ssb = SpannableString(title.msg)
                ssb.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF0000")),
                    0,
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.getView<TextView>(R.id.tvSelectedTitle)?.text =
                    TextUtils.concat(title.title, ssb)
                val v = holder.getView<ImageView>(R.id.ivBg)
                ImageLoad.loadWithNormal(fragment.context, v, title.thumb)
                holder.getView<ImageView>(R.id.ivShareTitle)?.setOnClickListener {
                    // The header's share icon opens SelectedDialog rather than the per-article
                    // share flow.
                    SelectedDialog(fragment.context).show()
                }
            }
            1 -> {
                val ar = getItem(position) as ArticleInfo
                holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.text = ar.title
                if (readMap.contains(ar.id)) {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                        ?.setTextColor(fragment.resources.getColor(R.color.font_gray))
                } else {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                        ?.setTextColor(fragment.resources.getColor(R.color.font_black))
                }
                // The TYPEFACE preference chooses the title size: 0, 1 and 2 give 16, 18 and 20
                // sp. Any other value leaves the size the recycled view already had.
                when (SharedPreferencesMgr.getInt("TYPEFACE", 0)) {
                    0 ->
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    1 ->
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    2 -> holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                        ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
                // Tapping anywhere on the row opens the article through goRead.
                holder.itemView.setOnClickListener {
                    goRead(ar, holder)
                }
                // coin_desc is shown in red after txt_desc in the share line.
                val ssb = SpannableString(ar.coin_desc)
                ssb.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF0000")),
                    0,
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.getView<TextView>(R.id.tvSelectedShare)?.text =
                    TextUtils.concat(ar.txt_desc, ssb)
                holder.getView<ImageView>(R.id.ivShareSelected)?.setOnClickListener {
                    goShare(ar)
                }
            }
            2 -> {
                val ar = getItem(position) as ArticleInfo
                holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.text = ar.title
                if (readMap.contains(ar.id)) {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                        ?.setTextColor(fragment.resources.getColor(R.color.font_gray))
                } else {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                        ?.setTextColor(fragment.resources.getColor(R.color.font_black))
                }
                // Type 2 guarantees one or two thumbnails, and only the first is loaded.
                val img1 = holder.getView<ImageView>(R.id.iv_image1)!!
                ImageLoad.loadWithList(
                    img1.context,
                    img1,
                    ar.thumb[0]
                )

                when (SharedPreferencesMgr.getInt("TYPEFACE", 0)) {
                    0 ->
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    1 ->
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    2 -> holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                        ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
                holder.itemView.setOnClickListener {
                    goRead(ar, holder)
                }
                val ssb = SpannableString(ar.coin_desc)
                ssb.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF0000")),
                    0,
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.getView<TextView>(R.id.tvSelectedShare)?.text =
                    TextUtils.concat(ar.txt_desc, ssb)
                holder.getView<ImageView>(R.id.ivShareSelected)?.setOnClickListener {
                    goShare(ar)
                }
            }
            3 -> {
                val ar = getItem(position) as ArticleInfo
                holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)?.text = ar.title
                if (readMap.contains(ar.id)) {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                        ?.setTextColor(fragment.resources.getColor(R.color.font_gray))
                } else {
                    holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                        ?.setTextColor(fragment.resources.getColor(R.color.font_black))
                }
                // Type 3 is chosen only when there are at least three thumbnails, so indexes 0–2
                // exist.
                val img1 = holder.getView<ImageView>(R.id.iv_image1)!!
                ImageLoad.loadWithList(
                    img1.context,
                    img1,
                    ar.thumb[0]
                )
                val img2 = holder.getView<ImageView>(R.id.iv_image2)!!
                ImageLoad.loadWithList(
                    img2.context,
                    img2,
                    ar.thumb[1]
                )
                val img3 = holder.getView<ImageView>(R.id.iv_image3)!!
                ImageLoad.loadWithList(
                    img3.context,
                    img3,
                    ar.thumb[2]
                )
                when (SharedPreferencesMgr.getInt("TYPEFACE", 0)) {
                    0 ->
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    1 ->
                        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    2 -> holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
                        ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
                holder.itemView.setOnClickListener {
                    goRead(ar, holder)
                }
                val ssb = SpannableString(ar.coin_desc)
                ssb.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF0000")),
                    0,
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.getView<TextView>(R.id.tvSelectedShare)?.text =
                    TextUtils.concat(ar.txt_desc, ssb)
                holder.getView<ImageView>(R.id.ivShareSelected)?.setOnClickListener {
                    goShare(ar)
                }
            }
            // An AdSpace that already holds a view is shown. An empty one keeps the row hidden and
            // starts a request whose result fills this same AdSpace.
            4 -> {
                val view = getItem(position) as AdSpace
                if (view.view != null) {
                    val child = view.view
                    holder.getView<LinearLayout>(R.id.ll_contentAd)?.let {
                        it.removeAllViews()
                        // A View can have only one parent, so the ad view is detached from the row
                        // that showed it before being added here.
                        val parent = child?.parent
                        if (parent is ViewGroup) {
                            parent.removeView(child)
                        }
                        it.addView(child)
                        // Only ad views tagged with a TTFeedAd get click, show and dislike
                        // handling.
                        when (val tag = child?.tag) {
                            is TTFeedAd -> {
                                bindClickAndShow(view.createButton, holder, tag)
                                bindDislikeCus(view.disLike, tag, position)
                            }
                            else -> {

                            }
                        }
                    }
                } else {
                    holder.setVisibility(false)
                    // When IsShowAd is true (the default), an ad source is chosen from the config.
                    // Otherwise a "GS" request is made with an empty place code.
                    if (SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
                        currentAd(position)
                    } else {
                        requestAd("GS", "", position)
                    }
                }
            }
            // Uses the same detach-and-attach step as type 4, with no click binding. The row stays
            // hidden while the slot has no view.
            5 -> {
                val view = getItem(position) as VdSpace
                view?.apply {
                    if (view.view != null) {
                        val child = view.view
                        holder.getView<LinearLayout>(R.id.ll_contentAd)?.let {
                            it.removeAllViews()
                            val parent = child?.parent
                            if (parent is ViewGroup) {
                                parent.removeView(child)
                            }
                            it.addView(child)
                        }
                    } else {
                        holder.setVisibility(false)//没有视频信息应该消失id
                    }
                }
            }
            6 -> {
                val view = getItem(position) as RVdSpace
                view?.apply {
                    if (view.view != null) {
                        val child = view.view
                        holder.getView<LinearLayout>(R.id.ll_contentAd)?.let {
                            it.removeAllViews()
                            val parent = child?.parent
                            if (parent is ViewGroup) {
                                parent.removeView(child)
                            }
                            it.addView(child)
                        }
                    } else {
                        holder.setVisibility(false)//没有视频信息应该消失id
                    }
                }
            }
            7 -> {
                // Tapping the refresh row asks the fragment to reload, which reaches updateItem.
                holder.itemView.setOnClickListener {
                    fragment.refreshData()
                }
            }
        }
    }

    /**
     * Marks the article read and grays its title at once, without waiting for a rebind. It then
     * opens ReadArticleActivity with the article's url, title, id and share url. Finally it
     * reports the click through Read.Click with a timestamp in seconds and showTime 0.
     */
    private fun goRead(ar: ArticleInfo, holder: Holder) {
        readMap.add(ar.id)
        holder.getView<TextView>(com.xgkd.xw.R.id.tv_title)
            ?.setTextColor(fragment.resources.getColor(R.color.font_gray))
        fragment.startActivity(
            Intent(
                fragment.activity,
                ReadArticleActivity::class.java
            ).putExtra(
                Constant.INTENT_EXTRA_URL,
                ar.url
            ).putExtra("FROM", fragment.subPageName)
                .putExtra(Constant.INTENT_EXTRA_TITLE, ar.title)
                .putExtra(Constant.INTENT_EXTRA_ID, ar.id)
                .putExtra(Constant.INTENT_EXTRA_SELECTED, ar.url)
                .putExtra(Constant.INTENT_EXTRA_SHARE_URL, ar.share_url)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra(Constant.INTENT_EXTRA_TYPE, "JinXuan")
        )
        val readInfo = com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo()
        readInfo.clickTime = System.currentTimeMillis() / 1000
        readInfo.showTime = 0
        readInfo.fromParent = fragment.subPageName
        readInfo.id = ar.id.toString()
        readInfo.title = ar.title
        readInfo.type = "click"
        Read.Click(readInfo, BoolenCallBackImp())
    }

    /**
     * Without a logged-in user, it opens LoginActivity instead. Otherwise it builds a ShareToInfo
     * whose share_url is the article's share_url plus share_time in seconds and a data parameter.
     * That parameter is the stored token and user profile as JSON, passed through
     * encryptmodule.AesEncode and then UrlEncode. The result is handed to ShareCusActivity as
     * JSON.
     */
    private fun goShare(ar: ArticleInfo) {
        if (AppManager.mUserInfo != null) {
            val shareInfo = ShareToInfo()
            shareInfo.title = "分享到微信/朋友圈赚金币"
            shareInfo.share_id = ar.id
            shareInfo.share_type = "2"
            // Articles without thumbnails share with an empty icon.
            if (ar.thumb.isEmpty()) {
                shareInfo.share_icon = ""
            } else {
                shareInfo.share_icon = ar.thumb[0]
            }
            shareInfo.share_title = ar.title
            val json = JSONObject()
            json.put("token", SharedPreferencesMgr.getString("Token", ""))
            json.put("user_id", AppManager.mUserInfo.id)
            json.put("nickname", AppManager.mUserInfo.nickname)
            json.put("head_image_path", AppManager.mUserInfo.head_image_path)
            json.put("invite_code", AppManager.mUserInfo.invite_code)
            val encodeData: String = encryptmodule.AesEncode(
                LBApplication
                    .getInstance(), json.toString()
            )
            val loginData: String = encryptmodule.UrlEncode(encodeData)
            shareInfo.share_url =
                ar.share_url + "&share_time=" + System.currentTimeMillis() / 1000 +
                        "&data=" + loginData
            shareInfo.webUrl = ar.url
            shareInfo.share_des = ar.title
            shareInfo.share_from = "JinXuan"
            val intent = Intent(
                fragment.activity,
                ShareCusActivity::class.java
            )
            intent.putExtra("ShareTo", Gson().toJson(shareInfo))
            // Request code 10 identifies this share flow in the fragment's onActivityResult.
            fragment.startActivityForResult(intent, 10)
        } else {
            fragment.startActivity(
                Intent(fragment.activity, LoginActivity::class.java)
            )
        }
    }

    /**
     * Prepends a refreshed batch after the header. Ad slots are decided per index within the
     * batch, before the article at that index. For example, 10 articles plus 2 inserted slots give
     * 12 entries.
     */
    fun updateItem(data: List<ArticleInfo>) {
        val mlist: MutableList<Any> = mutableListOf()
        data.forEachIndexed { index, any ->
            if (adIds.containsKey("$index")) {
                if ((adIds["$index"] ?: 0) > random.nextInt(100)) {
                    mlist.add(makeAdSpace())
                }
            }
            mlist.add(any)
        }
        // initAd runs after the batch has been built, so a batch processed with an empty adIds
        // gets no ad slots. Only later batches benefit.
        if (adIds.isEmpty()) {
            initAd()
        }
        if (anylist.isNotEmpty()) {
            val markerAdded = lastReadIndex == -1
            // The header is at 0 and the new entries take positions 1 to mlist.size, so the
            // refresh row goes right after them. With 12 entries, lastReadIndex becomes 13 and
            // older items start at 14.
            lastReadIndex = mlist.size + 1//表示加载更多按钮
            anylist.addAll(1, mlist)
            // On the first refresh the marker row is new as well, so one extra row is reported as
            // inserted. Later refreshes only move the existing marker.
            notifyItemRangeInserted(1, if (markerAdded) mlist.size + 1 else mlist.size)
        } else {
            val info = ArticleTitleInfo()
            BaseInit.mConfigInfoEntity?.let {
                it.jx?.let { jx ->
                    info.title = jx.top_text
                    info.msg = jx.top_unit
                    info.thumb = jx.top_img
                    info.desc = jx.top_info
                }
            }
            // The header must sit at index 0 before addAll(1, ...); without the config's jx section
            // it stays empty.
            anylist.add(0, info)
            anylist.addAll(1, mlist)
            notifyItemRangeInserted(0, mlist.size)
        }
    }

    /**
     * Appends a batch at the end, inserting ad slots the same way as updateItem.
     */
    fun moreItem(data: List<ArticleInfo>) {
        var count = anylist.size
        data.forEachIndexed { index, any ->
            if (adIds.containsKey("$index")) {
                if ((adIds["$index"] ?: 0) > random.nextInt(100)) {
                    anylist.add(makeAdSpace())
                }
            }
            anylist.add(any)
        }
        // When the refresh row exists, the adapter has one more row than anylist, so the inserted
        // range starts one later. For example, with 20 entries before and 5 added, insertion
        // starts at 21 with 5 rows.
        if (lastReadIndex != -1) {
            count += 1
            notifyItemRangeInserted(count, anylist.size + 1 - count)
        } else {
            notifyItemRangeInserted(count, anylist.size - count)
        }
        if (adIds.isEmpty()) {
            initAd()
        }
    }

    /**
     * 获取广告
     */
    private fun requestAdType(platForm: String, placeCode: String, type: Int, position: Int) {
        // type is the entry's guest_status. A value of 1 uses "GS" with no place code, whatever
        // platform the entry names.
        if (type == 1) {
            requestAd("GS", "", position)
        } else {
            requestAd(platForm, placeCode, position)
        }
    }

    /**
     * Finds the entry by identity, not equality, and returns its current adapter position. Indexes
     * at or after lastReadIndex gain one, so with lastReadIndex 13, index 13 maps to position 14.
     * It returns -1 once the entry has been removed.
     */
    private fun adapterPositionOf(item: Any): Int {
        val index = anylist.indexOfFirst { it === item }
        return if (index == -1 || lastReadIndex == -1 || index < lastReadIndex) index else index + 1
    }

    /**
     * 获取广告
     */
    private fun requestAd(platForm: String, placeCode: String, position: Int) {
        // The AdSpace itself is captured, not the position, because loads finish asynchronously
        // and the list can shift or shrink in the meantime. adapterPositionOf finds it again when
        // the ad arrives.
        val target = getItem(position) as AdSpace
        FlowAd(
            fragment.context, "AD_LIST", platForm,
            placeCode, true, 1,
            object : FlowAdListener {
                override fun onAdLess(count: Int) {
                }

                override fun onNoAD(error: String?) {
                }

                // msg is split on "-": part 0 is the platform, part 1 the name, and the last part
                // the code. For example, "A-B-C" gives platform A, name B and code C. With only
                // two parts, the name also becomes the code.
                override fun onADShow(msg: String?) {
                    val info = AdvInfo()
                    val adName = msg!!.split("-")
                    info.advName = adName[1]
                    info.advPlatform = adName[0]
                    info.adv_code = adName[adName.size - 1]
                    info.advType = "sdk"
                    info.fromParent = fragment.subPageName
                    info.clickTime = System.currentTimeMillis() / 1000
                    ListAd.Show(info, BoolenCallBackImp())
                }

                override fun onADLoad(viewList: MutableList<View>?) {
                    // Only the first returned view is used, and it fills the AdSpace that made the
                    // request.
                    if (viewList != null && viewList.isNotEmpty()) {
                        target.let {
                            it.view = viewList[0]
                            // For "SG" ads, the place code is kept in the slot's key.
                            if (platForm == "SG") {
                                it.key = placeCode
                            }
                        }

                        // The redraw of the slot is posted 500 ms later, and skipped if the slot
                        // is no longer in the list.
                        Handler().postDelayed(
                            {
                                val cur = adapterPositionOf(target)
                                if (cur != -1) notifyItemChanged(cur)
                            }, 500
                        )
                    }
                }

                // Builds one AdSpace per returned view. If a view maps to several button/image
                // pairs, the last pair overwrites the others. Only the first result is copied into
                // the target slot.
                override fun onTTAdLoad(map: MutableMap<View, MutableMap<Button, ImageView>>?) {
                    if (map.isNullOrEmpty()) return
                    val viewGroup = mutableListOf<AdSpace>()
                    map.keys.forEach {
                        val adSpace = AdSpace()
                        adSpace.view = it
                        map[it]?.forEach { pre ->
                            adSpace.createButton = pre.key
                            adSpace.disLike = pre.value
                        }
                        viewGroup.add(adSpace)
                    }
                    target.let {
                        var item = it
                        item.view = viewGroup[0].view
                        item.createButton = viewGroup[0].createButton
                        // The place code is stored as the creative button's tag, and
                        // bindClickAndShow later reports it as adv_code.
                        item.createButton!!.tag = placeCode
                        item.disLike = viewGroup[0].disLike
                    }
                    val cur = adapterPositionOf(target)
                    if (cur != -1) notifyItemChanged(cur)
                }

                // Reports the click through ListAd and AdClickUtil with the parsed platform and
                // name. For "Ym" ads, it also passes the logged-in user's id to YmConfig.
                override fun onADClick(msg: String?) {
                    val info = AdvInfo()
                    val adName = msg!!.split("-")
                    info.advName = adName[1]
                    info.advPlatform = adName[0]
                    info.adv_code = adName[adName.size - 1]
                    info.advType = "sdk"
                    info.fromParent = fragment.subPageName
                    info.clickTime = System.currentTimeMillis() / 1000
                    ListAd.Click(info, BoolenCallBackImp())
                    AdClickUtil.click(
                        "AD_LIST",
                        adName[0],
                        adName[1],
                        System.currentTimeMillis()
                    )
                    if (adName[0] == "Ym" && AppManager.mUserInfo != null) {
                        YmConfig.setOutUserId(AppManager.mUserInfo!!.id!!)
                    }
                }
            })
    }


    /**
     * Makes the same config checks as initAd and chooses an entry the same way. This choice is
     * made per request, so it can differ from the entry initAd used for the positions. The chosen
     * entry's platform, code and guest_status go to requestAdType.
     */
    private fun currentAd(curPosiion: Int) {
        BaseInit.mAdConfig?.let {
            it.ad_control?.let { ad_control ->
                if (ad_control.all == 1 && ad_control.AD_LIST == 1) {
                    it.ad_config?.AD_LIST?.let { list ->
                        when {
                            list.size > 1 -> {
                                val array = IntArray(list.size)
                                list.forEachIndexed { index, nor ->
                                    array[index] = nor.display_ratio
                                }
                                val ad = list[Probability.checkPro(array)]
                                requestAdType(
                                    ad.adv_definition, ad.ad_code,
                                    ad.guest_status, curPosiion
                                )
                            }
                            else -> {
                                val ad = list[0]
                                requestAdType(
                                    ad.adv_definition, ad.ad_code,
                                    ad.guest_status, curPosiion
                                )
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * With no filter words, the method returns before the dislike view gets a click listener.
     */
    private fun bindDislikeCus(dislike: View?, ad: TTFeedAd, position: Int) {
        val words = ad.filterWords
        if (words == null || words.isEmpty()) {
            return
        }
        // The item is captured at bind time so that the later removal targets this ad, even if
        // rows above it have changed.
        val item = getItem(position)
        val dislikeDialog = DislikeDialog(fragment.activity!!, words)
        ad.getDislikeDialog(dislikeDialog)
        dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
            // The item's current position is mapped to an anylist index with the same shift as
            // getItem: positions after the refresh row are one ahead.
            override fun onItemClick(filterWord: FilterWord) {
                //用户选择不喜欢原因后，移除广告展示
                val cur = adapterPositionOf(item)
                if (cur == -1) return
                when {
                    lastReadIndex == -1 -> {
                        anylist.removeAt(cur)
                    }
                    cur < lastReadIndex -> {
                        anylist.removeAt(cur)
                        // Removing an entry above the refresh row moves that row up by one, so
                        // lastReadIndex follows it.
                        lastReadIndex--
                    }
                    else -> {
                        anylist.removeAt(cur - 1)
                    }
                }
                notifyItemRemoved(cur)
            }
        })
        // The dislike view is required here once filter words exist.
        dislike!!.setOnClickListener {
            dislikeDialog.show()
        }
    }


    /**
     * 绑定头条广告的点击与展示上报
     */
    private fun bindClickAndShow(
        createButton: Button?,
        holder: Holder,
        ttFeedAd: TTFeedAd
    ) {
        // The whole row reports ordinary clicks, and the creative button alone reports creative
        // clicks.
        val clickActionList = mutableListOf<View>()
        clickActionList.add(holder.itemView)
        val creativeViewList = mutableListOf<View>()
        creativeViewList.add(createButton!!)
        ttFeedAd.registerViewForInteraction(
            holder.itemView as ViewGroup,
            clickActionList,
            creativeViewList,
            object : TTNativeAd.AdInteractionListener {

                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                }

                // Reports a creative-button click under the ad's title with a suffix, on platform
                // "TT", using the place code stored in the button's tag as adv_code.
                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                    if (ad != null) {
                        val info = AdvInfo()
                        info.advName = ad.title + "创意按键"
                        info.advPlatform = "TT"
                        info.adv_code = createButton!!.tag.toString()
                        info.advType = "sdk"
                        info.fromParent = fragment.subPageName
                        info.clickTime = System.currentTimeMillis() / 1000
                        ListAd.Click(info, BoolenCallBackImp())
                        AdClickUtil.click(
                            "AD_LIST",
                            "TT",
                            ad.title + "创意按键",
                            System.currentTimeMillis()
                        )
                    }

                }

                // Reports each impression with the ad title and the same tag-based code. The
                // timestamp is in seconds.
                override fun onAdShow(ad: TTNativeAd?) {
                    if (ad != null) {
                        val info = AdvInfo()
                        info.advName = ad.title
                        info.advPlatform = "TT"
                        info.adv_code = createButton!!.tag.toString()
                        info.advType = "sdk"
                        info.fromParent = fragment.subPageName
                        info.clickTime = System.currentTimeMillis() / 1000
                        ListAd.Show(info, BoolenCallBackImp())
                    }

                }
            })
    }
}
