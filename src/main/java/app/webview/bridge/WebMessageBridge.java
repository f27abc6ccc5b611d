package app.webview.bridge;

import android.webkit.JavascriptInterface;

import app.webview.dialog.MessageData;

import com.solmetro.gd.ndkproxy.GDLog;

import java.util.concurrent.ConcurrentHashMap;

import us.zoom.androidlib.utils.TextJoiner;

public class WebMessageBridge {
    public final String tag;
    /**
     * Static, so every bridge instance shares one map; a later message with the same uniqueAction
     * replaces the earlier entry.
     */
    public final static ConcurrentHashMap<String, MessageData> pendingMessages = new ConcurrentHashMap<>();

    public WebMessageBridge() {
        tag = TextJoiner.builder("BBWebView-BBDWKBodyData_").append(this.hashCode()).toString(); // BBWebView-BBDWKBodyData_<hashCode>
    }

    /**
     * Page JavaScript calls this on a WebView background thread, hence the concurrent map.
     */
    @JavascriptInterface
    public void postMessage(String uniqueAction, String value2, String value3, String value4, String value5, String value6, String value7) {
        // Logged before the empty check, so rejected calls still show up.
        GDLog.DBGPRINTF(16, tag,
                TextJoiner.builder("postMessage, received data: '", uniqueAction, "' '", value2, "' '")
                        .append(value3).append("' '")
                        .append(value4).append("' '")
                        .append(value5).append("' '")
                        .append(value6).append("' '")
                        .append(value7)
                        .append("'")
                        .toString()
        );

        if (uniqueAction.isEmpty()) {
            GDLog.DBGPRINTF(12, tag, "postMessage, uniqueAction is empty");
            return;
        }

        MessageData messageData = new MessageData( uniqueAction,
                value2,
                value3,
                value4,
                value5,
                value6,
                value7);

        pendingMessages.put(uniqueAction, messageData);
    }
};
