package us.zoom.androidlib.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import us.zoom.androidlib.util.policy.GoodPolicy;

import java.net.URI;
import java.net.URISyntaxException;

public class ZoomUrlUtils {
  public static final String ZOOM_DOMAIN_SUFFIX = ".zoom.us";
  private static final String HTTPS_PREFIX = "https://";
  private static final String HTTP_PREFIX = "http://";

  /**
   * Checks the specified url against the configured white and black lists.
   */
  public static boolean isAllowedUrl(String url) {
    return isAllowedUrlChecked(url, false);
  }

  /**
   * Fetches the sub domain name given the base domain name. It checks the url format.
   *
   * @param url E.g. https://subdomain.zoom.us, or http://subdomain.zoom.us, or subdomain.zoom.us
   *
   * @return E.g. subdomain, or null if 'url' is blank.
   */
  public static String getZoomSubdomain(String url) {
    // url must not be null. A blank url gives null.
    String trimmedUrl = url.trim();
    if (TextUtils.isEmpty(trimmedUrl)) {
      return null;
    }

    if (url.startsWith(HTTPS_PREFIX)) {
      trimmedUrl = url.substring(HTTPS_PREFIX.length());
    } else if (url.startsWith(HTTP_PREFIX)) {
      trimmedUrl = url.substring(HTTP_PREFIX.length());
    }

    int index = trimmedUrl.lastIndexOf(ZOOM_DOMAIN_SUFFIX);
    return index < 0 ? trimmedUrl : trimmedUrl.substring(0, index);
  }

  /**
   * Formats the given subdomain string into a full zoom url.
   *
   * @param subdomain E.g. https://subdomain.zoom.us, or http://subdomain.zoom.us, or subdomain.zoom.us.
   *
   * @return E.g. https://subdomain.zoom.us, or null if 'subdomain' is blank.
   */
  public static String normalizeZoomUrl(String subdomain) {
    String ret = subdomain.trim();
    if (TextUtils.isEmpty(ret)) {
      return null;
    }

    if (!subdomain.startsWith(HTTPS_PREFIX) && !subdomain.startsWith(HTTP_PREFIX)) {
      ret = HTTPS_PREFIX + ret;
    }
    if (!ret.endsWith(ZOOM_DOMAIN_SUFFIX)) {
      ret += ZOOM_DOMAIN_SUFFIX;
    }
    return ret;
  }

  /**
   * Checks the specified url against the configured white and black lists.
   *
   * @param skipWhiteList True to skip the white list
   */
  public static boolean isAllowedUrlChecked(String url, boolean skipWhiteList) {
    // about:blank passes even when the lists would reject everything else.
    if ("about:blank".equalsIgnoreCase(url)
        || "http://about:blank".equalsIgnoreCase(url)
        || "https://about:blank".equalsIgnoreCase(url)) {
      // Always allow about:blank
      return true;
    }

    if (!GoodPolicy.getInstance().isListEnabled()) {
      // No white or black list, always allow.
      return true;
    }

    String[] whitelist = GoodPolicy.getInstance().getWebviewWhitelist();
    String[] blacklist = GoodPolicy.getInstance().getWebviewBlacklist();

    // With lists enabled, an empty whitelist rejects every url, even when skipWhiteList is true.
    if (whitelist == null || whitelist.length == 0) {
      // No valid URL is allowed
      return false;
    }

    if (!url.startsWith(HTTPS_PREFIX) && !url.startsWith(HTTP_PREFIX)) {
      // Only http and https urls are allowed
      return false;
    }

    URI uri;
    try {
      uri = new URI(url);
    } catch (URISyntaxException e) {
      // Illegal URL
      return false;
    }

    String host = uri.getHost();
    if (TextUtils.isEmpty(host)) {
      return false;
    }

    // The blacklist is checked before the whitelist, so a domain on both lists is rejected.
    if (blacklist != null && blacklist.length > 0) {
      for (String domain : blacklist) {
        if (TextUtils.isEmpty(domain)) {
          continue;
        }

        domain = domain.trim();
        if (domain.startsWith("www.")) {
          domain = domain.replaceFirst("www.", "");
        }

        if (isHostInDomain(host, domain)) {
          // Is black listed
          return false;
        }
      }
    }

    if (skipWhiteList) {
      // No black listed matched
      return true;
    }

    for (String domain : whitelist) {
      if (TextUtils.isEmpty(domain)) {
        continue;
      }

      domain = domain.trim();
      if (domain.startsWith("www.")) {
        domain = domain.replaceFirst("www.", "");
      }
      if (isHostInDomain(host, domain)) {
        // Is white listed
        return true;
      }
    }

    // Not white listed
    return false;
  }

  /** The host is the domain or one under it, in any letter case. */
  private static boolean isHostInDomain(String host, String domain) {
    return host.regionMatches(true, host.length() - domain.length() - 1, "." + domain, 0, domain.length() + 1)
        || host.equalsIgnoreCase(domain);
  }

  /**
   * Checks whether the host indicated by the given url is under the specified domain.
   * E.g. http://www.example.com/path is under the domain example.com.
   *
   * @param url    The url to check
   * @param domain The domain to be checked, E.g. example.com
   *
   * @return True iff the host indicated by the given url is really under the specified domain. False otherwise.
   */
  public static boolean isHostUnderDomain(String url, String domain) {
    // An empty domain matches any url, including one that cannot be parsed.
    if (TextUtils.isEmpty(domain)) {
      // Trivial
      return true;
    }

    URI uri;
    try {
      uri = new URI(url);
    } catch (URISyntaxException e) {
      // Illegal url
      return false;
    }

    String host = uri.getHost();
    if (TextUtils.isEmpty(host)) {
      return false;
    }

    // Ensure that the host is like www.xxx.yyy or www.zzz.xxx.yyy.
    if (!domain.startsWith(".")) {
      domain = "." + domain;
    }
    // A host equal to the bare domain gives false, since ".example.com" needs a label before it.
    return host.endsWith(domain);
  }

  public static void clearCookies(Context context) {
    CookieManager.getInstance().removeAllCookies(null);
    CookieManager.getInstance().flush();
  }
}
