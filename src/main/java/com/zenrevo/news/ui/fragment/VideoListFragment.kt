/*
 * Shows one video channel as a pull-to-refresh list and reports which entries the user has
 * actually seen. Every request (first load, refresh, load more) builds the same encrypted, signed
 * JSON body from a load_type and the channel code. It sends that body through VideoSingle on the
 * io scheduler, then on the main thread decrypts the data field into YlVideoInfo items for
 * VideoAdapter. The isRefresh and isLoadMore flags keep refresh and load-more from running
 * together, and each flag is cleared only when its own request ends. When scrolling stops,
 * cheShowView works out which rows count as shown, and currentShow reports new videos through
 * Read.ShowVideo and ad slots through ListAd.ShowVideoList.
 */
package com.zenrevo.news.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.interaction.interative.Article.Read
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.adapter.AdSpace
import com.zenrevo.news.adapter.VideoAdapter
import com.zenrevo.news.base.BaseFragment
import com.zenrevo.news.entity.YlVideoInfo
import com.zenrevo.news.retro.VideoSingle
import com.zenrevo.news.util.AnimTop
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.vdtool.SignUtil
import com.zenrevo.news.util.vdtool.YLAES
import com.zenrevo.news.wigdet.LoadView
import com.zenrevo.packlib.Logg
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mr.ad.guest.util.GuestAdInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

import java.util.HashMap

/**
 * Reads its channel code from the arguments that newInstance sets; the code is sent as channel_id
 * in every request, and the title is only logged.
 */
class VideoListFragment : BaseFragment("VIDEO_LIST_SUB_PAGE") {

    /**
     * Created in initView, so it is null until the view exists; the response handlers and
     * currentShow dereference it with !!, so they rely on the view having been set up first.
     */
    var adapter: VideoAdapter? = null
    private var mTitleCode = ""
    /**
     * Set by the refresh and load-more listeners and cleared in both onNext and onError of loadNew
     * or loadMore; while either flag is true, both listeners return without starting a request.
     */
    var isLoadMore = false // 是否加载更多
    var isRefresh = false // 是否刷新
    /**
     * Position of the ad slot that currentShow met last, -1 before any; see the ad branch there.
     */
    var showIndex = -1
    /**
     * Holds only the subscription made by loadData, so onDestroyView can cancel the first load;
     * refresh and load-more subscriptions are not kept here.
     */
    private var loadDisposable: Disposable? = null

    companion object {
        /**
         * Builds a fragment for one channel: code becomes the channel_id sent in requests, and
         * name is appended to subPageName, which later fills fromParent in every show report. For
         * name "Sports", subPageName gains the suffix "_Sports".
         */
        fun newInstance(code: String, name: String) =
            VideoListFragment()
                .apply {
                    subPageName += "_" + name
                    arguments = Bundle().apply {
                        putString(Constant.VD_ID, code)
                        putString(Constant.VD_TITLE, name)
                    }
                }
    }

