/*
 * Turns a WebView resource request into an HTTP client request and handles the cookies in the
 * reply. createRequest rebuilds the URL without its fragment or the FORCE_AUTH_QUERY_PARAMETER
 * parameter and picks a request class by method. It fills headers through setDefaultHeaders and,
 * for POST, PUT, OPTIONS and PATCH, a body through setRequestBody. Body data is read from
 * WebMessageBridge.pendingMessages, keyed by the request URL, and each entry is removed once it is
 * read. Blob and file contents are polled from the same map by waitForBlob and decoded from base64
 * data URLs. On the reply side, extractCookies parses cookie headers with the spec and origin held
 * in the context, and setCookieToManager hands one cookie to the WebView CookieManager.
 */
package app.webview.pool;

import android.net.Uri;
import android.util.Base64;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solmetro.gd.apache.http.Header;
import com.solmetro.gd.apache.http.HttpEntity;
import com.solmetro.gd.apache.http.HttpResponse;
import com.solmetro.gd.apache.http.client.methods.HttpDelete;
import com.solmetro.gd.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import com.solmetro.gd.apache.http.client.methods.HttpGet;
import com.solmetro.gd.apache.http.client.methods.HttpHead;
import com.solmetro.gd.apache.http.client.methods.HttpOptions;
import com.solmetro.gd.apache.http.client.methods.HttpPatch;
import com.solmetro.gd.apache.http.client.methods.HttpPost;
import com.solmetro.gd.apache.http.client.methods.HttpPut;
import com.solmetro.gd.apache.http.client.methods.HttpRequestBase;
import com.solmetro.gd.apache.http.client.methods.HttpTrace;
import com.solmetro.gd.apache.http.cookie.Cookie;
import com.solmetro.gd.apache.http.cookie.CookieOrigin;
import com.solmetro.gd.apache.http.cookie.CookieSpec;
import com.solmetro.gd.apache.http.cookie.MalformedCookieException;
import com.solmetro.gd.apache.http.entity.ByteArrayEntity;
import com.solmetro.gd.apache.http.entity.StringEntity;
import com.solmetro.gd.apache.http.impl.cookie.BasicClientCookie;
import com.solmetro.gd.apache.http.protocol.BasicHttpContext;
import com.solmetro.gd.apache.http.protocol.HttpContext;
import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gd.net.GDHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.webview.bridge.WebMessageBridge;
import app.webview.dialog.HeaderHelper;
import app.webview.dialog.MessageData;

/**
 * Builds HTTP/S requests for WebView resource requests and extracts cookies from their responses.
 */
public class WebRequestTask implements WebViewPools.Callback<Pair<HttpResponse, HttpContext>> {

    /**
     * The WebView request this task rebuilds; besides createRequest's own argument, extractCookies
     * reads its URL, but only for log messages.
     */
    public WebResourceRequest request;
    public String origin;
    public String pageUrl;
    /**
     * Starts empty and is overwritten by the constructor; getLogTag puts it at the front of every
     * log tag, so messages from several WebViews can be told apart.
     */
    public String webViewId = "";

    /**
     * Copies four registries and stores from the client into a new BasicHttpContext under the
     * standard HttpClient attribute names, so a request run with this context shares the client's
     * auth schemes, cookie specs, cookie store and credentials. It does not set "http.cookie-spec"
     * or "http.cookie-origin"; extractCookies expects those to be present after execution and only
     * logs when they are absent.
     */
    public static HttpContext createHttpContext(final GDHttpClient httpClient) {

        HttpContext context = new BasicHttpContext();

        context.setAttribute("http.authscheme-registry", httpClient.getAuthSchemes());

        context.setAttribute("http.cookiespec-registry", httpClient.getCookieSpecs());

        context.setAttribute("http.cookie-store", httpClient.getCookieStore());


        context.setAttribute("http.auth.credentials-provider", httpClient.getCredentialsProvider());

        return context;
    }

    /**
     * Creates a request task.
     *
     * @param webViewId  the id of the WebView, used in log tags
     * @param pageUrl    the URL of the page that originated the request
     * @param request    the request itself
     * @param origin     the Origin request header
     */
    public WebRequestTask(final String webViewId, final String pageUrl, final WebResourceRequest request,
                   final String origin, final WebView webView) {

        super();

        this.pageUrl = pageUrl;
        this.request = request;
        this.origin = origin;
        this.webViewId = webViewId;

    }

