/*
 * Supplies a ViewPager from two parallel lists that addFragment fills together, so page i always
 * pairs fragments[i] with titles[i].
 */
package com.calbevo.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

// Behavior 1: only the current fragment is moved to the resumed state
class FragmentTabsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

    private val fragments = ArrayList<Fragment>()

    private val titles = ArrayList<String?>()

    override fun getCount(): Int {

        return fragments.size
    }

    override fun getItem(i: Int): Fragment {

        val fragment = fragments.get(i)

        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return titles.get(position)
    }

    /**
     * A null title makes getPageTitle return null for that page.
     */
    fun addFragment(fragment: Fragment, title: String? = null) {

        fragments.add(fragment)
        titles.add(title)
    }
}
