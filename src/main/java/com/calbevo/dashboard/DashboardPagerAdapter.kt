/*
 * Pages back through days: position 0 is today and position n is n days earlier, across 3650
 * pages.
 */
package com.calbevo.dashboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class DashboardPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = 3650

    override fun createFragment(position: Int): Fragment {
        return DashboardFragment.newInstance(-position)
    }

}