    public final HttpRequestBase createRequest(final WebResourceRequest request) {

        Uri fullUri = request.getUrl();
        Set<String> queryParameterNames = fullUri.getQueryParameterNames();
        // Create url builder without query parameters.
        Uri.Builder builder = fullUri.buildUpon().clearQuery();

        // fragment should be removed from URL because it unsupported on servers side
        if (fullUri.getFragment() != null && !fullUri.getFragment().isEmpty()) {
            GDLog.DBGPRINTF(14, getLogTag(), "getOriginalRequestUrl, will be removed fragment (" + fullUri.getFragment() + ") from URL");
            builder.fragment(null);
        }
        // Names come back once each, in order of first appearance, and all values of a name are
        // appended together, so "a=1&b=2&a=3" is rebuilt as "a=1&a=3&b=2". Values are decoded on
        // read and re-encoded on append, so the rebuilt query need not match the original byte for
        // byte.
        for (String parameterName : queryParameterNames) {
            if (!parameterName.equals(FORCE_AUTH_QUERY_PARAMETER)) {
                // Every value of a repeated name is copied, so "a=1&a=2" is rebuilt as "a=1&a=2".
                for (String parameterValue : fullUri.getQueryParameters(parameterName)) {
                    builder.appendQueryParameter(parameterName, parameterValue);
                }
            }
        }
        // When the rebuilt string fails to parse, this empty URI is the one the request is built
        // with, after the error is logged.
        URI requestUrl = URI.create("");
        try {
            requestUrl = new URI(builder.build().toString());
        } catch (URISyntaxException e) {
            GDLog.DBGPRINTF(12, getLogTag(), "getOriginalRequestUrl, syntax exception: " + e + " url: " + builder.build().toString());
            e.printStackTrace();
        }
        GDLog.DBGPRINTF(14, getLogTag(), "getOriginalRequestUrl, result url: " + requestUrl.toString());

        // Only POST, PUT, OPTIONS and PATCH get a body below; GET, HEAD, DELETE and TRACE carry
        // headers only. The string switch is case-sensitive, so "get" falls to default.
        final String requestMethod = request.getMethod();
        HttpRequestBase httpRequest = null;

        // Must be cap letters.
        switch (requestMethod) {

            case HttpGet.METHOD_NAME:
                httpRequest = new HttpGet(requestUrl);
                setDefaultHeaders(requestUrl, httpRequest, request, origin);
                break;

            case HttpHead.METHOD_NAME:
                httpRequest = new HttpHead(requestUrl);
                setDefaultHeaders(requestUrl, httpRequest, request, origin);
                break;

            case HttpPost.METHOD_NAME:
                httpRequest = new HttpPost(requestUrl);
                // Headers must be copied before setRequestBody runs, because it reads the Origin,
                // Access-Control-Request-Method and Content-Type headers that setDefaultHeaders
                // copies from the WebView request.
                setDefaultHeaders(requestUrl, httpRequest, request, origin);
                setRequestBody(httpRequest, request);
                break;

            case HttpPut.METHOD_NAME:
                httpRequest = new HttpPut(requestUrl);
                setDefaultHeaders(requestUrl, httpRequest, request, origin);
                setRequestBody(httpRequest, request);
                break;

            case HttpOptions.METHOD_NAME:
                httpRequest = new HttpOptions(requestUrl);
                setDefaultHeaders(requestUrl, httpRequest, request, origin);
                setRequestBody(httpRequest, request);
                break;

            case HttpDelete.METHOD_NAME:
                httpRequest = new HttpDelete(requestUrl);
                setDefaultHeaders(requestUrl, httpRequest, request, origin);
                break;

            case HttpPatch.METHOD_NAME:
                httpRequest = new HttpPatch(requestUrl);
                setDefaultHeaders(requestUrl, httpRequest, request, origin);
                setRequestBody(httpRequest, request);
                break;

            case HttpTrace.METHOD_NAME:
                httpRequest = new HttpTrace(requestUrl);
                setDefaultHeaders(requestUrl, httpRequest, request, origin);
                break;

            default:
                GDLog.DBGPRINTF(12, getLogTag(), "getHttpRequestBase, request method ( " + request.getMethod() + " ) is not found");
        }

        // An unhandled method leaves httpRequest null, and null is returned.
        if (httpRequest != null) {
            HeaderHelper.logHeaders(webViewId, httpRequest.getAllHeaders());
        }

        GDLog.DBGPRINTF(14, getLogTag(), "request created: " + request.getMethod() + " " + requestUrl);

        return httpRequest;
    }

