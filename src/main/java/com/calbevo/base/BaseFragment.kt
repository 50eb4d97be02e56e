package com.calbevo.base

import android.view.View
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder

/**
 * Fragments bind their views with [bindViews]; the binding is released in [onDestroyView].
 */
abstract class BaseFragment : Fragment() {

    private var unbinder: Unbinder? = null

    protected fun bindViews(view: View) {
        unbinder = ButterKnife.bind(this, view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        unbinder = null
    }
}
