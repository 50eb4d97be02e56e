package com.calbevo.activities.webview;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.calbevo.R;
import com.calbevo.util.FragmentUtils;

/**
 * Abstract WebView activity which hosts a WebViewFragment and creates its presenter.
 * <p/>
 * Subclasses implement createFragment() and createPresenter().
 */
public abstract class WebViewActivity extends AppCompatActivity {

    protected abstract WebViewFragment createFragment();

    protected abstract BaseWebViewPresenter createPresenter(WebViewFragment mWebViewFragment);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment already in the container, for example after recreation, rather than
        // adding a second one.
        WebViewFragment mWebViewFragment = (WebViewFragment) fragmentManager.findFragmentById(R.id.container_content);
        if (mWebViewFragment == null) {
            mWebViewFragment = createFragment();
        }
        // The container is replaced only when the fragment is not yet added.
        if (!mWebViewFragment.isAdded()) {
            FragmentUtils.replaceFragment(fragmentManager, mWebViewFragment, R.id.container_content);
        }
        // A presenter is created on every onCreate. Its constructor attaches it to the fragment,
        // so the return value need not be kept.
        createPresenter(mWebViewFragment);
    }

}
