package com.calbevo.activities.webview;

import com.calbevo.base.BaseView;

/**
 * WebViewView which have the common actions for all WebView's Fragments.
 * <p/>
 * Implements basic functionality of unified WebView Fragment and Presenter.
 */
public interface WebViewView extends BaseView<WebViewPresenter> {
    /**
     * Load the WebView content.
     *
     * @param url URL to load
     */
    void loadUrl(String url);
}
