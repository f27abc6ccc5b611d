// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: an attribute map for one exchange.
package com.solmetro.gd.apache.http.protocol;

import java.util.concurrent.ConcurrentHashMap;

public class BasicHttpContext implements HttpContext {

    private final ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap<>();

    @Override
    public Object getAttribute(String id) {
        return attributes.get(id);
    }

    @Override
    public void setAttribute(String id, Object value) {
        if (value == null) {
            attributes.remove(id);
        } else {
            attributes.put(id, value);
        }
    }
}
