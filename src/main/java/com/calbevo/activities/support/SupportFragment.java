/*
 * A web view fragment that differs only in taking its toolbar title from a string resource.
 */
package com.calbevo.activities.support;

import com.calbevo.R;
import com.calbevo.activities.webview.WebViewFragment;

public class SupportFragment extends WebViewFragment {

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.support_title);
    }

}
