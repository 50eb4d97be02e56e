/*
 * Presenter for the privacy-policy web view. Its only override, buildUrl, returns a fixed address
 * with no parameters.
 */
package com.calbevo.activities.privacypolicy;

import com.calbevo.activities.webview.BaseWebViewPresenter;
import com.calbevo.activities.webview.WebViewView;

public class PrivacyPolicyPresenter extends BaseWebViewPresenter {

    protected PrivacyPolicyPresenter(WebViewView view) {
        super(view);
    }

    @Override
    protected String buildUrl() {
        return "https://www.wearable.example/privacy_policy";
    }
}
