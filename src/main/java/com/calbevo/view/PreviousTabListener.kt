/*
 * Click handler that calls CenteredTabView.invokeSwitch with its tab view and
 * TabPosition.PREVIOUS.
 */
package com.calbevo.view

import android.view.View

internal class PreviousTabListener(private val tabView: CenteredTabView) : View.OnClickListener {
    override fun onClick(v: View?) {
        CenteredTabView.invokeSwitch(tabView, CenteredTabView.TabPosition.PREVIOUS)
    }
}
