/*
 * Robolectric tests for the app's WebView stack: requests intercepted by the view's client, script
 * injection guarded by a CSP nonce, bodies posted by the page and rebuilt on outgoing requests,
 * cookies, service-worker requests and the JavaScript dialogs of the chrome client. Several tests
 * run a real HTTP server on the loopback address and hand the client WebResourceRequests built by
 * request; others call WebRequestTask, CspHeader and ScriptInjectingResponse directly. Bodies
 * posted through WebMessageBridge wait in its static pendingMessages map under the request URL,
 * and the tests post them before the request they belong to is built.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.CustomBBWebView;
import com.garrobex.bbwebview.b_2;
import com.solmetro.gd.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import com.solmetro.gd.apache.http.client.methods.HttpRequestBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import com.garrobex.bbwebview.BBWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.webview.bridge.WebMessageBridge;
import app.webview.inject.CspHeader;
import app.webview.inject.InjectionUtils;
import app.webview.inject.ScriptInjectingResponse;
import app.webview.pool.WebRequestTask;

@RunWith(RobolectricTestRunner.class)
public class SecureWebViewTest {

    /**
     * The request always reports the main frame, no redirect and no gesture; headers are returned
     * exactly as given, null included.
     */
    static WebResourceRequest request(final String method, final String url, final Map<String, String> headers) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return method; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    /** A server on this machine's loopback address, started, answering every path with the handler. */
    static HttpServer serveOnLoopback(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
        // base reads the chosen port back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    static String base(HttpServer server) {
        // Scheme, host string and the port the system chose, with no trailing slash, so callers
        // append a path that begins with a slash.
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    static void respond(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", contentType);
        // Content-Length is the byte count of the UTF-8 body, not its character count; closing the
        // stream in the try block finishes the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4096-byte chunks until end of stream and decodes all bytes at once as UTF-8, so
        // a character split across two chunks still decodes whole.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void pageFetchedThroughTheSecureClientGetsScriptsCookiesAndNonce() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        final AtomicReference<String> seenCookie = new AtomicReference<>();
        HttpServer server = serveOnLoopback(exchange -> {
            // Keeps only the latest request's Cookie header, so after the second fetch it holds
            // what the client sent back.
            seenCookie.set(exchange.getRequestHeaders().getFirst("Cookie"));
            // A policy that allows scripts only from 'self' would block an inline script, so the
            // client has to put a nonce into script-src for the injected one.
            exchange.getResponseHeaders().add("Content-Security-Policy", "default-src 'self'; script-src 'self'");
            exchange.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
            respond(exchange, "text/html; charset=utf-8", "<html><head><title>t</title></head><body>hi</body></html>");
        });
        try {
            CustomBBWebView view = new CustomBBWebView(context);
            // The script added here is expected inside the injected block, after the body script.
            InjectionUtils.addScript(view, "window.injected=1;");
            String url = base(server) + "/page";
            b_2 client = (b_2) view.getWebViewClient();

            WebResourceResponse response = client.shouldInterceptRequest(view, request("GET", url, new HashMap<String, String>()));

            assertTrue(response instanceof ScriptInjectingResponse);
            String csp = null;
            // Header names are compared ignoring case, since the response map may keep any casing;
            // if several match, the last one wins.
            for (Map.Entry<String, String> header : response.getResponseHeaders().entrySet()) {
                if (header.getKey().equalsIgnoreCase("Content-Security-Policy")) {
                    csp = header.getValue();
                }
            }
            String nonce = ((ScriptInjectingResponse) response).nonce;
            assertNotNull(nonce);
            // The nonce is expected first in script-src, ahead of the page's own 'self'.
            assertTrue(csp.contains("script-src 'nonce-" + nonce + "' 'self'"));
            String html = read(response.getData());
            // The block goes just before </head>: an opening tag carrying the nonce, then
            // BODY_SCRIPT, then each added script, joined by CRLF. The page itself is the failure
            // message, so a mismatch shows what was served.
            assertTrue(html, html.contains("<script nonce=\"" + nonce + "\">\r\n" + BBWebView.BODY_SCRIPT
                    + "\r\nwindow.injected=1;\r\n</script>\r\n</head>"));
            // The Set-Cookie from the response has to reach CookieManager for this URL.
            assertTrue(CookieManager.getInstance().getCookie(url).contains("sid=42"));

            // A second fetch through the client is expected to send the stored cookie back to the
            // server.
            client.shouldInterceptRequest(view, request("GET", url, new HashMap<String, String>()));
            assertEquals("sid=42", seenCookie.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void formPostedThroughTheWebViewArrivesWithItsBody() throws Exception {
        final AtomicReference<String> posted = new AtomicReference<>();
        HttpServer server = serveOnLoopback(exchange -> {
            // Only POSTs are recorded; the GET for the form page leaves posted null.
            if (exchange.getRequestMethod().equals("POST")) {
                posted.set(exchange.getRequestHeaders().getFirst("Content-Type") + " "
                        + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            }
            respond(exchange, "text/html", "<html><head></head><body><form method=post action=/send></form></body></html>");
        });
        try {
            CustomBBWebView view = new CustomBBWebView(ApplicationProvider.getApplicationContext());
            b_2 client = (b_2) view.getWebViewClient();
            String base = base(server);
            String page = read(client.shouldInterceptRequest(view, request("GET", base + "/form", new HashMap<String, String>())).getData());
            assertTrue(page, page.contains(BBWebView.BODY_SCRIPT));
            // The script the page holds parses (a syntax error would keep every body from the bridge)
            String script = page.substring(page.indexOf('>', page.indexOf("<script")) + 1, page.indexOf("</script>"));
            // The text between the end of the first script tag and the first </script> is parsed
            // at the ES6 language level; parse throws on a syntax error, which fails the test.
            org.mozilla.javascript.CompilerEnvirons js = new org.mozilla.javascript.CompilerEnvirons();
            js.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);
            new org.mozilla.javascript.Parser(js).parse(script, "page", 1);

            // What the page's script hands the bridge when the form is submitted (no JavaScript runs here)
            WebMessageBridge bridge = (WebMessageBridge) org.robolectric.Shadows.shadowOf(view).getJavascriptInterface(BBWebView.BRIDGE_NAME);
            // The body keeps its form encoding as posted, so the + and %26 must reach the server
            // unchanged.
            bridge.postMessage(base + "/send", "", "a=1+2&b=%26", "form", "", "application/x-www-form-urlencoded", "");
            // The POST to the same URL picks up the pending body, although the WebResourceRequest
            // itself carries none.
            client.shouldInterceptRequest(view, request("POST", base + "/send", new HashMap<String, String>()));

            // The server saw the posted content type, then the raw body, joined by one space.
            assertEquals("application/x-www-form-urlencoded a=1+2&b=%26", posted.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pageLoadReadsTheTitleAndServiceWorkerRequestsGoThroughTheSecureClient() throws Exception {
        final AtomicReference<String> asked = new AtomicReference<>();
        HttpServer server = serveOnLoopback(exchange -> {
            asked.set(exchange.getRequestURI().getPath());
            respond(exchange, "text/javascript", "self.ready = 1;");
        });
        try {
            String base = base(server);
            CustomBBWebView view = new CustomBBWebView(ApplicationProvider.getApplicationContext());
            org.robolectric.shadows.ShadowWebView web = org.robolectric.Shadows.shadowOf(view);
            // Makes the shadow run the client's page-load callbacks when loadUrl is called, which
            // is what starts the title read.
            web.performSuccessfulPageLoadClientCallbacks();
            view.loadUrl(base + "/home");
            // Runs the tasks queued on the main looper, so work posted during the load finishes
            // before the checks.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

            assertEquals("document.title", web.getLastEvaluatedJavascript());
            // evaluateJavascript hands strings back JSON-quoted, so the callback gets the title
            // with its quotes while the check below expects them gone.
            web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Home\"");
            assertEquals("Home", view.d);

            // The service-worker client is called directly; the recorded path shows the request
            // reached the loopback server, and the body must come back unchanged.
            WebResourceResponse worker = ShadowServiceWorkerController.getClient()
                    .shouldInterceptRequest(request("GET", base + "/worker.js", new HashMap<String, String>()));
            assertEquals("/worker.js", asked.get());
            assertEquals("self.ready = 1;", read(worker.getData()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bodyPostedByThePageIsRebuiltOnTheRequest() throws Exception {
        // The URL carries an extra query parameter and a fragment, both expected to be dropped
        // from the built URI, while a=1 stays.
        String url = "https://host.local.test/api?a=1&gd_uuid_gd=x#frag";
        // The body is posted under the same full URL string the request uses, fragment included.
        new WebMessageBridge().postMessage(url, "ignored", "{\"k\":1}", "fetch", "", "", "Text");
        Map<String, String> headers = new HashMap<>();
        // A conditional header the built request is expected to leave out.
        headers.put("If-None-Match", "abc");
        WebRequestTask task = new WebRequestTask("v1", url, request("POST", url, headers), "https://host.local.test", null);

        HttpRequestBase built = task.createRequest(task.request);

        assertEquals("POST", built.getMethod());
        assertEquals("https://host.local.test/api?a=1", built.getURI().toString());
        assertNull(built.getFirstHeader("If-None-Match"));
        // The posted type Text is expected to become text/plain.
        assertEquals("text/plain", built.getFirstHeader("Content-Type").getValue());
        assertEquals("{\"k\":1}", read(((HttpEntityEnclosingRequestBase) built).getEntity().getContent()));
        // Building the request consumes the pending body, so its entry is gone from the map.
        assertFalse(WebMessageBridge.pendingMessages.containsKey(url));
    }

    @Test
    public void everyValueOfARepeatedQueryParameterReachesTheServer() {
        String url = "https://host.local.test/search?tag=a&tag=b&q=1";
        WebRequestTask task = new WebRequestTask("v1", url, request("GET", url, new HashMap<String, String>()), null, null);

        HttpRequestBase built = task.createRequest(task.request);

        // Repeated keys must survive as they appeared and in their order, not collapse into one
        // value.
        assertEquals("https://host.local.test/search?tag=a&tag=b&q=1", built.getURI().toString());
    }

    @Test
    public void requestWithAMethodNotHandledIsNotBuilt() {
        String url = "https://host.local.test/files/";
        WebRequestTask task = new WebRequestTask("v1", url, request("PROPFIND", url, new HashMap<String, String>()), null, null);

        // createRequest gives null for a method it does not build, PROPFIND here.
        assertNull(task.createRequest(task.request));
    }

    @Test
    public void theNonceGoesIntoScriptSrcWhenScriptSrcElemComesFirst() {
        // Only the second argument holds a policy in this case; the other two are null.
        CspHeader csp = new CspHeader(null, "script-src-elem 'self'; script-src 'self'", null);

        String policy = csp.rewritePolicy();

        // script-src-elem is left untouched, and the nonce goes into script-src even though that
        // directive comes second.
        assertEquals("script-src-elem 'self'; script-src 'nonce-" + csp.nonce + "' 'self'", policy);
    }

    @Test
    public void aNonceIsAddedWhenOnlyDefaultSrcRestrictsScripts() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Security-Policy", "default-src 'self'");
        WebResourceResponse page = new WebResourceResponse("text/html", "utf-8", 200, "OK", headers,
                new ByteArrayInputStream("<html><head></head><body></body></html>".getBytes("UTF-8")));

        // Wraps a finished page with an empty script list and null; the rewritten header and the
        // nonce are there right after construction.
        ScriptInjectingResponse response = new ScriptInjectingResponse(new java.util.ArrayList<String>(), null, page);

        // With no script-src in the policy, one is appended after default-src, repeating its
        // 'self' after the nonce, so sources default-src allowed for scripts stay allowed.
        assertEquals("default-src 'self'; script-src 'nonce-" + response.nonce + "' 'self'",
                response.getResponseHeaders().get("Content-Security-Policy"));
    }

    @Test
    public void multipartFormIsBuiltFromThePostedEntries() throws Exception {
        String url = "https://host.local.test/upload";
        // The form body is a JSON array of entries with name, mimetype and value, and b0 is the
        // boundary the body must use.
        new WebMessageBridge().postMessage(url, "", "[{\"name\":\"x\",\"mimetype\":\"\",\"value\":\"1\"}]", "form", "b0", "multipart/form-data", "");
        WebRequestTask task = new WebRequestTask("v1", url, request("POST", url, new HashMap<String, String>()), null, null);

        HttpRequestBase built = task.createRequest(task.request);

        assertEquals("multipart/form-data; boundary=b0", built.getFirstHeader("Content-Type").getValue());
        // One part per entry: two dashes and the boundary, a Content-Disposition line with the
        // name, a blank line, then the value; an empty mimetype adds no Content-Type line, the
        // closing boundary ends with two dashes, and every line ends in CRLF.
        assertEquals("--b0\r\nContent-Disposition: form-data; name=\"x\"\r\n\r\n1\r\n--b0--\r\n",
                read(((HttpEntityEnclosingRequestBase) built).getEntity().getContent()));
    }

    @Test
    public void ssoWebViewAsksItsCallbackAndReportsPageEvents() {
        CustomBBWebView view = new CustomBBWebView(ApplicationProvider.getApplicationContext());
        final StringBuilder events = new StringBuilder();
        view.setCallback(new CustomBBWebView.WebViewCallback() {
            @Override
            public void onResourceError(WebResourceRequest request, android.webkit.WebResourceError error) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                // The callback claims only URLs of the custom scheme; the client is expected to
                // return its answer unchanged.
                return request.getUrl().toString().startsWith("zoomus://");
            }
        });
        b_2 client = (b_2) view.getWebViewClient();
        // Both listeners append to one string, so the check below sees the events in the order
        // they happened.
        client.a().addUrlListener(url -> events.append("url:").append(url).append(';'));
        client.a().addPageFinishedListener((v, url) -> events.append("finished:").append(url).append(';'));

        // The custom-scheme URL is taken by the callback and fires no URL event; the https one is
        // not overridden and is expected to reach the URL listener.
        assertTrue(client.shouldOverrideUrlLoading(view, request("GET", "zoomus://token", null)));
        assertFalse(client.shouldOverrideUrlLoading(view, request("GET", "https://sso.local.test/a", null)));
        client.onPageFinished(view, "https://sso.local.test/a");

        // Exactly one URL event and one page-finished event, in that order.
        assertEquals("url:https://sso.local.test/a;finished:https://sso.local.test/a;", events.toString());
    }

    @Test
    public void pageDialogsAreAnsweredWithTheUsersChoice() {
        // A created, started and resumed Activity gives the dialogs a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BBWebView view = new BBWebView(activity);
        final Object[] answers = new Object[2];

        // The listener runs when the result is confirmed or cancelled and stores the text of the
        // prompt's answer.
        JsPromptResult prompt = new JsPromptResult(r -> answers[0] = ((JsPromptResult) r).getStringResult());
        view.getWebChromeClient().onJsPrompt(view, "https://a.local.test", "Name?", "x", prompt);
        // The prompt is the latest dialog shown, and its custom view is expected to be the text
        // field.
        AlertDialog promptDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) org.robolectric.Shadows.shadowOf(promptDialog).getView()).setText("typed");
        // The positive button confirms with whatever the field holds at that moment.
        promptDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        JsResult alert = new JsResult(r -> { });
        // A confirm dialog has to show the page's message, and its negative button has to cancel
        // the JsResult.
        view.getWebChromeClient().onJsConfirm(view, "https://a.local.test", "Sure?", alert);
        AlertDialog confirmDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure?", org.robolectric.Shadows.shadowOf(confirmDialog).getMessage().toString());
        confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("typed", answers[0]);
        // The negative button must cancel the result, not confirm it.
        assertTrue(org.robolectric.Shadows.shadowOf(alert).wasCancelled());
    }
}
