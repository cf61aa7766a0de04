/*
 * Lets the user arrange news channels in a four-column grid with drag support, split into shown
 * and hidden groups. initData loads the saved channel list and sorts each entry into showCat or
 * hideCat by its isShow flag. It then hands both lists to ChannelAdapter along with the
 * ItemTouchHelper attached to the grid. Tapping one of the user's channels records its position
 * and leaves the screen. Both exit paths return that position to the caller as the "position"
 * extra with RESULT_OK.
 */
package com.zenrevo.news.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import com.zenrevo.news.R
import com.zenrevo.news.adapter.ChannelAdapter
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.ChannelEntity
import com.zenrevo.news.wigdet.channel.ItemDragHelperCallback
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_channel_setting.*

class ChannelSettingActivity : BaseActivity() {
    // Position of the last tapped channel; it stays 0 if the user leaves without tapping one.
    var position: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_setting)
        initData()
    }

    // Filled once in initData before the adapter is built, and the adapter receives these same
    // list instances.
    val showCat = arrayListOf<ChannelEntity>()
    val hideCat = arrayListOf<ChannelEntity>()
    private fun initData() {
        var data = listOf<ChannelEntity>()
        // Channels are stored as a JSON list under "SChannel". An empty string leaves both lists
        // empty.
        var cChanelEntitys = SharedPreferencesMgr.getString("SChannel", "")
        if(!cChanelEntitys.isNullOrEmpty()){
            val gson = Gson()
            val listType = object : TypeToken<List<ChannelEntity>>() {}.type
            data = gson.fromJson(cChanelEntitys, listType)
        }
        if(!data.isEmpty()){
            for (item in data){
                if(item.isShow ){
                    showCat.add(item)
                }else{
                    hideCat.add(item)
                }
            }
        }


        val gridLayoutManager = GridLayoutManager(this, 4)
        recyclerView.layoutManager = gridLayoutManager

        val callback = ItemDragHelperCallback()
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(recyclerView)

        val adapter = ChannelAdapter(this, helper, showCat,hideCat)
        //设置分组,每行4个
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter.getItemViewType(position)
                // View types 1 and 3 take one of the four columns, so four of them fit in a row;
                // every other view type spans the full row.
                return if (viewType == 1 || viewType == 3) {
                    1
                } else {
                    4
                }
            }
        }
        recyclerView.adapter = adapter

        adapter.setOnMyChannelItemClickListener(object : ChannelAdapter.OnMyChannelItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Qualified so that it sets the activity's field, because the callback's own
                // parameter is also named position.
                this@ChannelSettingActivity.position = position
                onReturn(view)

            }
        })


    }

    override fun getPageName(): String {
        return "CHANNEL_SETTING_PAGE"
    }

    override fun onReturn(view: View?) {
        setResult(Activity.RESULT_OK, Intent().putExtra("position", position))
        super.onReturn(view)
    }

    override fun onBackPressed() {
        // Back sets the same result as onReturn, so the caller gets the position however the
        // screen is left.
        setResult(Activity.RESULT_OK, Intent().putExtra("position", position))
        super.onBackPressed()
    }
}
