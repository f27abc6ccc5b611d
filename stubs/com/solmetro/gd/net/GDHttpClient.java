// Stand-in for the secure-container SDK runtime's HTTP client (which sends through the
// enterprise's secure channel): here it sends plain HTTP from this machine with
// java.net.HttpURLConnection, keeps the cookies the servers set, answers Basic authentication
// from its credentials, and leaves in the context the cookie spec and origin of each exchange.
package com.solmetro.gd.net;

import com.solmetro.gd.apache.http.Header;
import com.solmetro.gd.apache.http.HttpEntity;
import com.solmetro.gd.apache.http.HttpResponse;
import com.solmetro.gd.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import com.solmetro.gd.apache.http.client.methods.HttpRequestBase;
import com.solmetro.gd.apache.http.cookie.Cookie;
import com.solmetro.gd.apache.http.cookie.CookieOrigin;
import com.solmetro.gd.apache.http.cookie.CookieSpec;
import com.solmetro.gd.apache.http.cookie.MalformedCookieException;
import com.solmetro.gd.apache.http.entity.ByteArrayEntity;
import com.solmetro.gd.apache.http.impl.cookie.BasicClientCookie;
import com.solmetro.gd.apache.http.protocol.HttpContext;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class GDHttpClient {

    public static final String COOKIE_SPEC_DEFAULT = "default";

    private final List<String> authSchemes = Collections.singletonList("Basic");
    private final Map<String, CookieSpec> cookieSpecs = new ConcurrentHashMap<>();
    private final List<Cookie> cookieStore = Collections.synchronizedList(new ArrayList<Cookie>());
    /** host -> "user:password" */
    private final Map<String, String> credentials = new ConcurrentHashMap<>();

    public GDHttpClient() {
        cookieSpecs.put(COOKIE_SPEC_DEFAULT, new DefaultCookieSpec());
    }

    /** The authentication schemes this client answers. */
    public List<String> getAuthSchemes() {
        return authSchemes;
    }

    /** The cookie policies by name. */
    public Map<String, CookieSpec> getCookieSpecs() {
        return cookieSpecs;
    }

    /** The cookies servers have set, sent back on matching requests. */
    public List<Cookie> getCookieStore() {
        return cookieStore;
    }

    /** Credentials by host, as "user:password". */
    public Map<String, String> getCredentialsProvider() {
        return credentials;
    }

    /** Sends the request and reads the whole response. */
    public HttpResponse execute(HttpRequestBase request, HttpContext context) throws IOException {
        URI uri = request.getURI();
        boolean secure = "https".equalsIgnoreCase(uri.getScheme());
        int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
        CookieOrigin origin = new CookieOrigin(uri.getHost(), port, uri.getPath(), secure);
        CookieSpec spec = cookieSpecs.get(COOKIE_SPEC_DEFAULT);
        if (context != null) {
            context.setAttribute("http.cookie-spec", spec);
            context.setAttribute("http.cookie-origin", origin);
        }

        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(request.getMethod());
        for (Header header : request.getAllHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }
        String cookieHeader = cookieHeaderFor(origin);
        if (!cookieHeader.isEmpty() && request.getFirstHeader("Cookie") == null) {
            connection.setRequestProperty("Cookie", cookieHeader);
        }
        String userPassword = credentials.get(origin.getHost());
        if (userPassword != null && request.getFirstHeader("Authorization") == null) {
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString(userPassword.getBytes("UTF-8"), Base64.NO_WRAP));
        }
        if (request instanceof HttpEntityEnclosingRequestBase) {
            HttpEntity entity = ((HttpEntityEnclosingRequestBase) request).getEntity();
            if (entity != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream(); InputStream in = entity.getContent()) {
                    copy(in, out);
                }
            }
        }

        int status = connection.getResponseCode();
        List<Header> headers = new ArrayList<>();
        String encoding = null;
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() == null) {
                continue;
            }
            if (field.getKey().equalsIgnoreCase("Content-Encoding")) {
                encoding = field.getValue().isEmpty() ? null : field.getValue().get(0);
                continue;
            }
            for (String value : field.getValue()) {
                headers.add(new Header(field.getKey(), value));
            }
        }
        InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (body != null) {
            if ("gzip".equalsIgnoreCase(encoding)) {
                body = new GZIPInputStream(body);
            } else if ("deflate".equalsIgnoreCase(encoding)) {
                body = new InflaterInputStream(body);
            }
            try (InputStream in = body) {
                copy(in, bytes);
            }
        }
        connection.disconnect();
        HttpResponse response = new HttpResponse(status, connection.getResponseMessage(), headers,
                new ByteArrayEntity(bytes.toByteArray()));
        for (Header setCookie : response.getHeaders("Set-Cookie")) {
            try {
                for (Cookie cookie : spec.parse(setCookie, origin)) {
                    store(cookie);
                }
            } catch (MalformedCookieException ignored) {
                // a cookie that does not fit its origin is not kept
            }
        }
        return response;
    }

    private void store(Cookie cookie) {
        synchronized (cookieStore) {
            for (int i = 0; i < cookieStore.size(); i++) {
                Cookie old = cookieStore.get(i);
                if (old.getName().equals(cookie.getName()) && old.getDomain().equals(cookie.getDomain())
                        && old.getPath().equals(cookie.getPath())) {
                    cookieStore.remove(i);
                    break;
                }
            }
            cookieStore.add(cookie);
        }
    }

    private String cookieHeaderFor(CookieOrigin origin) {
        StringBuilder sb = new StringBuilder();
        synchronized (cookieStore) {
            for (Cookie cookie : cookieStore) {
                if (domainMatches(origin.getHost(), cookie.getDomain())
                        && origin.getPath().startsWith(cookie.getPath())
                        && (!cookie.isSecure() || origin.isSecure())) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(cookie.getName()).append('=').append(cookie.getValue());
                }
            }
        }
        return sb.toString();
    }

    static boolean domainMatches(String host, String domain) {
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equals(d) || host.endsWith("." + d);
    }

    /** Netscape-style Set-Cookie parsing: name=value followed by attributes. */
    static final class DefaultCookieSpec implements CookieSpec {
        @Override
        public List<Cookie> parse(Header header, CookieOrigin origin) throws MalformedCookieException {
            String text = header.getValue();
            String[] parts = text.split(";");
            int eq = parts[0].indexOf('=');
            if (eq <= 0) {
                throw new MalformedCookieException("cookie name missing: " + text);
            }
            String name = parts[0].substring(0, eq).trim();
            String value = parts[0].substring(eq + 1).trim();
            String domain = origin.getHost();
            String originPath = origin.getPath();
            int slash = originPath.lastIndexOf('/');
            String path = slash > 0 ? originPath.substring(0, slash) : "/";
            boolean secure = false;
            for (int i = 1; i < parts.length; i++) {
                String attribute = parts[i].trim();
                int ae = attribute.indexOf('=');
                String key = (ae < 0 ? attribute : attribute.substring(0, ae)).trim().toLowerCase(Locale.ROOT);
                String attributeValue = ae < 0 ? "" : attribute.substring(ae + 1).trim();
                if (key.equals("domain") && !attributeValue.isEmpty()) {
                    domain = attributeValue.toLowerCase(Locale.ROOT);
                    if (!domainMatches(origin.getHost(), domain)) {
                        throw new MalformedCookieException("domain " + domain + " does not match "
                                + origin.getHost());
                    }
                } else if (key.equals("path") && !attributeValue.isEmpty()) {
                    path = attributeValue;
                } else if (key.equals("secure")) {
                    secure = true;
                }
            }
            List<Cookie> cookies = new ArrayList<>();
            cookies.add(new BasicClientCookie(name, value, domain, path, secure, text));
            return cookies;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
