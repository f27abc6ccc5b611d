/*
 * Serves each service worker request by fetching it through its own ResourceFetcher for the held
 * WebView. A response that InjectionUtils marks as pass-through goes back unchanged; any other is
 * wrapped with the WebView's scripts.
 */
package app.webview.inject;

import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.solmetro.gd.ndkproxy.GDLog;

import java.util.ArrayList;

public class ServiceWorkerRequestInterceptor extends ServiceWorkerClient {
    //region Fields
    public WebView webView;
    public final ResourceFetcher resourceFetcher;
    //endregion

    //region Constructor
    public ServiceWorkerRequestInterceptor(WebView webView) {
        this.resourceFetcher = new ResourceFetcher();
        this.webView = webView;
    }
    //endregion

    //region Overrides
    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        GDLog.DBGPRINTF(14, "BBWebView-BBDServiceWorkerClient", new StringBuilder("shouldInterceptRequest ServiceWorker URL: ").append(request.getUrl()).append(" isForMainFrame: ").append(request.isForMainFrame()).toString());

        // Scripts are gathered before the fetch, even when the response later passes through
        // without them.
        ArrayList<String> scripts = InjectionUtils.getScripts(webView);

        WebResourceResponse response = resourceFetcher.fetch(webView, request);
        if (InjectionUtils.isPassThrough(response)) {
            return response;
        } else {
            // Wraps the fetched response together with the scripts and the original request.
            return new ScriptInjectingResponse(scripts, request, response);
        }
    }
    //endregion
}
