// Stand-in for the secure web-view library's web view: an android WebView that, on creation,
// sets itself up (a()) with the library's client (b_2), which reports page events to the tree's
// WebClientObserver; pages post request bodies to the tree's WebMessageBridge (BODY_SCRIPT, which
// each page gets through the tree's InjectionUtils, hands them over), and their alert, confirm and
// prompt dialogs are answered through the tree's dialog listeners (app.webview.dialog). The
// platform's service-worker controller gets the tree's ServiceWorkerRequestInterceptor for it.
// d holds the page title the title script reports.
package com.garrobex.bbwebview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.webkit.ServiceWorkerController;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import app.webview.bridge.WebMessageBridge;
import app.webview.dialog.CancelClickListener;
import app.webview.dialog.JsDialogState;
import app.webview.inject.InjectionUtils;
import app.webview.inject.ServiceWorkerRequestInterceptor;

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
     * The page script that hands the body of each form, XHR and fetch POST to the bridge before
     * the request goes out, keyed by the request's URL, in the fields WebRequestTask reads:
     * (url, unused, body, "XMLHttpRequest"/"fetch"/"form", boundary, content type, body kind).
     * A Blob or file goes as a key; its data URL follows under that key.
     */
    public static final String BODY_SCRIPT = """
            (function () {
              var bridge = window.BBDWKBodyData;
              if (!bridge || window.BBDWKBodyHooked) return;
              window.BBDWKBodyHooked = true;
              function key(url) { return new URL(url, document.baseURI).href.split('#')[0]; }
              function blobKey(blob) {
                var id = 'blob:' + location.origin + '/' + Math.random().toString(36).slice(2);
                var reader = new FileReader();
                reader.onload = function () { bridge.postMessage(id, '', reader.result, 'Blob', '', '', ''); };
                reader.readAsDataURL(blob);
                return id;
              }
              function entries(data) {
                var list = [];
                data.forEach(function (v, k) {
                  list.push(typeof v == 'string' ? {name: k, mimetype: '', value: v} : {name: k,
                      fileName: v.name, mimetype: v.type || 'application/octet-stream', fileContent: blobKey(v)});
                });
                return JSON.stringify(list);
              }
              function post(method, url, type, body) {
                if (body == null || /^(GET|HEAD)$/i.test(method || 'GET') || body.byteLength === 0) return null;
                url = key(url);
                if (body instanceof FormData) {
                  var boundary = '-------GDWebKitFormBoundary' + Math.random().toString(36).slice(2);
                  bridge.postMessage(url, '', entries(body), type, boundary, '', 'FormData');
                  return 'multipart/form-data; boundary=' + boundary;
                } else if (body instanceof Blob) {
                  bridge.postMessage(url, '', blobKey(body), type, '', body.type, 'Blob');
                } else if (body instanceof ArrayBuffer || ArrayBuffer.isView(body)) {
                  bridge.postMessage(url, '', Array.prototype.join.call(new Int8Array(body.buffer || body,
                      body.byteOffset || 0, body.byteLength)), type, '', '', 'arrayBuffer');
                } else {
                  bridge.postMessage(url, '', String(body), type, '', '', 'Text');
                }
                return null;
              }
              var open = XMLHttpRequest.prototype.open, send = XMLHttpRequest.prototype.send;
              XMLHttpRequest.prototype.open = function (method, url) {
                this.bbdMethod = method;
                this.bbdUrl = url;
                return open.apply(this, arguments);
              };
              XMLHttpRequest.prototype.send = function (body) {
                var contentType = post(this.bbdMethod, this.bbdUrl, 'XMLHttpRequest', body);
                if (contentType) this.setRequestHeader('Content-Type', contentType);
                return send.apply(this, arguments);
              };
              var fetch = window.fetch;
              window.fetch = function (input, init) {
                var contentType = post(init && init.method || input.method, input.url || String(input), 'fetch', init && init.body);
                if (contentType) {
                  init = Object.assign({}, init, {headers: new Headers(init.headers)});
                  init.headers.set('Content-Type', contentType);
                }
                return fetch.call(this, input, init);
              };
              function submit(form, submitter) {
                if (form.method.toLowerCase() != 'post') return;
                var data = new FormData(form, submitter), type = form.enctype;
                if (type == 'multipart/form-data') {
                  var boundary = '-------GDWebKitFormBoundary' + Math.random().toString(36).slice(2);
                  bridge.postMessage(key(form.action), '', entries(data), 'form', boundary, type, '');
                } else {
                  var body = type == 'text/plain' ? Array.from(data, function (p) { return p[0] + '=' + p[1] + '\\r\\n'; }).join('')
                      : new URLSearchParams(data).toString();
                  bridge.postMessage(key(form.action), '', body, 'form', '', type, '');
                }
              }
              window.addEventListener('submit', function (e) { if (!e.defaultPrevented) submit(e.target, e.submitter); });
              var formSubmit = HTMLFormElement.prototype.submit;
              HTMLFormElement.prototype.submit = function () {
                submit(this, null);
                return formSubmit.apply(this, arguments);
              };
            })();""";

    /**
     * Sets the view up: the body bridge and the script that feeds it, and the library's client
     * unless a subclass installed one.
     */
    public void a() {
        addJavascriptInterface(new WebMessageBridge(), BRIDGE_NAME);
        InjectionUtils.addScript(this, BODY_SCRIPT);
        // The service workers of its pages fetch through the secure client, as the view does.
        ServiceWorkerController.getInstance().setServiceWorkerClient(new ServiceWorkerRequestInterceptor(this));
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
