/*
 * Intercepts one web view request and serves it through the shared client pool. It first reads the
 * page URL on the main thread to work out an Origin, then builds a WebRequestTask and waits for
 * the pooled client's exchange. Cookies the server set are passed to the task's cookie manager,
 * and headers become the response's MIME type, charset and header map. Any failure gives null,
 * which InjectionUtils.isPassThrough reads as "let the web view load it".
 */
package app.webview.inject;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.solmetro.gd.apache.http.Header;
import com.solmetro.gd.apache.http.HttpResponse;
import com.solmetro.gd.apache.http.cookie.Cookie;
import com.solmetro.gd.apache.http.protocol.HttpContext;
import com.solmetro.gd.ndkproxy.GDLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.webview.pool.WebRequestTask;
import app.webview.pool.WebViewPools;

/**
 * Fetches a web view's resource through a pooled client of the secure HTTP client, hands the
 * cookies the server set to the web view's cookie manager, and wraps the answer for the web view.
 */
public class ResourceFetcher {

    private static final String TAG = "BBWebView-ResourceFetcher";

    /** Null when the resource could not be fetched; the web view then loads it itself. */
    public WebResourceResponse fetch(WebView webView, WebResourceRequest request) {
        // Read before the request is built, because the task and the fallback Origin both need the
        // page URL.
        String pageUrl = originalUrl(webView);
        String origin = request.getRequestHeaders() == null ? null : request.getRequestHeaders().get("Origin");
        // An Origin header from the request wins. Otherwise the scheme and authority are joined
        // with "://", keeping any port and dropping path and query. With no header and no page
        // URL, origin stays null.
        if (origin == null && pageUrl != null) {
            Uri page = Uri.parse(pageUrl);
            origin = page.getScheme() + "://" + page.getAuthority();
        }
        // The hash code serves as the web view's id in the task, in the logs and as the response's
        // client id.
        String webViewId = String.valueOf(webView.hashCode());
        WebRequestTask task = new WebRequestTask(webViewId, pageUrl, request, origin, webView);
        try {
            // get() blocks this thread until the client's executor finishes the exchange. The
            // pooled client is handed back inside that exchange.
            Pair<HttpResponse, HttpContext> result = WebViewPools.ClientPool
                    .getInstance(webView.getContext()).execute(task, webView).get();
            HttpResponse response = result.first;
            List<Cookie> cookies = new ArrayList<>();
            // Only headers named Set-Cookie are read; each parsed cookie is then handed to the
            // task's cookie manager one by one.
            task.extractCookies(cookies, response, result.second, "Set-Cookie");
            for (Cookie cookie : cookies) {
                task.setCookieToManager(cookie);
            }
            // A plain map keeps one value per header name, so when a name repeats, the last value
            // wins.
            Map<String, String> headers = new HashMap<>();
            String mimeType = "application/octet-stream";
            String encoding = null;
            for (Header header : response.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
                if (header.getName().equalsIgnoreCase("Content-Type")) {
                    // For "text/html; charset=UTF-8" this gives MIME type "text/html" and, from
                    // substring(8) after "charset=", encoding "UTF-8". Without a Content-Type
                    // header the defaults of octet-stream and a null encoding stay.
                    String[] parts = header.getValue().split(";");
                    mimeType = parts[0].trim();
                    for (int i = 1; i < parts.length; i++) {
                        String part = parts[i].trim();
                        if (part.toLowerCase().startsWith("charset=")) {
                            encoding = part.substring(8);
                        }
                    }
                }
            }
            // WebResourceResponse rejects an empty reason phrase, so a missing or empty one
            // becomes "OK".
            String reason = response.getReasonPhrase() == null || response.getReasonPhrase().isEmpty()
                    ? "OK" : response.getReasonPhrase();
            return new ClientWebResourceResponse(webViewId, task.getLogTag(), mimeType, encoding,
                    response.getStatusCode(), reason, headers, response.getEntity().getContent());
        } catch (Exception e) {
            GDLog.DBGPRINTF(12, TAG, "fetch failed for " + request.getUrl() + ": " + e);
            return null;
        }
    }

    /**
     * WebView state must be read on the main thread. From the main thread the task runs inline.
     * From any other thread it is posted and the caller waits up to 5 seconds. After a timeout or
     * an interrupt, whatever the reference holds is returned, possibly null. The interrupt flag is
     * restored so callers can still see it.
     */
    private static String originalUrl(WebView webView) {
        AtomicReference result = new AtomicReference();
        CountDownLatch latch = new CountDownLatch(1);
        OriginalUrlTask task = new OriginalUrlTask(result, webView, latch);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
            try {
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return (String) result.get();
    }
}
