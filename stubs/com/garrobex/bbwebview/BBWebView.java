// Stand-in for the secure web-view library's web view: an android WebView that, on creation,
// sets itself up (a()) with the library's client (b_2), which reports page events to the tree's
// WebClientObserver; pages post request bodies to the tree's WebMessageBridge, and their alert,
// confirm and prompt dialogs are answered through the tree's dialog listeners (app.webview.dialog).
// d holds the page title the title script reports.
package com.garrobex.bbwebview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import app.webview.bridge.WebMessageBridge;
import app.webview.dialog.CancelClickListener;
import app.webview.dialog.JsDialogState;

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
        setWebChromeClient(new DialogChromeClient());
        if (!(getWebViewClient() instanceof b_2)) {
            setWebViewClient(new b_2());
        }
    }

    /** Shows the page's JavaScript dialogs and answers them with the user's choice. */
    static class DialogChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            show(view, new JsDialogState(message, result, null), null);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            show(view, new JsDialogState(message, result, null), null);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            EditText input = new EditText(view.getContext());
            input.setText(defaultValue);
            show(view, new JsDialogState(message, result, defaultValue), input);
            return true;
        }

        private static void show(WebView view, final JsDialogState state, EditText input) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                    .setMessage(state.message)
                    .setNegativeButton(android.R.string.cancel, new CancelClickListener(state))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            state.result.cancel();
                        }
                    });
            if (input != null) {
                builder.setView(input).setPositiveButton(android.R.string.ok,
                        new JsDialogState.PromptInputListener(input, (JsPromptResult) state.result));
            } else {
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        state.result.confirm();
                    }
                });
            }
            builder.show();
        }
    }
}
