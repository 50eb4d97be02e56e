/*
 * Presenter for the support web view; buildUrl returns the same fixed constant address on every
 * call.
 */
package com.calbevo.activities.support;

import com.calbevo.activities.webview.BaseWebViewPresenter;
import com.calbevo.activities.webview.WebViewView;

public class SupportPresenter extends BaseWebViewPresenter {
    private static final String SUPPORT_URL = "https://www.wearable-vendor.example/support";

    protected SupportPresenter(WebViewView webViewView) {
        super(webViewView);
    }

    @Override
    protected String buildUrl() {
        return SUPPORT_URL;
    }

}
