/*
 * Opens the vitals web page for a date range. createIntent stores the from and to strings as
 * extras. The base activity then calls createFragment for the fragment and createPresenter, which
 * reads those extras back into a VitalsWebPresenter bound to that fragment.
 */
package com.calbevo.activities.vitalsviewweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calbevo.activities.webview.BaseWebViewPresenter;
import com.calbevo.activities.webview.WebViewActivity;
import com.calbevo.activities.webview.WebViewFragment;

/**
 * Vitals view activity.
 */
public class VitalsViewWebActivity extends WebViewActivity {

    public static Intent createIntent(Context context, String fromDate, String toDate) {
        Intent intent = new Intent(context, VitalsViewWebActivity.class);
        intent.putExtra(VitalsWebPresenter.ARG_FROM, fromDate);
        intent.putExtra(VitalsWebPresenter.ARG_TO, toDate);
        return intent;
    }

    @Override
    protected WebViewFragment createFragment() {
        return VitalsWebFragment.newInstance();
    }

    @Override
    protected BaseWebViewPresenter createPresenter(WebViewFragment mWebViewFragment) {
        // Intents built by createIntent carry both keys; a missing key is passed on as a null
        // string.
        Bundle bundle = getIntent().getExtras();
        return new VitalsWebPresenter(
                mWebViewFragment,
                bundle.getString(VitalsWebPresenter.ARG_FROM),
                bundle.getString(VitalsWebPresenter.ARG_TO)
        );
    }
}
