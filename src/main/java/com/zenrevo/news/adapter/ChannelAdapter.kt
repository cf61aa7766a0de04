package com.zenrevo.news.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenrevo.news.R
import com.zenrevo.news.entity.ChannelEntity
import com.zenrevo.news.wigdet.channel.OnDragVHListener
import com.zenrevo.news.wigdet.channel.OnItemMoveListener
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import java.util.Collections

/**
 * 频道管理：0 我的频道标题，1 我的频道，2 推荐频道标题，3 推荐频道。
 * 我的频道长按拖动排序、点 × 移到推荐；点推荐频道加入我的频道。每次改动存入 "SChannel" 并置 "UPDATE"。
 * 我的频道第一个固定，不能拖动或移除。
 */
class ChannelAdapter(
    private val context: Context,
    private val helper: ItemTouchHelper,
    private val myChannels: MutableList<ChannelEntity>,
    private val otherChannels: MutableList<ChannelEntity>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnItemMoveListener {

    private var listener: OnMyChannelItemClickListener? = null

    interface OnMyChannelItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnMyChannelItemClickListener(listener: OnMyChannelItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = myChannels.size + otherChannels.size + 2

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> 0
        position <= myChannels.size -> 1
        position == myChannels.size + 1 -> 2
        else -> 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == 0 || viewType == 2) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_channel_title, parent, false)) {}
        } else {
            MyViewHolder(inflater.inflate(R.layout.item_channel, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> (holder.itemView as TextView).text = "我的频道（长按拖动排序）"
            2 -> (holder.itemView as TextView).text = "推荐频道（点击添加）"
            1 -> {
                val h = holder as MyViewHolder
                h.fixed = position == 1
                h.tvName.text = myChannels[position - 1].catname
                h.tvDel.visibility = if (h.fixed) View.GONE else View.VISIBLE
                h.itemView.setOnClickListener { v ->
                    listener?.onItemClick(v, h.adapterPosition - 1)
                }
                h.itemView.setOnLongClickListener {
                    if (!h.fixed) helper.startDrag(h)
                    true
                }
                h.tvDel.setOnClickListener {
                    val index = h.adapterPosition - 1
                    if (index < 1) return@setOnClickListener
                    val item = myChannels.removeAt(index)
                    item.isShow = false
                    otherChannels.add(0, item)
                    notifyItemMoved(index + 1, myChannels.size + 2)
                    notifyItemChanged(myChannels.size + 2)
                    save()
                }
            }
            3 -> {
                val h = holder as MyViewHolder
                h.fixed = false
                h.tvName.text = otherChannels[position - myChannels.size - 2].catname
                h.tvDel.visibility = View.GONE
                h.itemView.setOnLongClickListener(null)
                h.itemView.setOnClickListener {
                    val index = h.adapterPosition - myChannels.size - 2
                    if (index < 0) return@setOnClickListener
                    val item = otherChannels.removeAt(index)
                    item.isShow = true
                    myChannels.add(item)
                    notifyItemMoved(index + myChannels.size + 1, myChannels.size)
                    notifyItemChanged(myChannels.size)
                    save()
                }
            }
        }
    }

    override fun onItemMove(from: Int, to: Int) {
        if (to < 2 || from < 2) return
        Collections.swap(myChannels, from - 1, to - 1)
        notifyItemMoved(from, to)
        save()
    }

    private fun save() {
        SharedPreferencesMgr.saveString("SChannel", Gson().toJson(myChannels + otherChannels))
        SharedPreferencesMgr.saveBoolean("UPDATE", true)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnDragVHListener {
        val tvName: TextView = itemView.findViewById(R.id.tvChannelName)
        val tvDel: TextView = itemView.findViewById(R.id.tvChannelDel)
        var fixed = false

        fun isFixed(): Boolean = fixed

        override fun onItemSelected() {
            tvName.alpha = 0.6f
        }

        override fun onItemFinish() {
            tvName.alpha = 1f
        }
    }
}
