/*
 * Shows one news channel's article list in a RecyclerView inside a SmartRefreshLayout, and reports
 * which articles and ads the user has actually seen. The first page comes from loadData when
 * lazyLoad runs. Pull-to-refresh and load-more both go through addData, which requests the page
 * behind the stored perPage or nextPage cursor and then updates the adapter. Whenever scrolling
 * stops or new rows arrive, cheShowView works out which rows are at least half on screen, and
 * currentShow sends show events for them. The isRefresh and isLoadMore flags allow one paging
 * request at a time, and the EventBus registration lets font changes redraw the rows.
 */
package com.zenrevo.news.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.LookArticleList.LookArticleList
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.interaction.interative.Article.Read
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.adapter.AdSpace
import com.zenrevo.news.adapter.SpotAdapter
import com.zenrevo.news.base.BaseFragment
import com.zenrevo.news.entity.ArticleLookListInfo
import com.zenrevo.news.util.AnimTop
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.wigdet.LoadView
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.mr.ad.guest.util.GuestAdInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新闻列表

 */
class LookListFragment : BaseFragment("LOOK_LIST_SUB_PAGE") {
    /**
     * Set while a load-more request is in flight. The refresh listener ignores pulls while it is
     * true, and both addData callbacks clear it.
     */
    var isLoadMore: Boolean = false
    /**
     * Set while a refresh request is in flight. The addData callback also reads it to pick its
     * branch, so it must stay true until the response arrives.
     */
    var isRefresh: Boolean = false
    internal var adapter: SpotAdapter? = null
    //当前展示的Position 防止重复展示
    var showIndex = -1
    /**
     * Channel code from the arguments. It is sent to the server only when no paging cursor is
     * known.
     */
    private var mTitleCode = ""
    /**
     * Cursors from the last response: refresh asks for perPage and load-more asks for nextPage.
     * Both start empty, which makes the request fall back to the channel code.
     */
    internal var perPage = ""
    internal var nextPage = ""

