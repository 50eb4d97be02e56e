/*
 * Web-view fragment for the privacy policy whose only change is its toolbar title, read from a
 * string resource given by numeric id.
 */
package com.calbevo.activities.privacypolicy;

import com.calbevo.activities.webview.WebViewFragment;

public class PrivacyPolicyFragment extends WebViewFragment {

    public static PrivacyPolicyFragment newInstance() {
        PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();

        return privacyPolicyFragment;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(2131886435);
    }
}
