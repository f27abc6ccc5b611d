/*
 * Random-number helpers, each drawing from a new SecureRandom per call, plus WebView helpers.
 * applySecureWebSettings follows the policy object's switches when the SDK check passes, and
 * otherwise turns off JavaScript and file access. clearWebData builds a throwaway WebView to clear
 * cache, form data, history and SSL preferences, then removes all cookies and web storage.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.util.policy.GoodPolicy;

public class SecurityUtils {

  private final static String TAG = "ZmSecurityUtils";

  public static int randomInt(int i) {
    SecureRandom r = new SecureRandom();
    byte[] b = new byte[32];
    r.nextBytes(b);
    // The result is in [0, i); nextInt throws IllegalArgumentException when i is 0 or negative.
    return r.nextInt(i);
  }

  public static float randomFloat(float left, float right) {
    SecureRandom r = new SecureRandom();
    byte[] b = new byte[32];
    r.nextBytes(b);
    // The result is in [left, right); e.g. left 1, right 3, nextFloat 0.5 gives 2.
    return left + r.nextFloat() * (right - left);
  }

  public static double randomDouble() {
    SecureRandom r = new SecureRandom();
    byte[] b = new byte[32];
    r.nextBytes(b);
    return r.nextDouble();
  }

  @Nullable
  public static WebView createWebView(@NonNull final Context context) {
    try {
      return new WebView(context);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * 在浮动点中间数字附近随机
   *
   */
  public static float randomFloatAround(float from, float around) {
    // Example: from 10, around 2 gives a value in [8, 12).
    return randomFloat(from - around, from + around);
  }

  /**
   * 在某个区间内随机
   *
   */
  public static int randomIntInRange(int from, int to) {
    SecureRandom r = new SecureRandom();
    byte[] b = new byte[32];
    r.nextBytes(b);
    // The upper bound is exclusive: from 3, to 7 gives 3 to 6; when to is not above from, nextInt
    // throws.
    int random = r.nextInt(to - from);
    return random + from;
  }

  @NonNull
  public static WebSettings applySecureWebSettings(@NonNull final WebSettings settings) {
    if (GoodSdkUtils.isUsedGoodSdk()) {
      // Each policy switch is applied only when set, so settings not covered keep whatever values
      // they already had.
      if (GoodPolicy.getInstance().disableJavaScriptAndPlugin()) {
        settings.setJavaScriptEnabled(false);
      } else {
        settings.setJavaScriptEnabled(true);
      }
      if (GoodPolicy.getInstance().enforceSameOriginPolicy()) {
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
      }
      if (GoodPolicy.getInstance().disableLocalFileAccess()) {
        settings.setAllowFileAccess(false);
      }
      if (GoodPolicy.getInstance().disableCache()) {
        settings.setAppCacheEnabled(false);
      }

    } else {
      // Without the SDK, file access, file-URL access and JavaScript are always turned off.
      settings.setAllowFileAccess(false);
      settings.setAllowUniversalAccessFromFileURLs(false);
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setJavaScriptEnabled(false);
    }
    return settings;
  }

  public static void clearWebData(@NonNull final Context context) {
    WebView webView = createWebView(context);
    // If the WebView can't be created, nothing is cleared, including cookies and storage.
    if (webView == null) {
      return;
    }
    webView.clearCache(true);
    webView.clearFormData();
    webView.clearHistory();
    webView.clearSslPreferences();
    CookieManager cookieManager = CookieManager.getInstance();
    if (cookieManager != null) {
      // The null callback ignores the result, and flush writes the removal to storage.
      cookieManager.removeAllCookies(null);
      cookieManager.flush();
    }
    WebStorage.getInstance().deleteAllData();
  }
}