    override fun onAttach(context: Context?) {
        // Registering here lets the fragment receive "FontChange" messages as soon as it is
        // attached. Only String events reach MessageEventBus.
        EventBus.getDefault().register(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_looklist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // addData and loadData send this code; lazyLoad fills it again if it is still empty.
        mTitleCode = arguments!!.getString(Constant.ORDER_ID)
        initView()
    }

    private fun initView() {
        adapter = SpotAdapter(this)
        val view = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        view.adapter = adapter
        // Together the two guards make refresh and load-more mutually exclusive. A pull or
        // load-more while either request is running is dropped, so the flags are never both true.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { refreshLayout ->
            if (isLoadMore) return@setOnRefreshListener
            if (isRefresh) return@setOnRefreshListener
            isRefresh = true
            addData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener { refreshLayout ->
            if (isRefresh) return@setOnLoadMoreListener
            if (isLoadMore) return@setOnLoadMoreListener
            isLoadMore = true
            addData()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is computed only once the list settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    cheShowView()
                }
            }
        })

        AnimTop.initVisibilityAnim(Gravity.TOP, requireView().findViewById<TextView>(R.id.tv_message))


        // Tapping the error panel repeats the first-page load, which checks the network again.
        requireView().findViewById<View>(R.id.llNetError).setOnClickListener {
            loadData()
        }


    }

    /**
     * 添加或更新数据
     */
    private fun addData() {

        //下拉刷新
        val perPage = if (isRefresh) this.perPage else nextPage
                // The local perPage shadows the field, so the callback writes the field through
                // this@LookListFragment. With an empty cursor the channel code is sent, and with a
                // cursor the code is sent empty. For example, a refresh with perPage "" asks for
                // the channel's first page by code.
                LookArticleList.getChannelArtList(perPage, if (TextUtils.isEmpty(perPage)) mTitleCode else "", ArticleLookListInfo::class.java,
                object : InterativeCallBack<ArticleLookListInfo> {
                    override fun onCompelete(tClass: ArticleLookListInfo?) {

                        // When the "isFinish" preference is true, the response is dropped before
                        // any view or field is touched.
                        if (SharedPreferencesMgr.getBoolean("isFinish", false)) return
                        this@LookListFragment.perPage = tClass!!.pre_page
                        this@LookListFragment.nextPage = tClass.next_page

                        if (isRefresh) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                            val cache = tClass.cache_news_data
                            // An empty refresh leaves the rows and the banner untouched, though
                            // the spinner was already closed above.
                            if (cache.isNotEmpty()) {
                                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                                adapter!!.updateItem(cache)
                                requireView().findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_message).text = "已为您更新" + tClass.cache_news_data.size + "条资讯"
                                // The banner with the count stays for one second. The exposure
                                // pass runs then, so it measures the list after the new rows are
                                // laid out, and it is skipped if the fragment is no longer
                                // visible.
                                requireView().findViewById<TextView>(R.id.tv_message).postDelayed({
                                    if (isVisible) {
                                        cheShowView()
                                        requireView().findViewById<TextView>(R.id.tv_message).visibility = View.GONE

                                    }
                                }, 1000)
                            }
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                            val cache = tClass.cache_news_data
                            if (cache.isNotEmpty()) {
                                // Appended rows are measured at once, since the user is already at
                                // the end of the list.
                                adapter!!.moreItem(cache)
                                cheShowView()
                            }
                        }
                        isRefresh = false
                        isLoadMore = false
                    }

                    override fun onError(msg: String?) {
                        if (SharedPreferencesMgr.getBoolean("isFinish", false)) return
                        // Only the indicator of the failed request is closed. Then both flags
                        // clear, so the next pull is accepted.
                        if (isRefresh) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                        } else if (isLoadMore) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                        isRefresh = false
                        isLoadMore = false
                    }

                    override fun onResult(msg: String?) {}
                })

    }


    fun refreshData() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        // autoRefresh fires the refresh listener, so this goes through the same guard and addData
        // path as a manual pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    companion object {

        fun newInstance(code: String,  name: String): LookListFragment {
            val lookListFragment = LookListFragment()
            val bundle = Bundle()
            // The channel name is appended to the page name given to the base constructor, so
            // fromParent in every event reads "LOOK_LIST_SUB_PAGE_" followed by the name.
            lookListFragment.subPageName += "_"+name
            bundle.putString(Constant.ORDER_ID, code)
            bundle.putString(Constant.ORDER_TITLE, name)
            lookListFragment.arguments = bundle
            return lookListFragment
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Fills the code from the arguments if onViewCreated has not yet done so.
        if (mTitleCode.isEmpty()) mTitleCode = arguments!!.getString(Constant.ORDER_ID)
        loadData()
    }

    private fun loadData() {
        requireView().findViewById<View>(R.id.llNetError).visibility = View.GONE
        requireView().findViewById<LoadView>(R.id.loading).visibility = View.VISIBLE
        // When offline, no request is made and the error panel, which retries on tap, replaces the
        // spinner.
        if (!NetUtil.isConnected(mContext)) {
            requireView().findViewById<View>(R.id.llNetError).visibility = View.VISIBLE
            requireView().findViewById<LoadView>(R.id.loading).visibility = View.GONE
            return
        }
        // Always the first page: an empty cursor plus the channel code. Its cursors replace any
        // earlier ones, so later refresh and load-more continue from this page.
        LookArticleList.getChannelArtList("", mTitleCode, ArticleLookListInfo::class.java,
                object : InterativeCallBack<ArticleLookListInfo> {
                    override fun onCompelete(tClass: ArticleLookListInfo?) {
                        if (SharedPreferencesMgr.getBoolean("isFinish", false)) return
                        perPage = tClass!!.pre_page
                        nextPage = tClass.next_page
                        val cache = tClass.cache_news_data
                        if (cache.isNotEmpty()) {
                            adapter!!.updateItem(cache)

                            // The 600 ms delay lets the RecyclerView lay out the new rows before
                            // visibility is measured. The null check skips the pass if the view
                            // was destroyed in the meantime.
                            Handler().postDelayed({
                                if (view != null) cheShowView()
                            }, 600)

                        }
                        requireView().findViewById<View>(R.id.llNetError).visibility = View.GONE
                        requireView().findViewById<LoadView>(R.id.loading).visibility = View.GONE
                    }

                    override fun onError(msg: String?) {
                        if (SharedPreferencesMgr.getBoolean("isFinish", false)) return
                        requireView().findViewById<View>(R.id.llNetError).visibility = View.VISIBLE
                        requireView().findViewById<LoadView>(R.id.loading).visibility = View.GONE

                    }

                    override fun onResult(msg: String?) {}
                })
    }

    /**
     * Finds the rows that are at least half visible and passes that inclusive range to
     * currentShow. Only a LinearLayoutManager is handled, and nothing is reported if the first or
     * last visible row has no view.
     */
    internal fun cheShowView() {

        val mLayoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        if (mLayoutManager is LinearLayoutManager) {
            val manager: LinearLayoutManager
            manager = mLayoutManager
            val findFirstVisibleItemPosition = manager.findFirstVisibleItemPosition()
            val findLastVisibleItemPosition = manager.findLastVisibleItemPosition()
            val fullPosition = manager.findLastCompletelyVisibleItemPosition()
            val fullTopPosition = manager.findFirstCompletelyVisibleItemPosition()
            val topItemView = manager.findViewByPosition(findFirstVisibleItemPosition)
            val bottomItemView = manager.findViewByPosition(findLastVisibleItemPosition)
            if (topItemView != null && bottomItemView != null) {
                // Fraction of the top row hidden above the list. Example: height 200 and bottom 60
                // give (200 - 60) / 200 = 0.7, more than half hidden, so the range starts at the
                // first fully visible row instead.
                val topLarge: Float = (topItemView.height - topItemView.bottom).toFloat() / topItemView.height
                val startNum: Int
                startNum = if (topItemView.top == 0 || topLarge <= 0.5) {
                    findFirstVisibleItemPosition
                } else {
                    fullTopPosition
                }
                // Fraction of the bottom row that lies inside the list. Example: list height 1000,
                // row height 200 and bottom 1080 give (200 - 80) / 200 = 0.6, so that row counts.
                // At bottom 1120 the result is 0.4, and the range ends at the last fully visible
                // row.
                val endLarge: Float = (bottomItemView.height - (bottomItemView.bottom - requireView().findViewById<RecyclerView>(R.id.recyclerView).measuredHeight)).toFloat() / bottomItemView.height
                val endNum: Int
                endNum = if (endLarge >= 0.5) {
                    findLastVisibleItemPosition
                } else {
                    fullPosition
                }
                currentShow(startNum, endNum)
            }
        }
    }

    /**
     * 上报当前内容展示
     */
    private fun currentShow(startNum: Int, endNum: Int) {
        // Article show events are gathered into one batch sent at the end, while each ad is sent
        // as soon as it is found.
        val articleList = ArrayList<ArticleInfo>()
        // The range is inclusive, and if startNum is greater than endNum the loop does not run.
        for (i in startNum..endNum) {
            val item = this.adapter!!.getItem(i)
            if (item is com.zenrevo.news.entity.ArticleInfo) {
                // isKeep is stored on the adapter item itself, so each item object is reported
                // once.
                if (item.isKeep) continue//已展示过继续
                Log.e("TAG", item.title + " " + item.id)
                item.isKeep = true
                val articleInfo = ArticleInfo()
                articleInfo.type = "show"
                articleInfo.id = "" + item.id
                articleInfo.title = item.title
                articleInfo.fromParent = subPageName
                // Times are in whole seconds, and clickTime 0 marks a show rather than a click.
                articleInfo.showTime = System.currentTimeMillis() / 1000
                articleInfo.clickTime = 0L
                articleList.add(articleInfo)
            } else if (item is AdSpace) {
                // Only the last reported ad position is kept. An ad is therefore skipped only when
                // it was the most recent ad reported, and alternating between two ads reports each
                // one again.
                if (showIndex == i) continue//已展示过继续
                showIndex = i
                val view = item.view
                if (view != null) {
                    val tag = view.tag
                    // Only ads whose view carries a GuestAdInfo tag are reported. adv_definition
                    // is sent as the platform, and the type is fixed to "sdk".
                    if (tag != null && tag is GuestAdInfo) {
                        val advInfo = AdvInfo()
                        val gAdInfo = tag as GuestAdInfo
                        advInfo.advName = gAdInfo.title
                        advInfo.advPlatform = gAdInfo.adv_definition
                        advInfo.advType = "sdk"
                        advInfo.adv_code = gAdInfo.adv_code
                        advInfo.fromParent = subPageName
                        advInfo.showTime = System.currentTimeMillis() / 1000
                        ListAd.Show(advInfo, BoolenCallBackImp())
                    }
                }
            }

        }
        // Sent once per pass, even when every article in range was already reported and the list
        // is empty.
        Read.Show(articleList, BoolenCallBackImp())

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 11 with RESULT_OK redraws every row without reloading data.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            adapter?.notifyDataSetChanged()

        }
    }

    /**
     * Runs on the main thread because it touches the adapter. Any other message string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun MessageEventBus(message: String) {
        if (!TextUtils.isEmpty(message)) {
            if (message == "FontChange") {
               adapter?.notifyDataSetChanged()
            }
        }
    }

}