    /**
     * Extracts and filters cookies from HTTP response.
     *
     * @param cookies      a collection object to store response cookies. Can contain some input cookies.
     * @param httpResponse({@link HttpResponse})
     * @param httpContext  ({@link HttpContext})
     * @param headerName   The name of the HTTP response header containing cookie to extract (usually "Set-Cookie")
     */
    public void extractCookies(final List<Cookie> cookies, final HttpResponse httpResponse,
                        final HttpContext httpContext, final String headerName) {

        // Parses each header named headerName on its own and appends every cookie it yields to the
        // caller's list, after whatever the list already held. A null header, a null context, a
        // missing spec or origin, or a malformed header is logged, and only that header is
        // skipped; the loop goes on with the rest.
        List<Cookie> extractedCookies;

        for (final Header header : httpResponse.getHeaders(headerName)) {

            // Reset for every header so a header that fails to parse does not add the previous
            // header's cookies a second time.
            extractedCookies = null;

            if (header == null) {

                GDLog.DBGPRINTF(12, getLogTag(), "Header is null");

            } else if (httpContext == null) {

                GDLog.DBGPRINTF(12, getLogTag(), "Http context is null");

            } else {

                CookieSpec cookieSpec = (CookieSpec) httpContext.getAttribute("http.cookie-spec");

                if (cookieSpec == null) {

                    GDLog.DBGPRINTF(12, getLogTag(), "Can't extract cookie spec for request:" + request.getUrl().toString());

                } else {

                    CookieOrigin cookieOrigin = (CookieOrigin) httpContext.getAttribute("http.cookie-origin");

                    if (cookieOrigin == null) {

                        GDLog.DBGPRINTF(12, getLogTag(), "Can't extract cookie origin for request:" + request.getUrl().toString());

                    } else try {

                        // One header may yield several cookies, and all of them are kept.
                        extractedCookies = cookieSpec.parse(header, cookieOrigin);

                    } catch (MalformedCookieException e) {

                        GDLog.DBGPRINTF(12, getLogTag(), "Can't parse cookies from response header. Request:" + request.getUrl().toString());

                        e.printStackTrace();

                    }
                }
            }

            if (extractedCookies != null && extractedCookies.size() > 0) {

                cookies.addAll(extractedCookies);

            }
        }
    }

    /**
     * Query parameter that createRequest removes from every outgoing URL.
     */
    private static final String FORCE_AUTH_QUERY_PARAMETER = "gd_uuid_gd";

    public final void setCookieToManager(final Cookie cookie) {

        final String cookieString = ((BasicClientCookie) cookie).getOriginalCookieValue();
        String cookieOrigin = cookie.isSecure() ? "https" : "http";
        cookieOrigin += "://";
        cookieOrigin += cookie.getDomain() != null ? cookie.getDomain() : "";
        cookieOrigin += cookie.getPath();

        CookieManager.getInstance().setCookie(cookieOrigin, cookieString);

    }

    /**
     * Returns zero bytes for an empty string. Otherwise it base64-decodes everything after the
     * first ";base64," marker, whatever the media type before it. If the marker is absent, indexOf
     * gives -1 and decoding starts at index 7. Text that is not valid base64 makes Base64.decode
     * throw IllegalArgumentException.
     */
    public static byte[] decodeDataUrl(String dataUrl) {
        if (dataUrl.isEmpty()) {
            return new byte[0];
        }

        String base64string = dataUrl.substring(dataUrl.indexOf(";base64,") + 8);

        return Base64.decode(base64string, Base64.DEFAULT);
    }

