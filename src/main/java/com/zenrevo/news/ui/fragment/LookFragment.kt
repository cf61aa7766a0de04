/*
 * Shows the news channels as tabs over a ViewPager, one LookListFragment page per entry of
 * Constant.CAT_LIST. After the view is created, initData sets up the retry and channel-setting
 * buttons and, when online, calls loadData, which rebuilds the page and title lists and installs a
 * fresh adapter. When CAT_LIST is empty, initChannel fetches categories, merges them with the list
 * saved under "SChannel", fills CAT_LIST and runs initData again. Returning from
 * ChannelSettingActivity either selects a tab or reloads CAT_LIST from the saved list.
 */
package com.zenrevo.news.ui.fragment

import android.app.Activity
import android.content.Intent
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
import com.zenrevo.news.ui.activity.ChannelSettingActivity
import com.zenrevo.news.base.BaseFragment
import com.zenrevo.news.entity.ChannelEntity
import com.zenrevo.news.entity.ChannelInfo
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_look.*

class LookFragment : BaseFragment("LOOK_SUB_PAGE") {

    private var mLookPageAdapter : LookPageAdapter ?= null
    // Pages are kept across loadData calls so that a channel still in the list keeps its existing
    // fragment; mTitles holds the tab titles in the same order.
    private val mFragmentList = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_look,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData(){
        // Tapping the error panel retries loadData directly, with no connectivity check; loadData
        // hides the panel.
        llNetErrorLook.setOnClickListener { loadData() }
        // 频道管理（布局与视频页共用，只在看点显示）
        tvChannelSetting.visibility = View.VISIBLE
        tvChannelSetting.setOnClickListener { startActivityForResult(Intent(mContext, ChannelSettingActivity::class.java), 1) }
        // Offline at start, only the error panel is shown and no adapter is set.
        if (!NetUtil.isConnected(mContext)){
            llNetErrorLook.visibility = View.VISIBLE
        }else {
            loadData()
        }

    }

    private fun loadData(){

        mTitles.clear()
        val realChannelList = Constant.CAT_LIST
        if (realChannelList.isNotEmpty()){
            val mList = ArrayList<Fragment>()
            val it0 = realChannelList.listIterator()
            for ((index,item) in it0.withIndex()){
                // Reuse an existing page for this channel if there is one
                var isNo = true
                val it = mFragmentList.listIterator()
                for (fragment in it){
                    // A page matches when the ORDER_ID argument it was created with equals the
                    // channel's catid.
                    if (fragment.arguments?.get(Constant.ORDER_ID) == item.catid){
                        mList.add(fragment)
                        isNo = false
                    }
                }
                if (isNo){
                    mList.add(LookListFragment.newInstance(item.catid,item.catname))
                }

                mTitles.add(item.catname)
            }
            mFragmentList.clear()
            mFragmentList.addAll(mList)
        }else{
            // The fetch is asynchronous, so the adapter below is still built, with no titles; the
            // callback re-runs initData once CAT_LIST is filled.
            initChannel()
        }


        mLookPageAdapter = LookPageAdapter(childFragmentManager,mFragmentList,mTitles)
        viewPager.adapter = mLookPageAdapter
        // Keeps every tab's page alive, so switching tabs does not recreate them.
        viewPager.offscreenPageLimit = mTitles.size
        tabLayout.setupWithViewPager(viewPager)
        llNetErrorLook.visibility = View.GONE
    }

    private fun initChannel() {
        Main.getArticleCategory(ChannelInfo::class.java, object : InterativeCallBack<ChannelInfo>{
            override fun onResult(msg: String?) {
            }

            override fun onCompelete(tClass: ChannelInfo?) {
                // When the "isFinish" flag is true, the fetched categories are ignored entirely.
                if (SharedPreferencesMgr.getBoolean("isFinish", false)){
                    return
                }
                val channelStr = SharedPreferencesMgr.getString("SChannel", "")

                val tmpChannelList = ArrayList<ChannelEntity>()

                if(channelStr.isNotEmpty()){

                    tmpChannelList.addAll(Gson().fromJson<List<ChannelEntity>>(channelStr,
                            object : TypeToken<List<ChannelEntity>>() {

                            }.type))

                }

                val resultChannelList = ArrayList<ChannelEntity>()
                // tClass is asserted non-null, so a null result throws here. Every server channel
                // is marked shown, but saved entries reused in the merge keep their own isShow.
                if (tClass!!.data.isNotEmpty()){
                    tClass.data.forEach { it.isShow = true }
                    // Example: saved [A,B,C], server [C,A,D]. With update true the result is
                    // [C,A,D]; otherwise it is [A,C,D], matching by ChannelEntity equality.
                    if (tClass.update){
                        tmpChannelList.clear()
                        resultChannelList.addAll(tClass.data)
                    }else{
                        // Keep the saved order for channels still offered, then append new ones
                        tmpChannelList.forEach {
                            if (tClass.data.contains(it)){
                                resultChannelList.add(it)
                            }
                        }

                        tClass.data.forEach {
                            if (!resultChannelList.contains(it)){
                                resultChannelList.add(it)
                            }
                        }

                    }
                }else{
                    resultChannelList.addAll(tmpChannelList)
                }

                SharedPreferencesMgr.saveString("SChannel", Gson().toJson(resultChannelList))


                resultChannelList.forEach {
                    // Only shown channels whose catname is not "视频" are appended to CAT_LIST,
                    // after whatever it already holds.
                    if (it.isShow && it.catname != "视频"){
                        Constant.CAT_LIST.add(it)
                        SharedPreferencesMgr.saveBoolean("IsVideo", true)
                    }
                }

                // view is null once the fragment's view is gone, so initData, which touches the
                // synthetic views, runs only while the layout exists.
                if (view != null && Constant.CAT_LIST.isNotEmpty()){
                    initData()
                }

            }

            override fun onError(msg: String?) {

            }

        })
    }

    // Forwards a refresh to the currently selected page if it is a LookListFragment; does nothing
    // before any pages exist.
    fun refreshData(){
        if (mFragmentList.isNotEmpty()){
            val tmp = mFragmentList[viewPager.currentItem]
            if (tmp is LookListFragment){
                tmp.refreshData()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, and the request code is not checked.
        if (resultCode == Activity.RESULT_OK){
            val isUpdate = SharedPreferencesMgr.getBoolean("UPDATE", false)
            if (!isUpdate){
                // Without the "UPDATE" flag the channel list is unchanged, so only the tab at the
                // returned "position" (default 0) is selected. data is asserted non-null.
                viewPager.currentItem = data!!.getIntExtra("position",0)
            }else{
                val channelStr = SharedPreferencesMgr.getString("SChannel", "")

                val tmpChannelList = ArrayList<ChannelEntity>()

                if(channelStr.isNotEmpty()){
                    tmpChannelList.addAll(Gson().fromJson<List<ChannelEntity>>(channelStr,
                            object : TypeToken<List<ChannelEntity>>() {

                            }.type))
                }
                // CAT_LIST is rebuilt in the saved order from every shown channel. Unlike
                // initChannel, no channel is excluded by name.
                Constant.CAT_LIST.clear()
                tmpChannelList.forEach {
                    if (it.isShow){
                        Constant.CAT_LIST.add(it)
                    }
                }
                // initData runs loadData, which reuses pages for channels that remain, before the
                // returned position is selected.
                initData()
                viewPager.currentItem = data!!.getIntExtra("position",0)
                // Clearing the flag sends the next return without changes down the tab-selection
                // path.
                SharedPreferencesMgr.saveBoolean("UPDATE",false)
            }
        }
    }

}
