/*
 * Builds the vitals portal URL from the start date, the end date and the token stored in
 * preferences. The base presenter loads that URL into the fragment each time it starts.
 */
package com.calbevo.activities.vitalsviewweb;

import com.calbevo.activities.webview.BaseWebViewPresenter;
import com.calbevo.activities.webview.WebViewView;
import com.calbevo.managers.CalbevoPreferences;

public class VitalsWebPresenter extends BaseWebViewPresenter {
    private final String startDate;
    private final String endDate;
    /**
     * Placeholders are filled in order with start date, end date and token; String.format inserts
     * them as given, without URL encoding.
     */
    private static final String WEB_URL = "https://portal.example/?startDate=%s&endDate=%s&token=%s";
    /**
     * Extra keys shared with VitalsViewWebActivity.createIntent, which writes them, and
     * createPresenter, which reads them.
     */
    public static final String ARG_FROM = "ARG_FROM";
    public static final String ARG_TO = "ARG_TO";

    /**
     * WebView presenter class constructor.
     *
     * @param view WebView fragment
     */
    public VitalsWebPresenter(WebViewView view, String startDate, String endDate) {
        super(view);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    protected String buildUrl() {
        String url = String.format(WEB_URL, this.startDate, this.endDate, CalbevoPreferences.Companion.getInstance().getToken());

        return url;
    }

}
