package com.zenrevo.news.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * 频道页：fragments[i] 的标题为 titles[i]
 */
class LookPageAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    // 频道顺序变化后，页面仍按自身找回
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()
}
