/*
 * Keeps, per web view, the scripts queued for injection, and gives the rule that a null response
 * means the web view fetches the resource itself. Access to the map is synchronized because
 * WeakHashMap is not thread-safe.
 */
package app.webview.inject;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the scripts to inject into the pages of each web view.
 */
public final class InjectionUtils {

    /**
     * Weak keys let a web view that is otherwise unreachable be collected together with its script
     * list.
     */
    private static final Map<WebView, ArrayList<String>> scripts = new WeakHashMap<>();

    private InjectionUtils() {
    }

    /**
     * Scripts append in call order; the same script added twice is kept twice.
     */
    public static synchronized void addScript(WebView webView, String script) {
        ArrayList<String> list = scripts.get(webView);
        if (list == null) {
            list = new ArrayList<>();
            scripts.put(webView, list);
        }
        list.add(script);
    }

    /** A copy of the web view's scripts, in the order they were added. */
    public static synchronized ArrayList<String> getScripts(WebView webView) {
        ArrayList<String> list = scripts.get(webView);
        // Callers get a fresh list, so changing it never alters the stored scripts; an unknown web
        // view yields an empty list.
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** No response was fetched: the web view loads the resource itself. */
    public static boolean isPassThrough(WebResourceResponse response) {
        return response == null;
    }
}
