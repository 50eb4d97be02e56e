package com.calbevo.activities.webview;

import com.calbevo.base.BasePresenter;

/**
 * WebViewPresenter which implements actions for {@link WebViewFragment}.
 * <p/>
 * Implements basic functionality of unified WebView Fragment and Presenter.
 */
interface WebViewPresenter extends BasePresenter {
}
