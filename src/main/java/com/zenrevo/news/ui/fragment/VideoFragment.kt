/*
 * Shows video channels as tabs, with one VideoListFragment page per channel. Pages come from the
 * channel list cached in Constant.CVD_LIST. When that list is empty, initVdChannel sends an
 * encrypted, signed request, decrypts the reply, fills the list and calls initData again, so
 * loadData then builds the pages. The same call also fetches article categories and merges them
 * with the order saved under "SChannel" to rebuild Constant.CAT_LIST. The request's subscription
 * is kept in mDisposables and cleared in onDestroyView.
 */
package com.zenrevo.news.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Main.Main
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.adapter.LookPageAdapter
import com.zenrevo.news.base.BaseFragment
import com.zenrevo.news.entity.ChannelEntity
import com.zenrevo.news.entity.ChannelInfo
import com.zenrevo.news.entity.YlVideoChannelInfo
import com.zenrevo.news.retro.VideoSingle
import com.zenrevo.news.util.vdtool.SignUtil
import com.zenrevo.news.util.vdtool.YLAES
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_look.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class VideoFragment : BaseFragment("VIDEO_PAGE") {

    /**
     * mFragmentList and mTitles are parallel lists: entry i of each is one channel's page and its
     * tab title, in CVD_LIST order.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()

    private var mLookPageAdapter: LookPageAdapter? = null

    private val mDisposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_look, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onDestroyView() {
        mDisposables.clear()
        super.onDestroyView()
    }

    private fun initData() {
        // The listener is set again each time initData runs, including after channels load, and a
        // tap reruns the whole of loadData.
        llNetErrorLook.setOnClickListener {
            loadData()
        }
        if (NetUtil.isConnected(mContext)) {
            loadData()
        } else {
            // Offline, the error view stays until it is tapped to reload.
            llNetErrorLook.visibility = View.VISIBLE
        }
    }

    fun selectFirst() {
        if (mFragmentList.isNotEmpty()) {
            viewPager.currentItem = 0
            // The tab is selected as well as the pager page, so the tab indicator follows the jump
            // to the first channel.
            tabLayout.getTabAt(0)!!.select()
            val fragment = mFragmentList.get(0)
            if (fragment is VideoListFragment) {
                fragment.refreshData()
            }
        }
    }

    fun refreshData() {
        if (mFragmentList.isNotEmpty()) {
            // The pager's current index also indexes mFragmentList, because the adapter was built
            // from this list in the same order.
            val currentFragment = mFragmentList.get(viewPager.currentItem)

            if (currentFragment is VideoListFragment) {
                currentFragment.refreshData()
            }
        }
    }

    private fun loadData() {
        // Both lists are cleared first, so a reload after an error rebuilds the pages rather than
        // appending duplicate ones.
        mTitles.clear()
        mFragmentList.clear()
        if (Constant.CVD_LIST == null || Constant.CVD_LIST.isEmpty()) {
            initVdChannel()
        } else {
            for (item in Constant.CVD_LIST) {
                val looksIndexFragment: VideoListFragment = VideoListFragment.newInstance(item.id, item.name)
                mFragmentList.add(looksIndexFragment)
                mTitles.add(item.name)
            }
            mLookPageAdapter = LookPageAdapter(childFragmentManager, mFragmentList, mTitles)
            viewPager.adapter = mLookPageAdapter
            // Setting the limit to the channel count keeps every channel page alive rather than
            // rebuilding pages when swiping between them.
            viewPager.offscreenPageLimit = mTitles.size
            tabLayout.setupWithViewPager(viewPager)
        }
        // The error view is hidden even when only the network request has started. A failed
        // request shows it again through onError.
        llNetErrorLook.visibility = View.GONE
    }

    private fun initVdChannel() {
        val params: MutableMap<String, String> = HashMap()
        // The request parameters are empty here, so the payload is only what SignUtil.createParams
        // builds from the context.
        val unEncrptyJsonData = SignUtil.createParams(mContext, params)
        val encodingKey = Constant.VD_APP_TOKEN
        val mYLAES = YLAES(encodingKey)
        //加密data
        val aesData = mYLAES.encrypt(unEncrptyJsonData)
        val timestamp = System.currentTimeMillis()
        // The signature is computed from the app token plus this timestamp together with the
        // encrypted payload, so the same timestamp must be sent in the body.
        val sign = SignUtil.hmacSha256(Constant.VD_APP_TOKEN + timestamp.toString(), aesData)
        // This timestamp is saved under "VD_TIMETEMP" so it can be read back later.
        SharedPreferencesMgr.saveString("VD_TIMETEMP", timestamp.toString())
        val rediusRequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), "{\"access_key\":\"${Constant.VD_APP_KEY}\",\"params\":\"$aesData\",\"timestamp\":\"$timestamp\",\"sign\":\"$sign\"}"
        )
        VideoSingle
            .getInstance(true).getVdChannel(rediusRequestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
                override fun onError(e: Throwable) {
                    llNetErrorLook.visibility = View.VISIBLE
                }
                override fun onComplete() {}
                override fun onNext(t: JsonObject) {
                    try {
                        val gson = Gson()
                        val json = JSONObject(t.toString())
                        // Only a retcode of 200 is handled. Any other code or an empty list
                        // leaves CVD_LIST empty and no pages built, with no retry.
                        if (200 == json.getInt("retcode")) {
                            val resultData2 = json.getString("data")
                            // The reply is decrypted with the same YLAES instance, so it uses the
                            // same VD_APP_TOKEN key as the request.
                            val resultData: String = mYLAES.decrypt(resultData2)
                            if (resultData.isNotEmpty() && resultData != "[]") {
                                val resultArr = JSONArray(resultData)
                                if (resultArr.length() > 0) {
                                    for (i in 0 until resultArr.length()) {
                                        val item = resultArr.optJSONObject(i)
                                        val bean = gson.fromJson(item.toString(), YlVideoChannelInfo::class.java)
                                        Constant.CVD_LIST.add(bean)
                                    }
                                    // initData runs only when at least one channel was added, so
                                    // loadData now finds CVD_LIST non-empty and builds the pages
                                    // instead of requesting again.
                                    initData()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // JSON errors, such as a missing "retcode", are passed to this observer's
                        // own onError, which shows the error view.
                        onError(e)
                    }
                }

            })
        // CAT_LIST keeps its entries from this point until onCompelete refills it.
        Main.getArticleCategory(ChannelInfo::class.java, object : InterativeCallBack<ChannelInfo> {
            override fun onError(msg: String?) {
            }

            override fun onResult(msg: String?) {
            }

            // Merge example: saved [A, B] and server [B, C] with update false gives [B, C]. A is
            // dropped because the server no longer lists it. B keeps its saved position and its
            // saved isShow. C is appended with isShow true. With update true, the server list
            // replaces the saved one. With empty server data, the saved list is reused unchanged.
            override fun onCompelete(tClass: ChannelInfo?) {
                val sChannel = SharedPreferencesMgr.getString("SChannel", "")
                val channelList: MutableList<ChannelEntity> = ArrayList()
                if (sChannel.isNotEmpty() && sChannel.isNotEmpty()) {
                    val data = Gson().fromJson<List<ChannelEntity>>(
                        sChannel, object : TypeToken<List<ChannelEntity>>() {}.type
                    )
                    channelList.addAll(data)
                }
                val tempData: MutableList<ChannelEntity> = ArrayList()
                if (tClass!!.data.isNotEmpty()) {
                    for (item in tClass.data) {
                        item.isShow = true
                    }
                    if (tClass.update) {
                        channelList.clear()
                        tempData.addAll(tClass.data)
                    } else {
                        for (item in channelList) {
                            // Membership uses ChannelEntity equality, so the saved instance is
                            // kept, along with its own isShow flag, rather than the server's copy.
                            if (tClass.data.contains(item)) {
                                tempData.add(item)
                            }
                        }
                        for (item in tClass.data) {
                            if (!tempData.contains(item)) {
                                tempData.add(item)
                            }
                        }
                    }
                } else {
                    tempData.addAll(channelList)
                }
                // The merged list is saved before filtering, so hidden channels keep their place
                // in the stored order.
                SharedPreferencesMgr.saveString("SChannel", Gson().toJson(tempData))
                Constant.CAT_LIST.clear()
                for (item in tempData) {
                    // Only channels marked isShow go into CAT_LIST.
                    if (item.isShow) {
                        Constant.CAT_LIST.add(item)
                    }
                }
            }

        })
    }
}
