/*
 * Feeds a RecyclerView in a video list fragment with a mixed list of video entries and ad slots,
 * plus an optional "last read here" row between the newer and older entries. Ad placement comes
 * from BaseInit.mAdConfig. initAd picks one AD_VIDEO_LIST entry, and findPosition turns it into
 * adIds, which updateItem and moreItem use with a random roll to place empty AdSpace placeholders.
 * Binding an empty AdSpace calls requestAd, whose FlowAd callbacks fill the placeholder and then
 * refresh its row, found by its current adapter position. Past lastReadIndex, adapter positions
 * run one ahead of anylist indices, so getItem, getItemCount, moreItem and adapterPositionOf all
 * apply the same shift.
 */
package com.zenrevo.news.adapter

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Handler
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.BoolenCallBack
import com.zenrevo.interaction.Launcher.AdConfigEntity
import com.zenrevo.interaction.Launcher.Launcher
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.interaction.interative.Article.Read
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.entity.YlVideoInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.article.VideoDetailActivity
import com.zenrevo.news.ui.fragment.VideoListFragment
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.Md5
import com.zenrevo.news.util.Probability
import com.zenrevo.news.util.adsh.AdClickUtil
import com.zenrevo.news.util.vdtool.NumUtil
import com.zenrevo.packlib.ImageLoad
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.mr.ad.FlowAdListener
import com.mr.ad.ads.FlowAd
import com.mr.ad.ttadv.DislikeDialog
import org.jetbrains.anko.textColor
import java.util.Random

/**
 * Built with the owning fragment; init runs initAd so that adIds can be ready before the first
 * batch arrives.
 */
class VideoAdapter(fragment: VideoListFragment) : RecyclerView.Adapter<Holder>() {
    /**
     * The fragment supplies resources, the activity, subPageName for reports and refreshData for
     * the marker row.
     */
    val f = fragment

    /**
     * Uses activity!!, so this throws if the fragment is not attached when the adapter is built.
     */
    private val inflater = LayoutInflater.from(fragment.activity!!)
    /**
     * Holds YlVideoInfo and AdSpace items in display order without the marker row, so an index
     * equals the adapter position only before lastReadIndex.
     */
    private val anylist = mutableListOf<Any>()
    /**
     * Holds the video_ids clicked through this adapter instance; their titles bind gray, and the
     * set lives only in memory.
     */
    private val readMap = mutableSetOf<String>()

    // Position of the "last read here" row; -1 while that row is not shown
    private var lastReadIndex = -1

    private fun makeAdSpace(): AdSpace {
        return AdSpace()
    }

    /**
     * Maps a batch index, as a string such as "3", to a percent chance. Because the roll is
     * random.nextInt(100), which gives 0..99, a value of 100 always inserts an ad and 0 never
     * does.
     */
    private var adIds: MutableMap<String, Int> = mutableMapOf()
    private var adSize = 0

