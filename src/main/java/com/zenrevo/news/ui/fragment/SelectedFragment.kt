/*
 * Shows a pull-to-refresh article feed and reports which articles and ad slots the user has
 * actually seen. lazyLoad runs loadData for the first fetch, and the refresh and load-more
 * listeners call addData. Page numbers for both come from a pool of 1 to 10 drawn in random order,
 * then from the counter nowPage. The isRefresh and isLoadMore flags let only one refresh or
 * load-more run at a time. After new data arrives or scrolling stops, cheShowView works out the
 * visible range and currentShow sends impression reports through Read and ListAd. A scan button,
 * activity results and an EventBus font message drive the other screen actions.
 */
package com.zenrevo.news.ui.fragment

import abb.com.basemodule.ScanActivity
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.SelectedArticle.SelectedArticle
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.interaction.interative.Article.Read
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.adapter.AdSpace
import com.zenrevo.news.adapter.ChoiceAdapter
import com.zenrevo.news.base.BaseFragment
import com.zenrevo.news.entity.ArticleInfo
import com.zenrevo.news.entity.ArticleListInfo
import com.zenrevo.news.ui.activity.ScanResultActivity
import com.zenrevo.news.ui.activity.WebActivity
import com.zenrevo.news.ui.dialog.FontSettingWindow
import com.zenrevo.news.util.AnimTop
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.wigdet.LoadView
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.mr.ad.guest.util.GuestAdInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectedFragment : BaseFragment("SELECTED_SUB_PAGE") {
    private var adapter: ChoiceAdapter? = null
    /**
     * Set by the refresh listener and cleared by either addData callback; while it or isLoadMore
     * is true, both listeners ignore new requests.
     */
    var isRefresh = false
    var isLoadMore = false
    /**
     * Adapter position of the last ad slot reported by currentShow; only this one position is
     * remembered, so an ad is skipped only when it repeats the position of the previous ad report.
     */
    var showIndex = 0
    /**
     * Pool of unused early pages; currentPage removes one random entry per call, so each of 1 to
     * 10 is requested at most once, in random order.
     */
    val firstPage = mutableListOf(1,2,3,4,5,6,7,8,9,10)
    /**
     * Used once the pool is empty; the post-increment in the listeners hands out 11 first and
     * leaves 12 for the next call.
     */
    var nowPage = 11

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_selected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        adapter = ChoiceAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.select_smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (isLoadMore) return
                if (isRefresh) return
                isRefresh = true
                // While the pool has entries a random page from it is used, otherwise the next
                // sequential page.
                addData(if (firstPage.size > 0) currentPage() else nowPage++)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.select_smartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isRefresh) return
                if (isLoadMore) return
                isLoadMore = true
                addData(if (firstPage.size > 0) currentPage() else nowPage++)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    cheShowView()
                }
            }
        })
        AnimTop.initVisibilityAnim( Gravity.TOP ,requireView().findViewById<TextView>(R.id.tv_message))
        requireView().findViewById<ImageView>(R.id.ivScan).setOnClickListener {
            // Request code 500 is the branch in onActivityResult that routes the scanned text.
            startActivityForResult(
                Intent(
                    mContext,
                    ScanActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 500
            )
        }
        // Tapping the network error layout retries the first load.
        requireView().findViewById<View>(R.id.llNetErrorSe).setOnClickListener {
            loadData()
        }
    }

    /**
     * Shared by refresh and load-more; the callbacks use isRefresh and isLoadMore to tell which
     * one started the request, so those flags must be set before this is called.
     */
    private fun addData(page: Int) {
        val classType = ArticleListInfo::class.java
        SelectedArticle.initSelectList(page, classType, object : InterativeCallBack<ArticleListInfo?> {
            override fun onCompelete(tClass: ArticleListInfo?) {
                // When the stored isFinish flag is true, all UI work is skipped and the flags are
                // not cleared, so later refresh and load-more requests stay blocked.
                if (SharedPreferencesMgr.getBoolean("isFinish", false)) return
                if (isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.select_smartRefreshLayout).let { layout ->
                        layout.post {
                            layout.finishRefresh(true)
                        }
                    }
                    val news = tClass!!.data.cache_news_data
                    if (news.isNotEmpty()) {
                        // The list is scrolled to the top before the fetched items go to
                        // updateItem, so the new items are shown from their start; load-more
                        // instead appends through moreItem.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                        adapter!!.updateItem(tClass.data.cache_news_data)
                        requireView().findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
                        // Shows the number of items received, for example 8 when the response
                        // holds 8 news entries.
                        requireView().findViewById<TextView>(R.id.tv_message).text = "已为您更新${tClass.data.cache_news_data.size}条资讯"
                        // After 1000 ms the view is checked again, because the fragment may have
                        // lost its view by then. Visible items are then reported and the banner is
                        // hidden only while the fragment is visible.
                        requireView().findViewById<TextView>(R.id.tv_message).postDelayed({
                            if (view == null) return@postDelayed
                            cheShowView()
                            if (isVisible) requireView().findViewById<TextView>(R.id.tv_message).visibility = View.GONE
                        }, 1000)
                    }
                } else if (isLoadMore) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.select_smartRefreshLayout).finishLoadMore()
                    val news = tClass!!.data.cache_news_data
                    if (news.isNotEmpty()) {
                        adapter!!.moreItem(tClass.data.cache_news_data)
                        cheShowView()
                    }
                }
                // Both flags are cleared whichever branch ran, including when the response list
                // was empty.
                isRefresh = false
                isLoadMore = false
            }

            override fun onError(msg: String?) {
                // On failure only the indicator belonging to the running request is closed, and
                // both flags are cleared so the next pull can start.
                if (isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.select_smartRefreshLayout).finishRefresh(true)
                else if (isLoadMore) requireView().findViewById<SmartRefreshLayout>(R.id.select_smartRefreshLayout).finishLoadMore()
                isRefresh = false
                isLoadMore = false
            }

            override fun onResult(msg: String?) {
            }
        })
    }

    // Takes a random page out of the remaining first pages
    private fun currentPage(): Int {
        // Math.random() is in [0, 1), so after truncation the index is 0 to size minus 1. With 10
        // entries and a random value of 0.37 the index is 3, that entry is returned and removed,
        // and 9 remain.
        val ceil = (Math.random()*firstPage.size).toInt()
        val currentIndex = firstPage[ceil]
        firstPage.removeAt(ceil)
        return currentIndex
    }

    fun refreshData() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        // autoRefresh plays the refresh animation and calls the refresh listener, which leads to
        // addData through the same flag checks as a manual pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.select_smartRefreshLayout).autoRefresh()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Runs when BaseFragment calls lazyLoad.
        loadData()
    }

    /**
     * First load: the error layout is hidden and the loader shown, or the error layout is shown at
     * once when there is no network. This path does not set isRefresh, and it requests page 0 once
     * the pool is empty.
     */
    private fun loadData() {
        requireView().findViewById<View>(R.id.llNetErrorSe).visibility = View.GONE
        requireView().findViewById<LoadView>(R.id.loadingSe).visibility = View.VISIBLE
        if (!NetUtil.isConnected(mContext)) {
            requireView().findViewById<View>(R.id.llNetErrorSe).visibility = View.VISIBLE
            requireView().findViewById<LoadView>(R.id.loadingSe).visibility = View.GONE
            return
        }
        SelectedArticle.initSelectList(
            if (firstPage.size > 0) currentPage() else 0,
            ArticleListInfo::class.java, object : InterativeCallBack<ArticleListInfo?> {
                override fun onCompelete(tClass: ArticleListInfo?) {
                    if (SharedPreferencesMgr.getBoolean("isFinish", false)) return
                    requireView().findViewById<View>(R.id.llNetErrorSe).visibility = View.GONE
                    requireView().findViewById<LoadView>(R.id.loadingSe).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                    val news = tClass!!.data.cache_news_data
                    if (news.isNotEmpty()) {
                        adapter!!.updateItem(tClass.data.cache_news_data)
                        cheShowView()
                    }
                    // Any refresh indicator left open is closed after the items are shown.
                    requireView().findViewById<SmartRefreshLayout>(R.id.select_smartRefreshLayout).finishRefresh(true)
                }

                override fun onError(msg: String?) {
                    // On failure the retry layout is shown unless the isFinish flag is set.
                    if (SharedPreferencesMgr.getBoolean("isFinish", false)) return
                    requireView().findViewById<View>(R.id.llNetErrorSe).visibility = View.VISIBLE
                    requireView().findViewById<LoadView>(R.id.loadingSe).visibility = View.GONE
                }

                override fun onResult(msg: String?) {
                }
            })
    }


    // Reports the items that are at least half visible
    fun cheShowView() {
        // Finds the adapter range to report: the first and last partly visible items are counted
        // only if at least half of each is on screen. Otherwise the nearest completely visible
        // item is used. Only a LinearLayoutManager is handled, and nothing is reported when either
        // edge view is missing.
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        if (layoutManager is LinearLayoutManager) {
            val first = layoutManager.findFirstVisibleItemPosition()
            val end = layoutManager.findLastVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
            val firstComplete = layoutManager.findFirstCompletelyVisibleItemPosition()
            val v1 = layoutManager.findViewByPosition(first)
            val v2 = layoutManager.findViewByPosition(end)
            if (v1 != null && v2 != null) {
                // Part of the first item scrolled above the top: height 200 and bottom 60 give
                // 140/200 = 0.7, over half hidden, so the range starts at the first completely
                // visible item.
                val scale1 = (v1.height - v1.bottom).toFloat() / v1.height
                val startNum = if (v1.top == 0 || scale1 <= 0.5) first else {
                    firstComplete
                }
                // Part of the last item inside the list: list height 1000 and an item of height
                // 200 with bottom 1100 give (200 − 1100 + 1000)/200 = 0.5, so that item is
                // included.
                val scale2 = (v2.height - v2.bottom + requireView().findViewById<RecyclerView>(R.id.recyclerView).measuredHeight).toFloat() / v2.height
                val endNum = if (scale2 >= 0.5) end else lastVisibleItem
                currentShow(startNum, endNum)
            }
        }
    }

    /**
     * Articles are reported once each, because isKeep is set the first time they fall in the
     * range. They are gathered into one batch for Read.Show, which is called even when the batch
     * is empty. Ad slots are reported one by one through ListAd.Show.
     */
    private fun currentShow(startNum: Int, endNum: Int) {
        val list: MutableList<com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo> = mutableListOf()
        for (i in startNum..endNum) {
            val item = adapter!!.getItem(i)
            if (item is ArticleInfo) {
                if (!item.isKeep) {
                    item.isKeep = true
                    val mArticleInfo = com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo()
                    mArticleInfo.type = "show"
                    mArticleInfo.id = item.id.toString()
                    mArticleInfo.title = item.title
                    mArticleInfo.fromParent = getSubPageName()
                    // Show time in whole seconds since the epoch; clickTime stays 0 for a show
                    // event.
                    mArticleInfo.showTime = System.currentTimeMillis() / 1000
                    mArticleInfo.clickTime = 0
                    list.add(mArticleInfo)
                }
            } else if (item is AdSpace) {
                // An ad slot already recorded in showIndex is skipped; the loop goes on with the
                // next item.
                if (showIndex == i) continue
                showIndex = i
                val tag = item.view?.tag
                // Only ads whose view carries a GuestAdInfo tag are reported, but showIndex is
                // updated before this check, even when the tag is missing.
                if (tag != null && tag is GuestAdInfo) {
                    val adv = AdvInfo()
                    adv.advName = tag.title
                    adv.advPlatform = tag.adv_definition
                    adv.advType = "sdk"
                    adv.adv_code = tag.adv_code
                    adv.fromParent = getSubPageName()
                    adv.showTime = System.currentTimeMillis() / 1000
                    ListAd.Show(adv, BoolenCallBackImp())
                }
            }
        }
        Read.Show(list, BoolenCallBackImp())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Code 11 redraws the list. Code 10 opens the font window anchored on layout_font,
                // and choosing a font posts "FontChange", which MessageEventBus below handles.
                11 -> adapter?.notifyDataSetChanged()
                10 -> {
                    val window = FontSettingWindow(mContext)
                    window.setFontClick(object : FontSettingWindow.OnFontItemClick {
                        override fun itemClick(index: Int) {
                            EventBus.getDefault().post("FontChange")
                        }
                    })
                    window.show(requireView().findViewById(R.id.layout_font))
                }
                500 -> {
                    // Scanned text is sent one of three ways. Text that does not start with "http"
                    // goes to ScanResultActivity. An http text containing any listed keyword, such
                    // as one ending in ".apk", is given to the system with ACTION_VIEW. Any other
                    // link opens in WebActivity.
                    val content = data?.extras?.getString("data")!!
                    if (!content.startsWith("http")) {
                        startActivity(Intent(mContext, ScanResultActivity::class.java)
                                .putExtra("Result", content)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    } else if (content.contains("alipay") || content.contains("wechat") ||
                            content.contains("weixin") || content.contains("qq") ||
                            content.contains("download") || content.contains(".apk")) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content))
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    } else {
                        startActivity(Intent(mContext, WebActivity::class.java)
                                .putExtra(Constant.INTENT_EXTRA_URL, content)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    }
                }
            }
        }
    }

    /**
     * Registered in onViewCreated; runs on the main thread, so the adapter can be redrawn
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun MessageEventBus(message: String) {
        if (!TextUtils.isEmpty(message)) {
            when (message) {
                "FontChange" -> adapter?.notifyDataSetChanged()
            }
        }
    }
}
