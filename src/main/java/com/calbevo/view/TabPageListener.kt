/*
 * Turns ViewPager page selections into tab view animations. When the new page differs from
 * tabView.selectedTabPosition, it calls invokeAnimate with PREVIOUS for a lower index and NEXT
 * otherwise. Only the direction is passed, even for multi-page jumps, and scroll callbacks do
 * nothing.
 */
package com.calbevo.view

import androidx.viewpager.widget.ViewPager

class TabPageListener(private val tabView: CenteredTabView) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        if (tabView.selectedTabPosition != position) {
            CenteredTabView.invokeAnimate(
                tabView,
                if (position < tabView.selectedTabPosition) CenteredTabView.TabPosition.PREVIOUS else CenteredTabView.TabPosition.NEXT
            )
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
