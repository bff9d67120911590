/*
 * Feeds a fixed, caller-built list of fragments to a ViewPager2. createFragment returns the list's
 * own instance for a position each time instead of building a new one.
 */
package com.elrovex.app.ui.play.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 播放页下方的分页：详情等页面
 */
class PlayViewPagerAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) : FragmentStateAdapter(activity) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
