/*
 * Shows a presenter-chosen URL in a WebView under a toolbar. onCreateView binds the views,
 * installs the toolbar as the action bar with up navigation, and sets up the WebView and progress
 * dialog. It also shows a no-internet notice when offline. The presenter attached through
 * setPresenter is started in onResume and stopped in onPause; its start calls loadUrl, whose
 * progress dialog stays up until a page finishes. Cancelling that dialog or tapping up finishes
 * the activity.
 */
package com.calbevo.activities.webview;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.calbevo.R;
import com.calbevo.base.BaseFragment;
import com.calbevo.util.NetworkUtils;

/***
 * <b>WebView fragment.</b>
 * <p>
 * Shows a page loaded by its presenter in a WebView.
 * </p>
 */
public abstract class WebViewFragment extends BaseFragment implements WebViewView {

    @BindView(R.id.toolbar_web_view)
    Toolbar toolbarWebView;

    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.info_no_internet)
    View infoNoInternet;

    private ProgressDialog progressDialog;
    /**
     * Must be set before onResume, since onResume and onPause call it without a null check;
     * WebViewActivity does this in onCreate.
     */
    private WebViewPresenter presenter;

    @Override
    public void setPresenter(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        bindViews(root);
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbarWebView);
        setHasOptionsMenu(true);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getToolbarTitle());
        }

        setupWebView();
        // The notice is only shown here, never hidden, and the page load still goes ahead.
        if (!NetworkUtils.isOnline(getContext())) {
            infoNoInternet.setVisibility(View.VISIBLE);
        }
        return root;
    }

    private void setupWebView() {
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setTitle(getToolbarTitle());
        // Cancelling happens when back is pressed while loading, so back leaves the screen instead
        // of only closing the dialog.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // back button pressed
                requireActivity().finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for every page this WebView loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    protected abstract String getToolbarTitle();

    @Override
    public void loadUrl(String url) {
        // Because onResume restarts the presenter, the page is loaded again with the dialog shown
        // on every resume.
        progressDialog.show();
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down so a showing dialog does not outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes the activity rather than navigating to a parent screen.
            case android.R.id.home:
                requireActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
