/*
 * Binds a MainFragment's toolbar, content view pager and tab layout to views found by id under the
 * source view, and releases them on unbind(). Each lookup is required, so binding fails if any
 * view is missing or of another type.
 */
package com.calbevo.activities.main;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;
import com.google.android.material.tabs.TabLayout;

public final class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        target.mainToolbar = Utils.findRequiredViewAsType(source, R.id.MainToolbar, "field 'mainToolbar'", Toolbar.class);
        target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.content_view_pager, "field 'contentViewPager'", ViewPager.class);
        target.contentTabLayout = Utils.findRequiredViewAsType(source, R.id.content_tab_layout, "field 'contentTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // unbind() may run only once per binding; a repeat call finds target already null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainToolbar = null;
        target.contentViewPager = null;
        target.contentTabLayout = null;
    }
}
