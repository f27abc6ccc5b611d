// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a request with a method, a URI and headers (names compared ignoring case).
package com.solmetro.gd.apache.http.client.methods;

import com.solmetro.gd.apache.http.Header;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class HttpRequestBase {

    private final URI uri;
    private final List<Header> headers = new ArrayList<>();

    protected HttpRequestBase(URI uri) {
        this.uri = uri;
    }

    public abstract String getMethod();

    public URI getURI() {
        return uri;
    }

    /** Replaces the first header of that name and drops the others; appends when absent. */
    public void setHeader(String name, String value) {
        Header header = new Header(name, value);
        boolean replaced = false;
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).getName().equalsIgnoreCase(name)) {
                if (!replaced) {
                    headers.set(i, header);
                    replaced = true;
                } else {
                    // Apache's setHeader replaces only the first match and keeps later headers of
                    // that name, but this stub removes them.
                    headers.remove(i--);
                }
            }
        }
        if (!replaced) {
            headers.add(header);
        }
    }

    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public void removeHeaders(String name) {
        for (Iterator<Header> it = headers.iterator(); it.hasNext(); ) {
            if (it.next().getName().equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    public Header[] getAllHeaders() {
        return headers.toArray(new Header[0]);
    }
}
