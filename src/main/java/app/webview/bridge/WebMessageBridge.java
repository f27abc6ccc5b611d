/*
 * Receives messages posted from page JavaScript through a JavascriptInterface method, logs every
 * argument, and stores them as MessageData in a static map keyed by the action string. All bridge
 * instances share that map, and nothing in this class ever removes entries from it.
 */
package app.webview.bridge;

import android.webkit.JavascriptInterface;

import app.webview.dialog.MessageData;

import com.solmetro.gd.ndkproxy.GDLog;

import java.util.concurrent.ConcurrentHashMap;

import us.zoom.androidlib.utils.TextJoiner;

public class WebMessageBridge {
    public final String tag;
    /**
     * The map is static, so it is shared by every bridge, and it is concurrent because WebView
     * invokes JavascriptInterface methods on a background thread.
     */
    public final static ConcurrentHashMap<String, MessageData> pendingMessages = new ConcurrentHashMap<>();

    public WebMessageBridge() {
        // The hashCode suffix tells the log lines of separate bridge instances apart.
        tag = TextJoiner.builder("BBWebView-BBDWKBodyData_").append(this.hashCode()).toString(); // BBWebView-BBDWKBodyData_<hashCode>
    }

    @JavascriptInterface
    public void postMessage(String uniqueAction, String unused, String body, String source, String boundary, String contentType, String bodyKind) {
        GDLog.DBGPRINTF(16, tag,
                TextJoiner.builder("postMessage, received data: '", uniqueAction, "' '", unused, "' '")
                        .append(body).append("' '")
                        .append(source).append("' '")
                        .append(boundary).append("' '")
                        .append(contentType).append("' '")
                        .append(bodyKind)
                        .append("'")
                        .toString()
        );

        // A null action throws NullPointerException here rather than being logged; an empty one is
        // logged at level 12 and dropped.
        if (uniqueAction.isEmpty()) {
            GDLog.DBGPRINTF(12, tag, "postMessage, uniqueAction is empty");
            return;
        }

        MessageData messageData = new MessageData( uniqueAction,
                unused,
                body,
                source,
                boundary,
                contentType,
                bodyKind);

        // A second message with the same action replaces the first, so only the latest one per key
        // is kept.
        pendingMessages.put(uniqueAction, messageData);
    }
};
