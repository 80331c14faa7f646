/*
 * Feeds a ViewPager2 from a fixed fragment list: each page position maps to the list entry at that
 * index, and the page count is the list size.
 */
package com.elsavex.ybkj10.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class MyPagerAdapter(
    frgManager: FragmentManager,
    private val fragments: List<Fragment>,
    lifecycle: Lifecycle
    ): FragmentStateAdapter(frgManager,lifecycle) {
    override fun createFragment(position: Int): Fragment {
        // Returns the list's own instance, so position must lie within the list.
        return fragments[position]
    }

    override fun getItemCount(): Int = fragments.size
}
