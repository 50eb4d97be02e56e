/*
 * Shows a three-slot tab strip (previous, current and next) around selectedTabIndex in a list of
 * TabItem, plus a spare slot that appears only while a slide runs. switchTo moves an attached
 * ViewPager with pageListener detached, then calls animateTo. animateTo slides every slot one
 * place and brings the spare slot in with the tab two steps away. When the slide ends, it shifts
 * the index, which rebinds the slots through refreshAllTabs, and placeTabs snaps the slots back to
 * their start positions. The companion lets outside code reach the private switchTo and animateTo.
 */
package com.calbevo.view

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.calbevo.R

class CenteredTabView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Describes one tab: an icon, an idle and a selected tint resource, and a label; bindTab picks
     * the tint by selection state.
     */
    class TabItem(
        @DrawableRes val iconRes: Int,
        @ColorRes val tintIdle: Int,
        @ColorRes val tintSelected: Int,
        @NonNull val text: String
    )

    /**
     * Writes outside 0 until tabs.size are ignored, so with no tabs every write is dropped. Any
     * in-range write, even of the same value, rebinds all three slots.
     */
    var selectedTabPosition: Int
        get() = selectedTabIndex
        set(selectedTabPosition) {
            if (selectedTabPosition < 0 || selectedTabPosition >= tabs.size) return
            selectedTabIndex = selectedTabPosition
            refreshAllTabs()
        }

    private var viewPager: ViewPager? = null
    /**
     * Position in this list is the tab index. addTab does not rebind the slots, so callers refresh
     * or set selectedTabPosition afterwards.
     */
    private val tabs = ArrayList<TabItem>()

    // Views
    private val previousTab: View
    private val currentTab: View
    private val nextTab: View
    /**
     * Used only during animateTo to show the tab entering from an edge; placeTabs hides it again.
     */
    private val additionalTab: View
    private var selectedTabIndex = 0
    private val animationDuration = 150L

    init {
        inflate(context, R.layout.layout_centered_tab_view, this)

        // Set up
        previousTab = findViewById(R.id.layoutTab_previous)
        currentTab = findViewById(R.id.layoutTab_current)
        nextTab = findViewById(R.id.layoutTab_next)
        additionalTab = findViewById(R.id.layoutTab_additional)

        previousTab.setOnClickListener(PreviousTabListener(this))
        currentTab.setOnClickListener(CurrentTabListener(this))
        nextTab.setOnClickListener(NextTabListener(this))
    }

    /**
     * Added to the pager in setupWithViewPager and detached by switchTo around its own
     * setCurrentItem, so that page change is not reported back.
     */
    @NonNull
    private val pageListener = TabPageListener(this)

    fun addTab(
        @DrawableRes iconId: Int, @ColorRes tintIdleId: Int, @ColorRes tintSelectedId: Int,
        @NonNull text: String
    ) {
        tabs.add(TabItem(iconId, tintIdleId, tintSelectedId, text))
    }

    enum class TabPosition {
        PREVIOUS, CURRENT, NEXT
    }

    private fun animateTo(tabIndex: TabPosition) {
        // A running slide on currentTab finishes through its end listener when cancelled, which
        // restores the rest positions before they are read below.
        previousTab.animate().cancel()
        currentTab.animate().cancel()
        nextTab.animate().cancel()
        val width = currentTab.width.toFloat()
        additionalTab.layoutParams.width = width.toInt()
        val previousPositionX = previousTab.x
        val currentPositionX = currentTab.x
        val nextPositionX = nextTab.x
        // For PREVIOUS with index 3, tab 2 slides to the middle, tab 3 to the right, the next slot
        // leaves past the right edge and the spare slot brings tab 1 in from the left. At the end
        // the index is 2 and the rebound slots show tabs 1, 2 and 3. NEXT mirrors this.
        when (tabIndex) {
            CenteredTabView.TabPosition.PREVIOUS -> {
                previousTab.animate().x(currentPositionX).setDuration(animationDuration).start()
                currentTab.animate().x(nextPositionX).setDuration(animationDuration)
                    .setListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // This also runs after a cancel. The setter rebinds all slots for the new
                        // index, then every slot returns to its captured start x.
                        override fun onAnimationEnd(animation: Animator) {
                            selectedTabPosition = selectedTabPosition - 1
                            placeTabs(previousPositionX, currentPositionX, nextPositionX)
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    }).start()
                nextTab.animate().x(this.width.toFloat()).setDuration(animationDuration).start()
                additionalTab.x = -width
                additionalTab.visibility = VISIBLE
                // Before the first tab, getTabAt gives null and bindTab shows the spare slot
                // blank.
                bindTab(additionalTab, getTabAt(selectedTabIndex - 2), false) // (-1)-1 = -2
                additionalTab.animate().x(previousPositionX).setDuration(animationDuration).start()
            }
            CenteredTabView.TabPosition.CURRENT -> {}
            CenteredTabView.TabPosition.NEXT -> {
                previousTab.animate().x(-width).setDuration(animationDuration).start()
                currentTab.animate().x(previousPositionX).setDuration(animationDuration)
                    .setListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            selectedTabPosition = selectedTabPosition + 1
                            placeTabs(previousPositionX, currentPositionX, nextPositionX)
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    }).start()
                nextTab.animate().x(currentPositionX).setDuration(animationDuration).start()
                additionalTab.x = this.width.toFloat()
                additionalTab.visibility = VISIBLE
                bindTab(additionalTab, getTabAt(selectedTabIndex + 2), false) // +1+1 = +2
                additionalTab.animate().x(nextPositionX).setDuration(animationDuration).start()
            }
        }
    }

    fun refreshAllTabs() {
        refreshTab(TabPosition.PREVIOUS)
        refreshTab(TabPosition.CURRENT)
        refreshTab(TabPosition.NEXT)
    }

    /**
     * Returns null for any index outside the list, including every index when the list is empty.
     */
    private fun getTabAt(id: Int): TabItem? {
        if (id < 0 || id >= tabs.size) return null
        return tabs[id]
    }

    private fun getTabFor(tabIndex: TabPosition): TabItem? {
        val id = indexOf(tabIndex)
        return getTabAt(id)
    }

    /**
     * Maps a slot to a list index relative to the selection; at index 0, PREVIOUS gives -1, which
     * getTabAt turns into null.
     */
    private fun indexOf(tabIndex: TabPosition): Int {
        return when (tabIndex) {
            CenteredTabView.TabPosition.PREVIOUS -> selectedTabIndex-1
            CenteredTabView.TabPosition.CURRENT -> selectedTabIndex
            CenteredTabView.TabPosition.NEXT -> selectedTabIndex+1
        }
    }

    private fun switchTo(tabIndex: TabPosition) {
        // Settle a running slide first so the index used below is up to date.
        currentTab.animate().cancel()
        // Stops before any change when that slot has no tab, so the strip cannot move past the
        // first or last tab.
        if (getTabFor(tabIndex) == null) return

        // Disable viewPager listener
        if (viewPager != null) viewPager!!.removeOnPageChangeListener(pageListener)
        // The pager gets the target tab's index, e.g. with index 4, NEXT sets page 5.
        if (viewPager != null) viewPager!!.setCurrentItem(indexOf(tabIndex))
        if (viewPager != null) viewPager!!.addOnPageChangeListener(pageListener)
        animateTo(tabIndex)
    }

    private fun placeTabs(
        previousPositionX: Float,
        currentPositionX: Float,
        nextPositionX: Float
    ) {
        // Positions are set at once so they can be read straight away.
        previousTab.x = previousPositionX
        currentTab.x = currentPositionX
        nextTab.x = nextPositionX
        // Zero-duration animations to the same x supersede any animation still pending on the
        // slots, so they stay at the rest positions.
        previousTab.animate().x(previousPositionX).setDuration(0).start()
        // Clearing the listener keeps a later currentTab animation from running the index-shifting
        // end callback again.
        currentTab.animate().x(currentPositionX).setDuration(0).setListener(null).start()
        nextTab.animate().x(nextPositionX).setDuration(0).start()
        additionalTab.visibility = GONE
    }

    /**
     * One colour, tintSelected or tintIdle, tints both the icon and the label. A null tab makes
     * the icon invisible, so it keeps its space, and empties the label.
     */
    private fun bindTab(root: View, tab: TabItem?, selected: Boolean) {
        if (tab != null) {
            val color =
                ColorStateList.valueOf(ContextCompat.getColor(context, if (selected) tab.tintSelected else tab.tintIdle))
            val icon = root.findViewById<ImageView>(R.id.item_centered_tab_view_icon)
            icon.setImageResource(tab.iconRes)
            icon.imageTintList = color
            icon.visibility = VISIBLE
            val title = root.findViewById<TextView>(R.id.item_centered_tab_view_text)
            title.setTextColor(color)
            title.text = tab.text
        } else {
            val icon = root.findViewById<ImageView>(R.id.item_centered_tab_view_icon)
            icon.visibility = INVISIBLE
            val title = root.findViewById<TextView>(R.id.item_centered_tab_view_text)
            title.text = ""
        }
    }

    private fun refreshTab(tabIndex: TabPosition) {
        val v = when (tabIndex) {
            CenteredTabView.TabPosition.PREVIOUS -> previousTab
            CenteredTabView.TabPosition.CURRENT -> currentTab
            CenteredTabView.TabPosition.NEXT -> nextTab
        }
        bindTab(v, getTabFor(tabIndex), tabIndex == TabPosition.CURRENT)
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager

        viewPager.addOnPageChangeListener(pageListener)
    }

    /**
     * Code outside the class cannot call the private switchTo and animateTo; these functions call
     * them on a given view.
     */
    companion object {
        fun invokeSwitch(view: CenteredTabView, tabIndex: TabPosition) = view.switchTo(tabIndex)

        fun invokeAnimate(view: CenteredTabView, tabIndex: TabPosition) = view.animateTo(tabIndex)
    }
}
