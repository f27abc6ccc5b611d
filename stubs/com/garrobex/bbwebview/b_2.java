// Stand-in for the secure web-view library's web-view client: an android WebViewClient that
// reports page start, commit, finish and url loads to its observer (the tree's WebClientObserver)
// and fetches the view's resources through the secure HTTP client (the tree's ResourceFetcher),
// injecting the view's scripts into its pages (the tree's ScriptInjectingResponse); a finished
// page's title goes to its BBWebView through the tree's TitleCallback.
package com.garrobex.bbwebview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.webview.inject.InjectionUtils;
import app.webview.inject.ResourceFetcher;
import app.webview.inject.ScriptInjectingResponse;
import app.webview.inject.TitleCallback;

public class b_2 extends android.webkit.WebViewClient {

    private final WebClientObserver observer = new WebClientObserver();
    private final ResourceFetcher fetcher = new ResourceFetcher();

    /** The observer listeners register with. */
    public WebClientObserver a() {
        return observer;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        observer.notifyPageStarted(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        observer.notifyPageCommitted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        observer.notifyPageFinished(view, url);
        if (view instanceof BBWebView) {
            view.evaluateJavascript("document.title", new TitleCallback((BBWebView) view));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        observer.notifyLoadUrl(request.getUrl().toString());
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = fetcher.fetch(view, request);
        if (InjectionUtils.isPassThrough(response)) {
            return super.shouldInterceptRequest(view, request);
        }
        return new ScriptInjectingResponse(InjectionUtils.getScripts(view), request, response);
    }
}
