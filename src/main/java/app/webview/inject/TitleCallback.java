package app.webview.inject;

import android.webkit.ValueCallback;

import com.garrobex.bbwebview.BBWebView;

public class TitleCallback implements ValueCallback {
    public final BBWebView view;

    public TitleCallback(BBWebView view) {
        this.view = view;
    }

    @Override
    public void onReceiveValue(Object value) {
        final String url = (String) value;
        // Strip the surrounding quotes from the JavaScript string result
        final String sub1 = url.substring(url.indexOf('"') + 1);
        // Keeps the text between the first and last quote: "\"Home\"" gives Home. A value with no
        // quote is ignored here.
        final int end = sub1.lastIndexOf('"');
        if (end < 0) {
            return;
        }
        this.view.d = sub1.substring(0, end);
    }
}
