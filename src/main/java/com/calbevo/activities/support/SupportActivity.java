/*
 * Specialises the generic web view activity for support by returning a SupportFragment and a
 * SupportPresenter bound to that fragment from its two factory methods.
 */
package com.calbevo.activities.support;

import com.calbevo.activities.webview.BaseWebViewPresenter;
import com.calbevo.activities.webview.WebViewActivity;
import com.calbevo.activities.webview.WebViewFragment;

public class SupportActivity extends WebViewActivity {

    @Override
    protected BaseWebViewPresenter createPresenter(WebViewFragment fragment) {
        return new SupportPresenter(fragment);
    }

    @Override
    protected WebViewFragment createFragment() {
        return SupportFragment.newInstance();
    }

}
