/*
 * Binds WebViewFragment's toolbar, WebView and no-internet view from a root view, and clears them
 * again on unbind. Clearing also nulls the target, so a second unbind throws
 * IllegalStateException.
 */
package com.calbevo.activities.webview;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws
    // IllegalStateException naming the field.
    target.toolbarWebView = Utils.findRequiredViewAsType(source, R.id.toolbar_web_view, "field 'toolbarWebView'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.infoNoInternet = Utils.findRequiredView(source, R.id.info_no_internet, "field 'infoNoInternet'");
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarWebView = null;
    target.webView = null;
    target.infoNoInternet = null;
  }
}