    /**
     * Fetches the config asynchronously. When both the all and AD_OPEN flags are 1, it stores one
     * AD_OPEN entry's ad_code as "OpenCo" and its platform as "OpenDe", or the literal "CS" when
     * guest_status is 1; it does not rebuild adIds.
     */
    private fun loadAdConfig(userId: String) {
        Launcher.getAdvConfig(userId, object : BoolenCallBack {
            override fun onResult(msg: String?) {
            }

            override fun onError(msg: String?) {
            }

            override fun onCompelete(bIsOK: Boolean) {
                if (BaseInit.mAdConfig?.ad_control?.all == 1) {
                    if (BaseInit.mAdConfig?.ad_control?.AD_OPEN == 1) {
                        val mList = BaseInit.mAdConfig?.ad_config?.AD_OPEN
                        if (mList != null) {
                            if (mList.size == 1) {
                                SharedPreferencesMgr.saveString("OpenCo", mList[0].ad_code)
                                if (mList[0].guest_status == 1) {
                                    SharedPreferencesMgr.saveString("OpenDe", "CS")
                                } else {
                                    SharedPreferencesMgr.saveString("OpenDe", mList[0].adv_definition)
                                }
                            } else {
                                // The index comes from Probability.checkPro over the entries'
                                // display_ratio values.
                                val intArr = IntArray(mList.size)
                                mList.forEachIndexed { index, itemObj ->
                                    intArr[index] = itemObj.display_ratio
                                }
                                val index = Probability.checkPro(intArr)
                                SharedPreferencesMgr.saveString("OpenCo", mList[index].ad_code)
                                if (mList[index].guest_status == 1) {
                                    SharedPreferencesMgr.saveString("OpenDe", "CS")
                                } else {
                                    SharedPreferencesMgr.saveString("OpenDe", mList[index].adv_definition)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * When no config is loaded and a user exists, this starts loadAdConfig, but the code below
     * still reads the current (null) config, so adIds stays empty until a later call finds the
     * loaded config.
     */
    private fun initAd() {
        if (BaseInit.mAdConfig == null) {
            if (AppManager.mUserInfo != null) {
                loadAdConfig(SharedPreferencesMgr.getString("UserID", ""))
            }
        }
        if (BaseInit.mAdConfig?.ad_control?.all == 1) {
            if (BaseInit.mAdConfig?.ad_control?.AD_VIDEO_LIST == 1) {
                val mList = BaseInit.mAdConfig?.ad_config?.AD_VIDEO_LIST
                if (mList != null) {
                    adSize = mList.size
                    if (mList.size > 1) {
                        val obj = IntArray(mList.size)
                        mList.forEachIndexed { index, nobj ->
                            obj[index] = nobj.display_ratio
                        }
                        val index = Probability.checkPro(obj)
                        findPosition(mList[index])
                    } else {
                        findPosition(mList[0])
                    }
                }
            }
        }
    }

    /**
     * Example: position "2,5,9" with ad_pro "50,100" gives {"2":50,"5":100,"9":0}. Guest users
     * read guest_position instead of position, and a non-numeric ad_pro part makes toInt throw
     * NumberFormatException.
     */
    private fun findPosition(adc: AdConfigEntity.NorMalAd?) {
        // Cleared first so a null entry leaves no stale slots.
        adIds.clear()
        if (adc == null) return

        val adPro = adc.ad_pro

        val ads = adPro.split(",")

        val positions = if (adc.guest_status == 1) {
            adc.guest_position.split(",")
        } else {
            adc.position.split(",")
        }

        positions.forEachIndexed { index, s ->
            if (adPro.isEmpty()) {
                adIds[s] = 0
            } else if (index >= ads.size) {
                adIds[s] = 0
            } else {
                adIds[s] = ads[index].toInt()
            }
        }
    }

    private var random = Random()

    init {
        initAd()
    }

    /**
     * Types 2 and 3 share the refresh layout; 2 is the marker and 3 is any other item class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(inflater.inflate(
                when (viewType) {
                    0 -> {
                        R.layout.item_home_video
                    }
                    1 -> {
                        R.layout.item_adv_layout
                    }
                    2, 3 -> {
                        R.layout.item_list_last_refresh
                    }
                    else -> {
                        -1
                    }
                }
                , parent, false))
    }

    /**
     * The marker check comes first, so getItem is never called for the marker position.
     */
    override fun getItemViewType(position: Int): Int = if (lastReadIndex == position) 2 else when (getItem(position)) {
        is YlVideoInfo -> {
            0
        }
        is AdSpace -> {
            1
        }
        else -> {
            3
        }
    }


    /**
     * Example with lastReadIndex 4: positions 0-3 read anylist 0-3, position 4 is the marker, and
     * position 5 reads anylist[4].
     */
    fun getItem(position: Int): Any =
            if (lastReadIndex == -1) anylist[position] else if (position > lastReadIndex) anylist[position - 1] else anylist[position]

    /**
     * Adds one row for the marker while it is shown.
     */
    override fun getItemCount(): Int = Math.max(0, if (lastReadIndex == -1) anylist.size else anylist.size + 1)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Holders are recycled, and the ad branch may have hidden this one, so visibility is reset
        // on every bind.
        holder.setVisibility(true)
        when (getItemViewType(position)) {
            0 -> {
                val vdInfo = getItem(position) as YlVideoInfo
                holder.getView<TextView>(R.id.tvVdTitle)?.text = vdInfo.title
                val isRead = if (readMap.contains(vdInfo.video_id)) {
                    R.color.font_gray
                } else {
                    R.color.font_black
                }
                holder.getView<TextView>(R.id.tvVdTitle)?.textColor = f.resources.getColor(isRead)

                // Maps TYPEFACE 0 to 16sp and 1 to 18sp; any other value gives 20sp.
                val setting = SharedPreferencesMgr.getInt("TYPEFACE", 0)
                holder.getView<TextView>(R.id.tvVdTitle)?.apply {
                    when (setting) {
                        0 -> textSize = 16f
                        1 -> textSize = 18f
                        else -> textSize = 20f
                    }
                }

                ImageLoad.loadWithNormal(holder.getView<ImageView>(R.id.ivVdthumb)!!.context,
                        holder.getView(R.id.ivVdthumb)!!, vdInfo.video_cover)
                holder.getView<TextView>(R.id.tvVdViewTime)?.text = NumUtil.getViewTimes(vdInfo.play_num)
                holder.getView<TextView>(R.id.tvVdDuration)?.text = NumUtil.getTimeStrBySecond(vdInfo.duration)
                ImageLoad.loadWithCircle(holder.getView<ImageView>(R.id.ivVdFromImg)!!.context,
                        holder.getView(R.id.ivVdFromImg)!!, vdInfo.media.avatar)
                holder.getView<TextView>(R.id.tvVdAuthorName)?.text = vdInfo.media.name
                holder.itemView.setOnClickListener {
                    getRead(vdInfo, holder)
                }
            }
            1 -> {
                val anyl = getItem(position) as AdSpace
                // Stays null until a requestAd callback fills it.
                val adView = anyl.view
                if (adView != null) {
                    holder.getView<LinearLayout>(R.id.ll_contentAd)?.apply {
                        removeAllViews()
                        (adView.parent as? ViewGroup)?.removeView(adView)
                        addView(adView)

                        // Only ad views tagged with a TTFeedAd get the SDK click and dislike
                        // wiring.
                        val tag = adView.tag
                        if (tag is TTFeedAd) {
                            bindClickAndShow(anyl.createButton, holder, tag)
                            bindDislikeCus(anyl.disLike, tag, position)
                        }
                    }
                } else {
                    // The row stays hidden while it waits. Every bind of an unfilled slot starts a
                    // new request, so rebinding before a callback arrives can request again for
                    // the same slot.
                    holder.setVisibility(false)
                    if (SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
                        currentAd(position)
                    } else {
                        // With IsShowAd false, the request skips the config and uses the literal
                        // "GS" with an empty place code.
                        requestAd("GS", "", position)
                    }
                }
            }
            2 -> {
                // The marker row asks the fragment to reload; type 3 rows get no binding.
                holder.itemView.setOnClickListener {
                    f.refreshData()
                }
            }
        }
    }

    /**
     * Marks the video read and grays the title at once without a rebind. It then builds the detail
     * URL by appending device and network parameters to h5_url, opens VideoDetailActivity, and
     * reports the click.
     */
    private fun getRead(vdInfo: YlVideoInfo, holder: Holder) {
        readMap.add(vdInfo.video_id)
        holder.getView<TextView>(R.id.tvVdTitle)?.textColor = f.resources.getColor(R.color.font_gray)

        val imeiStr = SharedPreferencesMgr.getString("IMEI", "")
        val imeiMd5 = Md5.string2MD5(imeiStr)
        val androidId = Settings.System.getString(f.activity!!.contentResolver,
                Settings.Secure.ANDROID_ID)
        val wifiManager = f.activity!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // Every parameter starts with "&", so h5_url is expected to already carry a query string.
        val url = vdInfo.h5_url + "&imei=$imeiStr&imeimd5=$imeiMd5" +
                "&mac=${wifiInfo.macAddress}&adid=$androidId" +
                "&brand=${android.os.Build.BRAND}&model=${android.os.Build.MODEL}" +
                "&os_ver=${android.os.Build.VERSION.SDK_INT}" +
                "&nt=${NetUtil.netType(f.activity)}" +
                "&telecom=${NetUtil.netTelecom(f.activity)}&pkg_name=com.zenrevo.news" +
                "&w=${f.activity!!.resources.displayMetrics.widthPixels}" +
                "&h=${f.activity!!.resources.displayMetrics.heightPixels}&ver=3.0.0"

        f.startActivity(Intent(f.activity, VideoDetailActivity::class.java)
                .putExtra(Constant.INTENT_EXTRA_URL, url)
                .putExtra(Constant.INTENT_EXTRA_TITLE, vdInfo.title).putExtra(Constant.INTENT_EXTRA_ID, vdInfo.video_id))
        val info = ArticleInfo()
        // The click time is in seconds, and showTime is sent as 0.
        info.clickTime = System.currentTimeMillis() / 1000
        info.showTime = 0
        info.fromParent = f.subPageName
        info.id = vdInfo.video_id
        info.title = vdInfo.title
        info.type = "click"
        Read.ClickVideo(info, BoolenCallBackImp())
    }

    /**
     * Prepends a newer batch. Example: 10 existing items, no marker, 5 videos and adIds {"2":100}
     * give tmpList v0,v1,Ad,v2,v3,v4. That sets lastReadIndex to 6 and notifies 7 rows inserted at
     * 0, the seventh being the marker.
     */
    fun updateItem(data: List<YlVideoInfo>) {
        val tmpList = mutableListOf<Any>()
        data.forEachIndexed { index, vdInfo ->
            if (adIds.containsKey(index.toString())) {
                val adFlag = adIds[index.toString()] ?: 0
                if (adFlag > random.nextInt(100)) {
                    tmpList.add(makeAdSpace())
                }
            }
            // Retried for each item while adIds is empty, so a config that loads partway through a
            // batch can place ads in the rest of that batch.
            if (adIds.isEmpty()) {
                initAd()
            }
            tmpList.add(vdInfo)
        }
        // Computed before lastReadIndex changes: a marker row is new only when none was shown and
        // older items already exist.
        val markerAdded = lastReadIndex == -1 && anylist.isNotEmpty()
        // On the first load anylist is empty, so no marker appears.
        if (anylist.isNotEmpty()) {
            lastReadIndex = tmpList.size
        }
        anylist.addAll(0, tmpList)
        notifyItemRangeInserted(0, if (markerAdded) tmpList.size + 1 else tmpList.size)
    }

    /**
     * Appends an older batch with the same per-batch ad rules.
     */
    fun moreItem(data: List<YlVideoInfo>) {
        val size = anylist.size
        data.forEachIndexed { index, vdInfo ->
            if (adIds.containsKey(index.toString())) {
                val adFlag = adIds[index.toString()] ?: 0
                if (adFlag > random.nextInt(100)) {
                    anylist.add(makeAdSpace())
                }
            }
            if (adIds.isEmpty()) {
                initAd()
            }
            anylist.add(vdInfo)
        }
        if (lastReadIndex != -1) {
            // With a marker, positions past it run one ahead of list indices. Example: 10 items
            // with a marker shown means 11 rows, so new rows start at position 11.
            notifyItemRangeInserted(size + 1, anylist.size - size)
        } else {
            notifyItemRangeInserted(size, anylist.size - size)
        }
    }

    /**
     * A guest_status of 1 swaps the configured platform and code for the literal "GS" and an empty
     * code.
     */
    private fun requestAdType(platForm: String, placeCode: String, type: Int, position: Int) {
        if (type == 1) {
            requestAd("GS", "", position)
        } else {
            requestAd(platForm, placeCode, position)
        }
    }

    /**
     * Searches by identity (===) so that separate AdSpace objects are never confused. Example:
     * with lastReadIndex 3, an item at index 5 sits at position 6; -1 means the item is gone.
     */
    private fun adapterPositionOf(item: Any): Int {
        val index = anylist.indexOfFirst { it === item }
        return if (index == -1 || lastReadIndex == -1 || index < lastReadIndex) index else index + 1
    }

    private fun requestAd(platForm: String, placeCode: String, position: Int) {
        // The slot is captured when the request starts, since positions can shift before a
        // callback arrives; the cast throws ClassCastException if this position is not an AdSpace.
        val target = getItem(position) as AdSpace
        FlowAd(f.context, "AD_VIDEO_LIST", platForm, placeCode, true, 1, object : FlowAdListener {
            override fun onTTAdLoad(map: MutableMap<View, MutableMap<Button, ImageView>>?) {
                // The map goes from ad view to button-to-image pairs; for each view the last pair
                // wins.
                if (map.isNullOrEmpty()) return
                val adList = mutableListOf<AdSpace>()
                map.keys.forEach {
                    val newAd = AdSpace()
                    newAd.view = it
                    val btn = map[it]
                    btn?.forEach { (button, image) ->
                        newAd.createButton = button
                        newAd.disLike = image
                    }
                    adList.add(newAd)
                }

                // Uses the ad slot captured when the request was made.
                // Only the first returned ad view is used.
                val anyl = target
                val item = adList[0]
                anyl.view = item.view
                anyl.createButton = item.createButton
                // The place code rides on the button tag and is read back as adv_code in
                // bindClickAndShow; the !! throws if the SDK gave no button.
                anyl.createButton!!.tag = placeCode
                anyl.disLike = item.disLike
                val cur = adapterPositionOf(anyl)
                if (cur != -1) notifyItemChanged(cur)
            }

            // Uses the first returned view and, for the "SG" platform, keeps the place code in
            // key.
            override fun onADLoad(viewList: MutableList<View>?) {
                if (viewList.isNullOrEmpty()) return

                val anyl = target
                val item = viewList[0]
                anyl.view = item
                if (platForm == "SG") {
                    anyl.key = placeCode
                }
                // The refresh runs 500 ms later on the Handler of the calling thread's Looper, and
                // looks up the slot's position only at that moment.
                val handler = Handler()
                handler.postDelayed({
                    val cur = adapterPositionOf(anyl)
                    if (cur != -1) notifyItemChanged(cur)
                }, 500)
            }

            override fun onNoAD(error: String?) {
            }

            override fun onAdLess(count: Int) {
            }

            // Parses msg split on "-": the first part is the platform, the second the name and the
            // last the code, so "A-B-C" gives A, B, C. msg must be non-null and have at least two
            // parts, or this throws.
            override fun onADClick(msg: String?) {
                val info = AdvInfo()
                val split = msg!!.split("-")
                info.advName = split[1]
                info.advPlatform = split[0]
                info.adv_code = split[split.size - 1]
                info.advType = "sdk"
                info.fromParent = f.subPageName
                info.clickTime = System.currentTimeMillis() / 1000
                ListAd.ClickVideoList(info, BoolenCallBackImp())
                AdClickUtil.click("AD_VIDEO_LIST", split[0], split[1], System.currentTimeMillis())
            }

            // Uses the same "-" format as clicks; the show time goes into clickTime, in seconds.
            override fun onADShow(msg: String?) {
                val info = AdvInfo()
                val split = msg!!.split("-")
                info.advName = split[1]
                info.advPlatform = split[0]
                info.adv_code = split[split.size - 1]
                info.advType = "sdk"
                info.fromParent = f.subPageName
                info.clickTime = System.currentTimeMillis() / 1000
                ListAd.ShowVideoList(info, BoolenCallBackImp())
            }
        })
    }

    /**
     * Picks a config entry again for each slot, so a slot can use a different entry from the one
     * findPosition used for placement.
     */
    private fun currentAd(curPosition: Int) {
        if (BaseInit.mAdConfig?.ad_control?.all == 1) {
            if (BaseInit.mAdConfig?.ad_control?.AD_VIDEO_LIST == 1) {
                val mList = BaseInit.mAdConfig?.ad_config?.AD_VIDEO_LIST
                if (mList != null) {
                    if (mList.size > 1) {
                        val obj = IntArray(mList.size)
                        mList.forEachIndexed { index, nobj ->
                            obj[index] = nobj.display_ratio
                        }
                        val index = Probability.checkPro(obj)
                        val platForm = mList[index].adv_definition
                        val placeId = mList[index].ad_code
                        requestAdType(platForm, placeId, mList[index].guest_status, curPosition)
                    } else {
                        val platForm = mList[0].adv_definition
                        val placeId = mList[0].ad_code
                        requestAdType(platForm, placeId, mList[0].guest_status, curPosition)
                    }
                }
            }
        }
    }

    /**
     * Returns early when the ad has no filter words. The item is captured at bind time and later
     * removed by identity, because the bound position may be stale by the time a word is picked.
     */
    private fun bindDislikeCus(dislike: View?, ad: TTFeedAd, position: Int) {
        val words = ad.filterWords
        if (words == null || words.isEmpty()) {
            return
        }
        val item = getItem(position)
        val dislikeDialog = DislikeDialog(f.activity!!, words)
        ad.getDislikeDialog(dislikeDialog)
        dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
            override fun onItemClick(word: FilterWord) {
                // Converts the item's current position to a list index the same way getItem does,
                // so the marker row is never removed.
                val cur = adapterPositionOf(item)
                if (cur == -1) return
                if (lastReadIndex == -1) {
                    anylist.removeAt(cur)
                } else {
                    // Example with lastReadIndex 5: cur 2 removes index 2 and moves the marker to
                    // 4, while cur 7 removes index 6.
                    if (cur < lastReadIndex) {
                        anylist.removeAt(cur)
                        lastReadIndex--
                    } else {
                        anylist.removeAt(cur - 1)
                    }
                }
                notifyItemRemoved(cur)
            }
        })
        // Throws if the slot has no dislike view.
        dislike!!.setOnClickListener {
            dislikeDialog.show()
        }
    }

    /**
     * Registers the whole row as the click area and the creative button as the creative view; the
     * TT SDK then reports creative clicks and shows to the listener, and both reports read the
     * place code from the button tag.
     */
    private fun bindClickAndShow(mCreativeButton: Button?, holder: Holder, ttFeedAd: TTFeedAd) {
        val clickViewList = ArrayList<View>()
        clickViewList.add(holder.itemView)

        val creativeViewList = ArrayList<View>()
        creativeViewList.add(mCreativeButton!!)

        ttFeedAd.registerViewForInteraction(holder.itemView as ViewGroup, clickViewList, creativeViewList, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: TTNativeAd?) {

            }

            // Reports the ad title with a fixed suffix as the name, both to ListAd and to
            // AdClickUtil.
            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                if (ad != null) {
                    val info = AdvInfo()
                    info.advName = ad.title + "创意按键"
                    info.advPlatform = "TT"
                    info.adv_code = mCreativeButton.tag.toString()
                    info.advType = "sdk"
                    info.fromParent = f.subPageName
                    info.clickTime = System.currentTimeMillis() / 1000
                    ListAd.ClickVideoList(info, BoolenCallBackImp())
                    AdClickUtil.click("AD_VIDEO_LIST", "TT", ad.title + "创意按键", System.currentTimeMillis())
                }
            }

            // Reports the show time in clickTime, in seconds.
            override fun onAdShow(ad: TTNativeAd?) {
                if (ad != null) {
                    val info = AdvInfo()
                    info.advName = ad.title
                    info.advPlatform = "TT"
                    info.adv_code = mCreativeButton.tag.toString()
                    info.advType = "sdk"
                    info.fromParent = f.subPageName
                    info.clickTime = System.currentTimeMillis() / 1000
                    ListAd.ShowVideoList(info, BoolenCallBackImp())
                }
            }
        })
    }
}
