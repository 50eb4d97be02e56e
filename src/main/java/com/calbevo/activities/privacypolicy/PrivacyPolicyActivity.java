/*
 * Supplies the privacy-policy fragment and presenter to the shared web-view screen by overriding
 * its two factory methods.
 */
package com.calbevo.activities.privacypolicy;

import com.calbevo.activities.webview.BaseWebViewPresenter;
import com.calbevo.activities.webview.WebViewActivity;
import com.calbevo.activities.webview.WebViewFragment;

public class PrivacyPolicyActivity extends WebViewActivity {

    @Override
    protected WebViewFragment createFragment() {
        return PrivacyPolicyFragment.newInstance();
    }

    @Override
    protected BaseWebViewPresenter createPresenter(WebViewFragment fragment) {
        // The presenter takes the given fragment as its WebViewView.
        return new PrivacyPolicyPresenter(fragment);
    }
}
