/*
 * Extends the platform's web response with the id and name of the fetch that produced it.
 * ResourceFetcher fills them with the web view's hash-code id and the task's log tag.
 */
package app.webview.inject;

import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * A response fetched by a pooled client, which remembers the client that fetched it.
 */
public class ClientWebResourceResponse extends WebResourceResponse {

    /**
     * ResourceFetcher passes the web view's hash code as text here, so responses for one web view
     * share this id.
     */
    private final String clientId;
    /**
     * Holds the task's log tag, as passed by ResourceFetcher.
     */
    private final String clientName;

    public ClientWebResourceResponse(String clientId, String clientName, String mimeType, String encoding,
                                     int statusCode, String reasonPhrase, Map<String, String> responseHeaders,
                                     InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
        this.clientId = clientId;
        this.clientName = clientName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }
}
