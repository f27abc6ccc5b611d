/*
 * Dumps a request's headers to the debug log under a tag prefixed with the web view's id, so lines
 * from several web views can be told apart.
 */
package app.webview.dialog;

import com.solmetro.gd.apache.http.Header;
import com.solmetro.gd.ndkproxy.GDLog;

/**
 * Writes the headers of a rebuilt request to the debug log, one line each.
 */
public final class HeaderHelper {

    private HeaderHelper() {
    }

    public static void logHeaders(String webViewId, Header[] headers) {
        // A null array logs nothing; an empty one also logs nothing.
        if (headers == null) {
            return;
        }
        for (Header header : headers) {
            GDLog.DBGPRINTF(14, webViewId + " BBWebView-Headers", header.getName() + ": " + header.getValue());
        }
    }
}
