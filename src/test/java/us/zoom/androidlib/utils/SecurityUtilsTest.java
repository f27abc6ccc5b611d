/*
 * Checks SecurityUtils in a run without the secure container. Web view settings are forced off,
 * and the random helpers stay within their half-open ranges.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web views outside the secure container are locked down; random ranges stay in bounds. */
@RunWith(RobolectricTestRunner.class)
public class SecurityUtilsTest {

    @Test
    public void withoutTheContainerScriptsAndFileAccessAreOff() {
        WebView webView = SecurityUtils.createWebView(ApplicationProvider.getApplicationContext());
        WebSettings settings = webView.getSettings();
        // These are turned on first, so the assertions show applySecureWebSettings switching them
        // off rather than just leaving the defaults.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        SecurityUtils.applySecureWebSettings(settings);
        assertFalse(settings.getJavaScriptEnabled());
        assertFalse(settings.getAllowFileAccess());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void randomIntInRangeIncludesTheStartAndExcludesTheEnd() {
        for (int i = 0; i < 200; i++) {
            // Across 200 draws from [5, 8), only 5, 6 or 7 may appear.
            int value = SecurityUtils.randomIntInRange(5, 8);
            assertTrue(value >= 5 && value < 8);
            // randomFloatAround(10, 2) stays in [8, 12): the centre plus or minus the second
            // argument, with the lower end included.
            float around = SecurityUtils.randomFloatAround(10f, 2f);
            assertTrue(around >= 8f && around < 12f);
        }
    }
}