    /**
     * Blocks the calling thread while it polls pendingMessages for url. Clearing out first means a
     * false return always leaves it empty, which decodeDataUrl then turns into zero bytes.
     */
    public static boolean waitForBlob(String url, StringBuilder out) {
        // wait for blob value
        out.delete(0, out.length());

        if (url.isEmpty()) {
            return false;
        }
        // wait for the response from the App side
        int waitCount = 0;

        MessageData mData;

        while(true) {
            // The entry is removed as soon as it is found, so a later wait on the same url cannot
            // pick up the same reply again.
            mData = WebMessageBridge.pendingMessages.get(url);

            if (mData != null) {
                // response received
                WebMessageBridge.pendingMessages.remove(url);
                break;
            }

            try {
                // wait for 100 msec
                Thread.sleep(100);

                // wait for no more than 20 sec
                waitCount++;

                // 200 polls of 100 ms each give the 20-second limit; on timeout out stays empty.
                if (waitCount >= 200) {
                    return false;
                }

            } catch (InterruptedException ex) {
                break;
            }
        }
        // if 'arraybufer' is obtained
        if (waitCount < 200) {
            // On success out holds the message body, which callers treat as a data URL.
            out.append(mData.body);

            return true;
        }

        return false;
    }
    /**
     * Chooses how to build the entity from the pending message for this URL. XMLHttpRequest and
     * fetch messages are handled by bodyKind: Text, arrayBuffer or Blob. Messages from any other
     * source are sent as multipart or as UTF-8 text, depending on their contentType.
     */
    public final void setRequestBody(HttpRequestBase httpRequest, WebResourceRequest request) {
        final String url = request.getUrl().toString();

        GDLog.DBGPRINTF(14, getLogTag(), "setRequestBody IN for url:" + url);

        // check options method
        if (httpRequest.getMethod().equals("OPTIONS") &&
                httpRequest.getFirstHeader("Origin") != null &&
                httpRequest.getFirstHeader("Access-Control-Request-Method") != null) {

            // A CORS preflight, meaning OPTIONS with both Origin and Access-Control-Request-Method
            // present, never gets a body. Its pending entry, if any, is left in the map.
            GDLog.DBGPRINTF(14, getLogTag(), "setRequestBody, ignore body for preflight options request");

            return;
        }

        // The entry is removed right after it is read, even when it turns out to be null below. A
        // second request to the same URL therefore finds nothing unless new data has been posted.
        MessageData mData = WebMessageBridge.pendingMessages.get(url);

        // to void overwriting for several requests to the same URL
        WebMessageBridge.pendingMessages.remove(url);

        if (mData == null) {

            GDLog.DBGPRINTF(14, getLogTag(), "setRequestBody, body data is not found for url:" + url);

            return;
        }

        if (mData.source.equalsIgnoreCase("XMLHttpRequest") || mData.source.equalsIgnoreCase("fetch")) {

            // This header, if present, was copied from the WebView request by setDefaultHeaders.
            Header contentTypeHeader = httpRequest.getFirstHeader("Content-Type");

            boolean bIsContentTypeExists = contentTypeHeader != null;

            String requestValue = mData.bodyKind;

            // Text bodies are set only on request types that can carry an entity, and an existing
            // Content-Type is kept.
            if (requestValue.equalsIgnoreCase("Text")) {
                // do not mix-up with Java 'String' type
                if (httpRequest instanceof HttpEntityEnclosingRequestBase)
                {
                    try {
                        StringEntity stringEntity = new StringEntity(mData.body, "UTF-8");

                        ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(stringEntity);

                        if (!bIsContentTypeExists) {
                            // XMLHttpRequest supported format for text submition
                            httpRequest.setHeader("Content-Type", "text/plain");
                        }
                    } catch (UnsupportedEncodingException e) {

                        GDLog.DBGPRINTF(12, getLogTag(), "setHttpBodyForJavaScriptRequest, encoding error: " + e);

                        e.printStackTrace();
                    }
                }
            } else {
                // content-type wins
                // also, some content inspection is needed for multipart
                if (bIsContentTypeExists &&
                        contentTypeHeader.getValue().toLowerCase().contains("-------GDWebKitFormBoundary".toLowerCase())) {
                    // need to parse data and to create multipart data
                    setMultipartBody(httpRequest, mData);
                }
                // rest of MIME types
                if (requestValue.equalsIgnoreCase("arrayBuffer")) {
                    // body holds comma-separated signed byte values: "72,-1" becomes {72, -1}.
                    // Each token must lie in -128..127, or parseByte throws NumberFormatException.
                    String[] source = mData.body.toString().split(",");
                    // Example: body "72,-1,0" gives the three bytes 72, -1 and 0.
                    byte[] b = new byte[source.length];

                    for (int index = 0; index < source.length; ++index) {
                        b[index] = Byte.parseByte(source[index]);
                    }

                    ByteArrayEntity byteEntity = new ByteArrayEntity(b);

                    ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(byteEntity);
                } else if (requestValue.equalsIgnoreCase("Blob")) {
                    // supposed body with Blob object submition
                    String blobUrl = mData.body;

                    // For Blob kinds the body holds a blob URL, which is the key waitForBlob polls
                    // for. A timeout sends an empty entity.
                    StringBuilder out = new StringBuilder();

                    byte[] b;

                    if (!waitForBlob(blobUrl, out)) {
                        GDLog.DBGPRINTF(12, getLogTag(), "dataFromStringURL, didn't get 'blob' in time for blob url" + blobUrl);
                        b = new byte[0];
                    } else {
                        GDLog.DBGPRINTF(14, getLogTag(), "dataFromStringURL, 'blob' obtained");
                        b = decodeDataUrl(out.toString());
                    }

                    ByteArrayEntity byteEntity = new ByteArrayEntity(b);

                    ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(byteEntity);

                    String javaMIME = mData.contentType;

                    // A non-empty contentType from the message replaces any Content-Type copied
                    // from the WebView request.
                    if (javaMIME != null && javaMIME.length() > 0) {
                        httpRequest.setHeader("Content-Type", javaMIME);
                    }
                }
            }
        } else {
            // we do not know where this body data came from
            if (mData.contentType.toLowerCase().contains("multipart/form-data".toLowerCase())) {
                // Other sources still go through setMultipartBody when contentType names
                // multipart/form-data, whatever the copied Content-Type header says.
                setMultipartBody(httpRequest, mData);
            } else {
                // Outside XMLHttpRequest and fetch, contentType is written verbatim as Content-Type and
                // body is sent as UTF-8 text.
                final String encType = mData.contentType;

                try {
                    final StringEntity stringEntity = new StringEntity(mData.body, "UTF-8");

                    ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(stringEntity);
                    httpRequest.setHeader("Content-Type", encType);

                } catch (UnsupportedEncodingException e) {
                    GDLog.DBGPRINTF(12, getLogTag(), "setHttpBodyForSubmitRequest, encoding error: " + e);

                    e.printStackTrace();
                }
            }
        }
        // The size is only logged; for the string and byte-array entities set above it is their
        // length in bytes.
        long sz = 0;
        if (httpRequest instanceof HttpEntityEnclosingRequestBase)
        {
            HttpEntity he = ((HttpEntityEnclosingRequestBase) httpRequest).getEntity();
            if (he != null)
            {
                sz = he.getContentLength();
            }
        }
        GDLog.DBGPRINTF(14, getLogTag(), "setRequestBody OUT with size(" + Long.toString(sz) + ")");

    }

