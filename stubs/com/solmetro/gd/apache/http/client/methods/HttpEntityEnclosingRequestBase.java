// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a request that carries a body.
package com.solmetro.gd.apache.http.client.methods;

import com.solmetro.gd.apache.http.HttpEntity;

import java.net.URI;

public abstract class HttpEntityEnclosingRequestBase extends HttpRequestBase {

    private HttpEntity entity;

    protected HttpEntityEnclosingRequestBase(URI uri) {
        super(uri);
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }
}
