// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a cookie policy: parses Set-Cookie headers for an origin.
package com.solmetro.gd.apache.http.cookie;

import com.solmetro.gd.apache.http.Header;

import java.util.List;

public interface CookieSpec {

    List<Cookie> parse(Header header, CookieOrigin origin) throws MalformedCookieException;
}
