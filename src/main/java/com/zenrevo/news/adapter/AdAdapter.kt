/*
 * Shows feed-ad rows in a RecyclerView, each wrapping an ad view that was built elsewhere,
 * together with its creative button. updateItem wraps one view and button pair in an AdSpace row
 * and records that row's place code. onBindViewHolder moves the row's view into the item layout.
 * When the view's tag holds a TTFeedAd, bindClickAndShow registers listeners that report clicks
 * and impressions through ListAd under the place code current at bind time.
 */
package com.zenrevo.news.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.news.R
import com.zenrevo.news.ui.activity.article.VideoDFragment
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.adsh.AdClickUtil
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import java.util.IdentityHashMap

class AdAdapter(fragment: VideoDFragment) : RecyclerView.Adapter<Holder>() {

    /**
     * Throws a NullPointerException at construction when the fragment is not attached to an
     * activity.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(fragment.activity ?: throw NullPointerException())
    private val anylist = mutableListOf<Any>()
    /**
     * Carries the place code from onBindViewHolder to bindClickAndShow, and is the fallback when a
     * row has no recorded code.
     */
    private var mPlaceCode = ""
    /**
     * Keyed by AdSpace instance identity; cleared together with the rows in clear.
     */
    private val placeCodes = IdentityHashMap<AdSpace, String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(inflater.inflate(R.layout.item_adv_layout, parent, false))

    fun getItem(position: Int): Any = anylist[position]

    override fun getItemCount() = Math.max(0, anylist.size)

    fun clear() {
        anylist.clear()
        placeCodes.clear()
        notifyDataSetChanged()
    }

    /**
     * Builds exactly one row: if the map has several entries, the view and button from the last
     * one iterated are kept and the ImageView values are ignored. An empty map still adds a row
     * with a null view, which binds as a hidden item.
     */
    fun updateItem(map: Map<View, Map<Button, ImageView>>, placeCode: String) {
        val am = AdSpace()
        for (view in map.keys) {
            am.view = view
            val buttonMap = map[view]
            buttonMap?.keys?.map {
                am.createButton = it
            }
        }
        // Each row keeps the place code it was added with, which its callbacks report.
        mPlaceCode = placeCode
        placeCodes[am] = placeCode
        anylist.add(am)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val any: Any = getItem(position)
        when (any) {
            is AdSpace -> {
                val view: View? = any.view
                if (view != null) {
                    holder.setVisibility(true)
                    // Restores this row's own place code before binding, so its listeners report
                    // this row and not the row added last.
                    mPlaceCode = placeCodes[any] ?: mPlaceCode
                    val llContentAd: LinearLayout? = holder.getView(R.id.ll_contentAd)
                    llContentAd?.run {
                        // A recycled holder may still contain a previous row's view, so the
                        // container is emptied first.
                        removeAllViews()
                        // A View can have only one parent and addView throws if it already has
                        // one, so the view is detached from wherever it was last shown.
                        val parent = view.parent
                        if (parent != null && parent is ViewGroup) {
                            parent.removeView(view)
                        }
                        addView(view)
                        val tag = view.tag
                        // The tag must hold a TTFeedAd; with no tag the view is shown without
                        // listeners.
                        tag?.let { bindClickAndShow(any.createButton, holder, it as TTFeedAd) }
                    }
                } else {
                    // A row without a view collapses to zero size instead of leaving a gap.
                    holder.setVisibility(false)
                }


            }
        }
    }

    private fun bindClickAndShow(mCreativeButton: Button?, holder: Holder, ttFeedAd: TTFeedAd) {
        // Copied into a local so this bind's listeners keep its code after later binds change
        // mPlaceCode.
        val placeCode = mPlaceCode
        val clickViewList: MutableList<View> = ArrayList()
        clickViewList.add(holder.itemView)
        val creativeViewList: MutableList<View> = ArrayList()
        // The whole item registers for ordinary clicks and the button for creative clicks; a row
        // without a button throws here.
        creativeViewList.add(mCreativeButton ?: throw NullPointerException())
        ttFeedAd.registerViewForInteraction(holder.itemView as ViewGroup, clickViewList, creativeViewList, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: TTNativeAd?) {}
            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                if (ad != null) {
                    val advInfo = AdvInfo()
                    advInfo.advName = ad.title + "创意按键"
                    advInfo.advPlatform = "TT"
                    advInfo.adv_code = placeCode
                    advInfo.advType = "sdk"
                    advInfo.fromParent = "视频播放完成"
                    // Reported times are in seconds, while AdClickUtil gets milliseconds, so
                    // 1,700,000,000,123 ms is sent as 1,700,000,000.
                    advInfo.clickTime = System.currentTimeMillis() / 1000
                    ListAd.ClickVideoFinish(advInfo, BoolenCallBackImp())
                    AdClickUtil.click("AD_VIDEO_FINISH", "TT", ad.title + "创意按键", System.currentTimeMillis())
                }


            }

            override fun onAdShow(ad: TTNativeAd?) {
                if (ad != null) {
                    val advInfo = AdvInfo()
                    advInfo.advName = ad.title
                    advInfo.advPlatform = "TT"
                    advInfo.adv_code = placeCode
                    advInfo.advType = "sdk"
                    advInfo.fromParent = "视频播放结束"
                    advInfo.showTime = System.currentTimeMillis() / 1000
                    ListAd.ShowVideoFinish(advInfo, BoolenCallBackImp())
                }
            }
        })
    }
}
