// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a cookie parsed from a Set-Cookie header, which keeps the header's original text (so it can
// be handed to the web view's cookie manager as it came).
package com.solmetro.gd.apache.http.impl.cookie;

import com.solmetro.gd.apache.http.cookie.Cookie;

public class BasicClientCookie implements Cookie {

    private final String name;
    private final String value;
    private final String domain;
    private final String path;
    private final boolean secure;
    private final String originalCookieValue;

    public BasicClientCookie(String name, String value, String domain, String path, boolean secure,
                             String originalCookieValue) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
        this.originalCookieValue = originalCookieValue;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

    /** The Set-Cookie header value this cookie was parsed from. */
    public String getOriginalCookieValue() {
        return originalCookieValue;
    }
}