    override fun onAttach(context: Context?) {
        // Registers with EventBus so MessageEventBus can receive String events while the fragment
        // is attached.
        EventBus.getDefault().register(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_looklist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the fragment was created without the VD_ID argument, so newInstance is
        // the expected way to create it.
        mTitleCode = arguments?.getString(Constant.VD_ID)!!
        initView()
    }

    private fun initView() {
        adapter = VideoAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).also { it.adapter = adapter }
        // A pull to refresh is ignored while a load-more is running and the other way round, so at
        // most one of loadNew or loadMore is in flight at a time.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            if (isLoadMore) return@setOnRefreshListener
            if (isRefresh) return@setOnRefreshListener
            isRefresh = true
            loadNew()
        }
        // Mirrors the refresh listener; isLoadMore is cleared again by loadMore's callbacks.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            if (isRefresh) return@setOnLoadMoreListener
            if (isLoadMore) return@setOnLoadMoreListener
            isLoadMore = true
            loadMore()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // Prepares the tv_message banner that loadNew shows after a refresh.
        AnimTop.initVisibilityAnim(48, requireView().findViewById<TextView>(R.id.tv_message))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Visibility is only measured once scrolling settles, so a fling past many rows
                // reports just the rows it stops on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    cheShowView()
                }
            }
        })

        // Tapping the error panel retries the full first load, which shows the spinner again.
        requireView().findViewById<View>(R.id.llNetError).setOnClickListener {
            loadData()
        }
    }

    /**
     * Jumps to the top first so the list starts from its head, then autoRefresh drives the refresh
     * listener, which runs loadNew unless a load is already running.
     */
    fun refreshData() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Fills the channel code again if it is still empty here, so the request does not go out
        // without channel_id.
        if (mTitleCode.isEmpty()) {
            mTitleCode = arguments?.getString(Constant.VD_ID)!!
        }
        loadData()
    }

    private fun loadData() {
        // Resets to the loading state; with no connection it switches straight to the error panel
        // and sends nothing.
        requireView().findViewById<View>(R.id.llNetError).visibility = View.GONE
        requireView().findViewById<LoadView>(R.id.loading).visibility = View.VISIBLE
        if (!NetUtil.isConnected(mContext)) {
            requireView().findViewById<View>(R.id.llNetError).visibility = View.VISIBLE
            requireView().findViewById<LoadView>(R.id.loading).visibility = View.GONE
            return
        }

        // load_type 2 is sent only by the first load; loadMore and loadNew both send 1.
        // SignUtil.createParams turns the map into the parameter string, which is then encrypted
        // by a YLAES built from VD_APP_TOKEN.
        val params = HashMap<String, String>()
        params["load_type"] = "2"
        params["channel_id"] = mTitleCode
        val paramStr = SignUtil.createParams(mContext, params)
        val ylaes = YLAES(Constant.VD_APP_TOKEN)
        val encrypt = ylaes.encrypt(paramStr)
        // One timestamp feeds both the signature key (the token followed by the timestamp) and the
        // timestamp field of the body, so the two always match. It is also saved as VD_TIMETEMP,
        // which every request overwrites.
        val timeStemp = System.currentTimeMillis()
        val sign = SignUtil.hmacSha256(Constant.VD_APP_TOKEN + timeStemp, encrypt)
        SharedPreferencesMgr.saveString("VD_TIMETEMP", timeStemp.toString())
        Logg.e("TAG_VIDEO", "mTitleCode: $mTitleCode")
        Logg.e("TAG_VIDEO", "title: ${arguments!!.getString(Constant.VD_TITLE)}")
        // The body is a JSON object with four string fields: access_key, params (the encrypted
        // parameters), timestamp and sign.
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            "{\"access_key\":\"" + Constant.VD_APP_KEY
                    + "\",\"params\":\"" + encrypt
                    + "\",\"timestamp\":\"" + timeStemp
                    + "\",\"sign\":\"" + sign + "\"}"
        )
        // The call runs on the io scheduler and its callbacks run on the main thread, where the
        // views can be touched.
        VideoSingle.getInstance(true).getVdList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {
                    loadDisposable = d
                }

                override fun onNext(t: JsonObject) {
                    val jsonObject = JSONObject(t.toString())
                    // Only retcode 200 counts as success, and any other code shows the error
                    // panel. The data field is decrypted with the same ylaes instance that
                    // encrypted the request.
                    if (jsonObject.getInt("retcode") == 200) {
                        val dataStr = jsonObject.getString("data")
                        val aes = ylaes.decrypt(dataStr)
                        // An empty result or the literal "[]" leaves the adapter as it was; either
                        // way the spinner and error panel are hidden because the call succeeded.
                        if (aes.isNotEmpty()) {
                            if (aes != "[]") {
                                val array = JSONArray(aes)
                                val infos = arrayListOf<YlVideoInfo>()
                                if (array.length() > 0) {
                                    for (index in 0 until array.length()) {
                                        val jsonObject = array.optJSONObject(index)
                                        // Each array entry is serialized again and parsed by Gson
                                        // into a YlVideoInfo, keeping the server's order.
                                        val ylVideoInfo = Gson().fromJson(jsonObject.toString(), YlVideoInfo::class.java)
                                        infos.add(ylVideoInfo)
                                    }
                                    // The first load hands its items to updateItem, the same call
                                    // loadNew uses, while loadMore uses moreItem.
                                    adapter!!.updateItem(infos)
                                }
                            }
                        }
                        requireView().findViewById<View>(R.id.llNetError).visibility = View.GONE
                        requireView().findViewById<LoadView>(R.id.loading).visibility = View.GONE
                    } else {
                        requireView().findViewById<View>(R.id.llNetError).visibility = View.VISIBLE
                        requireView().findViewById<LoadView>(R.id.loading).visibility = View.GONE
                    }
                }

                override fun onError(e: Throwable) {
                    // Any error from the request replaces the spinner with the retry panel.
                    requireView().findViewById<View>(R.id.llNetError).visibility = View.VISIBLE
                    requireView().findViewById<LoadView>(R.id.loading).visibility = View.GONE
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Fetches the next page with load_type 1; the request body is built exactly as in loadData.
     */
    private fun loadMore() {
        val params = HashMap<String, String>()
        params["load_type"] = "1"
        params["channel_id"] = mTitleCode
        val paramStr = SignUtil.createParams(mContext, params)
        val ylaes = YLAES(Constant.VD_APP_TOKEN)
        val encrypt = ylaes.encrypt(paramStr)
        val timeStemp = System.currentTimeMillis()
        val sign = SignUtil.hmacSha256(Constant.VD_APP_TOKEN + timeStemp, encrypt)
        SharedPreferencesMgr.saveString("VD_TIMETEMP", timeStemp.toString())
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            "{\"access_key\":\"" + Constant.VD_APP_KEY
                    + "\",\"params\":\"" + encrypt
                    + "\",\"timestamp\":\"" + timeStemp
                    + "\",\"sign\":\"" + sign + "\"}"
        )
        VideoSingle.getInstance(true).getVdList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JsonObject) {
                    // The footer and both flags are reset before the response is parsed, so the
                    // list can load again even if the response is unusable; a non-200 retcode
                    // simply adds nothing.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    isRefresh = false
                    isLoadMore = false

                    val jsonObject = JSONObject(t.toString())
                    if (jsonObject.getInt("retcode") == 200) {
                        val dataStr = jsonObject.getString("data")
                        val aes = ylaes.decrypt(dataStr)
                        if (aes.isNotEmpty()) {
                            if (aes != "[]") {
                                val array = JSONArray(aes)
                                val infos = arrayListOf<YlVideoInfo>()
                                if (array.length() > 0) {
                                    for (index in 0 until array.length()) {
                                        val jsonObject = array.optJSONObject(index)
                                        val ylVideoInfo = Gson().fromJson(jsonObject.toString(), YlVideoInfo::class.java)
                                        infos.add(ylVideoInfo)
                                    }
                                    // moreItem receives the new page; the empty and "[]" cases add
                                    // nothing.
                                    adapter!!.moreItem(infos)
                                }
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // On failure the footer is closed and the flags are cleared so the user can
                    // try again; paging shows no error panel.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadMore()
                    isRefresh = false
                    isLoadMore = false
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Pull-to-refresh request. It sends the same parameters as loadMore, load_type 1 and the
     * channel code, but passes the result to updateItem and jumps to the top.
     */
    private fun loadNew() {
        val params = HashMap<String, String>()
        params["load_type"] = "1"
        params["channel_id"] = mTitleCode
        val paramStr = SignUtil.createParams(mContext, params)
        val ylaes = YLAES(Constant.VD_APP_TOKEN)
        val encrypt = ylaes.encrypt(paramStr)
        val timeStemp = System.currentTimeMillis()
        val sign = SignUtil.hmacSha256(Constant.VD_APP_TOKEN + timeStemp, encrypt)
        SharedPreferencesMgr.saveString("VD_TIMETEMP", timeStemp.toString())
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            "{\"access_key\":\"" + Constant.VD_APP_KEY
                    + "\",\"params\":\"" + encrypt
                    + "\",\"timestamp\":\"" + timeStemp
                    + "\",\"sign\":\"" + sign + "\"}"
        )
        VideoSingle.getInstance(true).getVdList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JsonObject) {
                    // The header is closed and the flags are cleared before the response is
                    // checked; finishRefresh is passed true on the error path as well.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                    isRefresh = false
                    isLoadMore = false
                    val jsonObject = JSONObject(t.toString())
                    if (jsonObject.getInt("retcode") == 200) {
                        val dataStr = jsonObject.getString("data")
                        val aes = ylaes.decrypt(dataStr)
                        if (aes.isNotEmpty()) {
                            if (aes != "[]") {
                                val array = JSONArray(aes)
                                val infos = arrayListOf<YlVideoInfo>()
                                if (array.length() > 0) {
                                    for (index in 0 until array.length()) {
                                        val jsonObject = array.optJSONObject(index)
                                        val ylVideoInfo = Gson().fromJson(jsonObject.toString(), YlVideoInfo::class.java)
                                        infos.add(ylVideoInfo)
                                    }
                                    // Scrolls to the top before updating so the new first items
                                    // are the ones in view.
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                                    adapter!!.updateItem(infos)
                                    requireView().findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
                                    // The banner count is the number of parsed items; for example,
                                    // 8 items gives "已为您更新8条资讯".
                                    requireView().findViewById<TextView>(R.id.tv_message).text = "已为您更新${infos.size}条资讯"
                                    // Hides the banner after 1000 ms. isVisible is checked first
                                    // because the fragment may have been hidden or lost its view
                                    // during that second, and requireView throws when there is no
                                    // view.
                                    requireView().findViewById<TextView>(R.id.tv_message).postDelayed({
                                        if (isVisible) {
                                            requireView().findViewById<TextView>(R.id.tv_message).visibility = View.GONE
                                        }
                                    }, 1000)
                                }
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                    isRefresh = false
                    isLoadMore = false
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Decides which rows count as shown once scrolling stops: a partly visible first or last row
     * counts only when at least half of it is on screen.
     */
    private fun cheShowView() {
        val startPosition: Int // 开始显示的位置
        val totalPosition: Int // 结束显示的位置
        val manager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        if (manager is LinearLayoutManager) {
            val firstItemPosition = manager.findFirstVisibleItemPosition()// 获得可视的第一个项目的position
            val lastItemPosition = manager.findLastVisibleItemPosition()// 获得可视的最后一个项目的position
            val lastCompleteVisibleItemPosition: Int =
                manager.findLastCompletelyVisibleItemPosition() // 最后一个完全显示的项目
            val firstCompleteVisibleItemPosition =
                manager.findFirstCompletelyVisibleItemPosition() // 第一个完全显示的项目
            val firstView = manager.findViewByPosition(firstItemPosition)
            val lastView = manager.findViewByPosition(lastItemPosition)
            if (firstView != null && lastView != null) {
                // up is the hidden share of the first row. A row 200 px tall with bottom 60 has
                // 140 px above the top, so up = 0.7 and the first fully visible row is used
                // instead; with bottom 150, up = 0.25 and the partly visible row counts.
                val up = ((firstView.height - firstView.bottom).toFloat() / firstView.height) // 顶部不可见部分的高度占比
                // top == 0 means the row starts exactly at the list's top edge, so it counts
                // whatever up is.
                startPosition = if (firstView.top == 0 || up <= 0.5) {
                    firstItemPosition
                } else {
                    firstCompleteVisibleItemPosition
                }

                val bottomViewHeight =
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).measuredHeight
                // 最后一项可见部分的高度占比
                val lastDownHeight =
                    (lastView.height - (lastView.bottom - bottomViewHeight)).toFloat() / lastView.height

                // Uses the visible share of the last row, measured against the list height. With a
                // list 1000 px high, a 200 px row whose bottom is at 1120 gives (200 - 120) / 200
                // = 0.4, below 0.5, so the last fully visible row ends the range; a bottom at 1040
                // gives 0.8, and the partly visible row counts.
                totalPosition = when {
                    lastDownHeight < 0.5 -> {
                        lastCompleteVisibleItemPosition
                    }
                    else -> {
                        lastItemPosition
                    }
                }
                // Reached only when both edge views exist; otherwise nothing is reported for this
                // scroll.
                currentShow(startPosition, totalPosition)
            }
        }
    }

    /**
     * Walks from startNum to endNum inclusive, collecting new videos into one list and reporting
     * ad slots one by one.
     */
    private fun currentShow(startNum: Int, endNum: Int) {
        val readList = arrayListOf<ArticleInfo>()
        // When startNum is greater than endNum the loop is skipped, but Read.ShowVideo still runs
        // with an empty list, as it also does whenever every visible video was already reported.
        if (startNum <= endNum) {
            var number = startNum
            while (true) {
                val obj = adapter!!.getItem(number)
                if (obj is YlVideoInfo) {
                    // isShow is set on the item object itself, so each video is reported once for
                    // as long as the adapter keeps that object, however often it scrolls back into
                    // view.
                    if (obj.isShow.not()) {
                        obj.isShow = true
                        val articleInfo = ArticleInfo()
                        articleInfo.type = "show"
                        articleInfo.id = obj.video_id
                        articleInfo.title = obj.title
                        articleInfo.fromParent = subPageName
                        // Times are in whole seconds, and clickTime is 0 for a show event.
                        articleInfo.showTime = System.currentTimeMillis() / 1000
                        articleInfo.clickTime = 0
                        readList.add(articleInfo)
                    }
                } else if (obj is AdSpace) {
                    // showIndex keeps the position of the last ad slot reported. Reaching that
                    // same position again skips that slot.
                    val view = if (showIndex == number) null else obj.view
                    // showIndex changes on every ad slot met, so only a slot met twice in a row is
                    // skipped. Example: a pass whose range holds only ad 3 leaves showIndex = 3,
                    // so the next pass that meets ad 3 first skips it. If ads 3 and 7 are both in
                    // range, showIndex alternates between them and each pass reports both.
                    showIndex = number
                    view?.let {
                        // Only a view whose tag is a GuestAdInfo is reported; other ad views still
                        // update showIndex.
                        val guestAdInfo = view.tag
                        if (guestAdInfo != null && guestAdInfo is GuestAdInfo) {
                            val advInfo = AdvInfo()
                            advInfo.advName = guestAdInfo.title
                            advInfo.advPlatform = guestAdInfo.adv_definition
                            advInfo.advType = "sdk"
                            advInfo.adv_code = guestAdInfo.adv_code
                            advInfo.fromParent = subPageName
                            advInfo.showTime = System.currentTimeMillis() / 1000
                            // Each ad is reported in its own call with type "sdk", while videos
                            // are sent together in one list.
                            ListAd.ShowVideoList(advInfo, BoolenCallBackImp())
                        }
                    }
                }
                // Checking before incrementing makes endNum inclusive.
                if (number == endNum) {
                    break
                }
                number++
            }
        }
        Read.ShowVideo(readList, BoolenCallBackImp())
    }

    override fun onDestroyView() {
        // Cancels a first load still in progress, so its callbacks do not run against a destroyed
        // view.
        loadDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 11 combined with RESULT_OK rebinds every row of the list.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs on the main thread, so the adapter can be notified directly; only the "FontChange"
     * message is handled, and it rebinds every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun MessageEventBus(message: String) {
        if (!TextUtils.isEmpty(message)) {
            when (message) {
                "FontChange" -> { // 切换  字号
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

}
