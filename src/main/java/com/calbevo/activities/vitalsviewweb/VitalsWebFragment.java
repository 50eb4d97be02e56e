/*
 * Vitals variant of the web fragment, differing only in taking its toolbar and progress-dialog
 * title from the vitals string resource.
 */
package com.calbevo.activities.vitalsviewweb;

import com.calbevo.R;
import com.calbevo.activities.webview.WebViewFragment;

/**
 * WebView fragment showing vitals.
 */
public class VitalsWebFragment extends WebViewFragment {

    /**
     * @return WebView fragment
     */
    public static VitalsWebFragment newInstance() {
        return new VitalsWebFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.vitals);
    }
}
