// Stand-in for the secure web-view library's web view: an android WebView that, on creation,
// sets itself up (a()) with the library's client (b_2), which reports page events to the tree's
// WebClientObserver; pages post request bodies to the tree's WebMessageBridge. d holds the page
// title the title script reports.
package com.garrobex.bbwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.webview.bridge.WebMessageBridge;

public class BBWebView extends WebView {

    /** The current page title, as the title script last reported it. */
    public String d;

    public BBWebView(Context context) {
        super(context);
        a();
    }

    public BBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a();
    }

    public BBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        a();
    }

    public BBWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        a();
    }

    /** The name pages call the body bridge by. */
    public static final String BRIDGE_NAME = "BBDWKBodyData";

    /**
     * Sets the view up: the body bridge, and the library's client unless a subclass installed one.
     */
    public void a() {
        addJavascriptInterface(new WebMessageBridge(), BRIDGE_NAME);
        if (!(getWebViewClient() instanceof b_2)) {
            setWebViewClient(new b_2());
        }
    }
}
