package com.calbevo.activities.webview;

/**
 * Base WebView Presenter implements common actions for all WebView Views.
 * <p/>
 * Implements basic functionality of unified WebView Fragment and Presenter.
 */
public abstract class BaseWebViewPresenter implements WebViewPresenter {

    private final WebViewView view;

    /**
     * WebView presenter class constructor.
     *
     * @param view WebView fragment
     */
    protected BaseWebViewPresenter(WebViewView view) {
        this.view = view;
        // Registers with the view during construction, so the view has a presenter as soon as this
        // one exists.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // The URL is rebuilt on every start.
        String url = buildUrl();
        view.loadUrl(url);
    }

    @Override
    public void stop() {
    }

    protected abstract String buildUrl();
}