    /**
     * Returns true when "mimetype" is an empty string or missing, and false for any non-empty
     * value. Example: {"mimetype":""} is a text field and {"mimetype":"image/png"} is a file.
     */
    public final boolean isTextEntry(JSONObject jEntry) {
        // a proper check will be using Java checks for a real MIME type

        try {
            String mime = jEntry.getString("mimetype");

            GDLog.DBGPRINTF(14, getLogTag(), "isTextEntry, mime type: " + mime);

            if (mime.isEmpty()) {
                return true;
            }

            return false;

        } catch (JSONException e) {

            GDLog.DBGPRINTF(14, getLogTag(), "isTextEntry, mime type is not found");

            e.printStackTrace();
        }

        return true;
    }

    /**
     * mData.body must be a JSON array of entries, each with "name". Text entries add "value"; file
     * entries add "fileName", "mimetype" and "fileContent", which is the key passed to
     * waitForBlob. Example: boundary B and one text entry a=1 give "--B\r\nContent-Disposition:
     * form-data; name=\"a\"\r\n\r\n1\r\n--B--\r\n".
     */
    public final void setMultipartBody(HttpRequestBase httpRequest, MessageData mData) {
        // need to parse data and to create multipart data
        final String jsonString = mData.body;
        final String boundary = mData.boundary;

        // The Content-Type header is set before parsing, so it stays in place even when an error
        // below leaves the body empty.
        httpRequest.setHeader("Content-Type", String.format("multipart/form-data; boundary=%s", boundary));

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            final JSONArray jsArray = new JSONArray(jsonString);

            for (int i = 0; i< jsArray.length(); ++i) {
                final JSONObject entry = jsArray.getJSONObject(i);
                final String name = entry.getString("name");

                // String.getBytes() uses the platform charset, which is UTF-8 on Android.
                bos.write(String.format("--%s\r\n", boundary).getBytes());
                if (isTextEntry(entry)) {
                    // simple text entry
                    final String value = entry.getString("value");

                    bos.write(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n", name).getBytes());
                    bos.write(String.format("%s\r\n", value).getBytes());

                } else {
                    // it is a file entry
                    final String fileName = entry.getString("fileName");
                    final String mimeType = entry.getString("mimetype");
                    // may be big blob
                    final String id = entry.getString("fileContent");

                    GDLog.DBGPRINTF(14, getLogTag(), "createBodyFrom, try to obtain 'arraybuffer'");

                    StringBuilder out = new StringBuilder();

                    // A file whose data does not arrive in time is still written, with an empty
                    // content section, because decodeDataUrl returns zero bytes for the empty
                    // string.
                    boolean bSuccess = waitForBlob(id, out);
                    String dataUrl = out.toString();

                    if (!bSuccess) {
                        // time out
                        GDLog.DBGPRINTF(12, getLogTag(), "createBodyFrom, didn't get 'arraybuffer' in time for blob '" + dataUrl + "'");
                    } else {
                        GDLog.DBGPRINTF(14, getLogTag(), "createBodyFrom, 'arraybuffer' obtained");
                    }

                    bos.write(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n", name, fileName).getBytes());
                    bos.write(String.format("Content-Type: %s\r\n\r\n", mimeType).getBytes());
                    bos.write(decodeDataUrl(dataUrl));
                    bos.write("\r\n".getBytes());
                }
            } // for

            // closing boundary after all entries
            bos.write(String.format("--%s--\r\n", boundary).getBytes());
        }
        catch (JSONException | java.io.IOException e) {

            GDLog.DBGPRINTF(12, getLogTag(), "createBodyFrom, error: " + e);

            e.printStackTrace();

            // Any JSON or I/O error discards the parts already written, so the request is sent
            // with an empty entity rather than a partial multipart body.
            bos.reset();
        }
        byte[] result = bos.toByteArray();
        ByteArrayEntity entity = new ByteArrayEntity(result);
        ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(entity);
    }


    public final String getLogTag()
    {
        // Example: webViewId "3" gives the tag "3 BBWebView-RequestTask".
        return this.webViewId + " BBWebView-RequestTask";
    }


    /**
     * Copies every WebView request header and then overrides some of them. setHeader replaces an
     * existing header with the same name regardless of case. requestUri and originString are only
     * logged here; this method adds no Origin header of its own.
     */
    public void setDefaultHeaders(URI requestUri, final HttpRequestBase baseReq,
                                   final WebResourceRequest request, String originString) {

        GDLog.DBGPRINTF(14, getLogTag(), "setDefaultHeaders IN ");

        GDLog.DBGPRINTF(14, getLogTag(), "setDefaultHeaders origin:" + originString);

        GDLog.DBGPRINTF(14, "BBWebView-RequestTask", "setDefaultHeaders request:" + requestUri);

        for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
            baseReq.setHeader(entry.getKey(), entry.getValue());
        }

        // Replaces whatever Accept-Encoding the WebView sent.
        baseReq.setHeader("Accept-Encoding", "gzip, deflate, br");

        // The lookup ignores case, so a copied "Accept-Language" keeps its value and the default
        // is used only when none was sent.
        if (baseReq.getFirstHeader("accept-language") == null) {
            baseReq.setHeader("accept-language", "en-US,en;q=0.5");
        }

        // Both headers ask caches along the way to revalidate instead of serving a stored copy.
        baseReq.setHeader("Cache-Control", "no-cache");
        baseReq.setHeader("Pragma", "no-cache");

        // drop all headers who may cause correct multiple ranges or resources parts to appear in response
        baseReq.removeHeaders("If-Range");
        // Without these validators a server has no grounds for a 304 Not Modified reply, so each
        // response comes back with a full body.
        baseReq.removeHeaders("If-Match");
        baseReq.removeHeaders("If-None-Match");
        baseReq.removeHeaders("If-Unmodified-Since");
        baseReq.removeHeaders("If-Modified-Since");

        GDLog.DBGPRINTF(14, getLogTag(), "setGETRequestHeaders OUT ");
    }

}
