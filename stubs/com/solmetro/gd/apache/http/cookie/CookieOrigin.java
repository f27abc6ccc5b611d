// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: where a response came from (host, port, path, secure), against which its cookies are checked.
package com.solmetro.gd.apache.http.cookie;

public final class CookieOrigin {

    private final String host;
    private final int port;
    private final String path;
    private final boolean secure;

    public CookieOrigin(String host, int port, String path, boolean secure) {
        this.host = host.toLowerCase(java.util.Locale.ROOT);
        this.port = port;
        // A null path becomes "/" here, while Apache's CookieOrigin throws
        // IllegalArgumentException for it.
        this.path = path == null || path.isEmpty() ? "/" : path;
        this.secure = secure;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public boolean isSecure() {
        return secure;
    }
}
