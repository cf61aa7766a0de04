/*
 * Item holder that caches child views looked up by id, and can collapse its item to zero size when
 * hidden.
 */
package com.zenrevo.news.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import java.util.LinkedHashMap

class Holder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    private val viewHolder: MutableMap<Int, View?> = LinkedHashMap()

    fun <T : View> getView(id: Int): T? {
        var view = viewHolder[id]
        // A missing id caches null, which this check treats as uncached, so that lookup repeats on
        // every call.
        if (view == null) {
            view = itemView.findViewById<View>(id)
            viewHolder[id] = view
        }
        return view as T?
    }

    fun setVisibility(isVisible: Boolean) {
        val param = itemView.layoutParams as RecyclerView.LayoutParams
        if (isVisible) {
            param.height = RecyclerView.LayoutParams.WRAP_CONTENT
            param.width = RecyclerView.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            // The size is zeroed as well as the visibility set to GONE, so a hidden row takes up
            // no space in the list.
            param.height = 0
            param.width = 0
        }
        itemView.layoutParams = param
    }

}
