/*
 * Shows a three-page onboarding pager with a dot indicator and Skip/Next buttons, acting as the
 * view half of a presenter pair. Page changes and button taps go to HelpPresenter, which calls
 * back into the HelpView methods here to move pages, redraw dots, swap button states or leave.
 * firstRun and sessionActive are read once in onCreateView and decide both the initial button
 * labels and which presenter method a tap reaches. The presenter arrives only through
 * setPresenter, and calls guarded with ?. do nothing until it is set.
 */
package com.calbevo.activities.help

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import com.calbevo.R
import com.calbevo.base.BaseFragment
import com.calbevo.activities.login.LoginActivity
import com.calbevo.adapters.ImagePagerAdapter
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.util.NavigationHelper

class HelpFragment : BaseFragment(), HelpView {

    @JvmField
    @BindView(R.id.viewPager)
    var viewPager: ViewPager? = null

    @JvmField
    @BindView(R.id.layoutDots)
    var dotsLayout: LinearLayout? = null

    @JvmField
    @BindView(R.id.btn_skip)
    var btnSkip: Button? = null

    @JvmField
    @BindView(R.id.btn_next)
    var btnNext: Button? = null

    /**
     * Layout ids of the pages. Its size is the page count passed to the presenter and the number
     * of dots drawn.
     */
    private lateinit var layouts: IntArray
    private var firstRun = false
    private var sessionActive = false

    private var presenter: HelpPresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_help, container, false
        )

        bindViews(rootView)

        val application = requireActivity().application as CalbevoApplication
        // The session state comes from the stored token.
        firstRun = application.isFirstRun
        // A stored token means a session exists. With a session, Skip closes help; without one,
        // the same button reads as login and opens LoginActivity.
        sessionActive = CalbevoPreferences.getInstance().hasToken()

        if (sessionActive) {
            btnSkip?.setText(R.string.help_button_skip)
        } else {
            btnSkip?.setText(R.string.help_button_login)
        }

        setupViewPager()
        return rootView
    }

    private fun setupViewPager() {
        layouts = intArrayOf(R.layout.activity_help1, R.layout.activity_help2, R.layout.activity_help3)

        val adapter = ImagePagerAdapter(layouts)
        viewPager?.adapter = adapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Dots and button states are refreshed on every selection, including swipes, not
                // only on Next taps.
                presenter?.onPageChanged(position, layouts.size)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        btnSkip?.setOnClickListener {
            if (sessionActive) {
                presenter?.onFinishRequested(firstRun)
            } else {
                presenter?.onLoginRequested()
            }
        }
        btnNext?.setOnClickListener {
            // Passes the index after the current one. On the last of three pages, currentItem 2
            // gives 3, which the presenter treats as finishing rather than paging.
            presenter!!.onNextRequested(viewPager!!.currentItem + 1, layouts.size, firstRun)
        }
    }

    override fun setPresenter(presenter: HelpPresenter) {
        this.presenter = presenter
    }

    override fun openLogin() {
        startActivity(Intent(activity, LoginActivity::class.java))
    }

    /**
     * Writes true under "KeyAppFirstRun" into the application's preferences, and apply() saves it
     * asynchronously.
     */
    override fun markFirstRunComplete() {
        val application = activity?.application as CalbevoApplication
        val preferences = application.preferences
        val editor = preferences?.edit()
        editor?.putBoolean("KeyAppFirstRun", true)
        editor?.apply()
    }

    /**
     * Opens the home screen through NavigationHelper.
     */
    override fun logHelpEvent() {
        NavigationHelper.openHome(requireContext())
    }

    /**
     * Lets content draw under a transparent status bar while keeping layout insets stable.
     */
    override fun setFullscreen() {
        @Suppress("DEPRECATION")
        val window = activity?.window
        @Suppress("DEPRECATION")
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        @Suppress("DEPRECATION")
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        requireActivity().window.statusBarColor = Color.TRANSPARENT
    }

    override fun closeScreen() {
        activity?.finish()
    }

    override fun showNextAndSkip() {
        btnNext?.visibility = View.VISIBLE
        btnNext?.text = getString(R.string.help_button_next)
        btnSkip?.visibility = View.VISIBLE
    }

    /**
     * Called for the last page. With a session, Next becomes the done button and Skip is hidden;
     * without one, only the login button stays visible.
     */
    override fun updateNavigationButtons() {
        if (sessionActive) {
            btnNext?.visibility = View.VISIBLE
            btnNext?.text = getString(R.string.done)
            btnSkip?.setText(R.string.help_button_skip)
            btnSkip?.visibility = View.GONE
        } else {
            btnNext?.visibility = View.GONE
            btnSkip?.setText(R.string.help_button_login)
            btnSkip?.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds every dot on each call rather than recolouring them, one bullet per page layout,
     * then highlights the selected index. With three layouts and page 1, three grey bullets are
     * added and the second turns dark red.
     */
    override fun updateDots(page: Int) {
        dotsLayout?.removeAllViews()
        val dots = ArrayList<TextView>()
        for (layout in layouts) {
            val dot = TextView(activity)
            dot.text = Html.fromHtml("&#8226;")
            dot.textSize = 35f
            dot.setTextColor(ContextCompat.getColor(requireActivity(), R.color.unableToBeColor))
            dots.add(dot)
            dotsLayout?.addView(dot)
        }

        // page must be below layouts.size, since it indexes dots directly.
        if (dots.isNotEmpty()) {
            dots[page].setTextColor(ContextCompat.getColor(requireActivity(), R.color.darkRedColor))
        }
    }

    override fun setCurrentPage(page: Int) {
        viewPager?.currentItem = page
    }

    /**
     * On every resume the presenter re-applies fullscreen and resets the dots to page 0.
     */
    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    override fun onPause() {
        super.onPause()
        presenter?.stop()
    }


    companion object FACTORY {
        fun create() = HelpFragment()
    }
}
