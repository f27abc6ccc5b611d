/*
 * Three unrelated helpers are checked through their public effects. BitmapCache is a singleton
 * that empties when the application is asked to trim memory. LocaleUtil stores a locale that both
 * getLocale and a wrapped context report. HtmlLinkUtil turns anchor tags into click spans.
 */
package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The bitmap cache trimmed by the app, the saved app locale, and HTML links made clickable. */
@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {

    @Test
    public void theAppEmptiesTheBitmapCacheUnderMemoryPressure() {
        Application app = ApplicationProvider.getApplicationContext();
        BitmapCache cache = BitmapCache.getInstance();
        BitmapCache.BitmapCacheKey key = new BitmapCache.BitmapCacheKey("avatar", "jid", 64);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cache.put(key, bitmap);
        // A key built separately with obtain from the same three fields finds the entry, so lookup
        // goes by the key's values, not by its identity.
        assertSame(bitmap, cache.get(BitmapCache.BitmapCacheKey.obtain("avatar", "jid", 64)));

        // Calling onTrimMemory on the application is enough to empty the cache; the test makes no
        // direct call on the cache.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        assertNull(cache.get(key));
    }

    @Test
    public void theSavedLocaleIsTheAppLocale() {
        Context context = ApplicationProvider.getApplicationContext();
        LocaleUtil.saveLocale(context, new Locale("pt", "BR"));
        assertEquals(new Locale("pt", "BR"), LocaleUtil.getLocale());
        assertEquals(new Locale("pt", "BR"),
                LocaleUtil.wrapContext(context).getResources().getConfiguration().locale);

        // Saving a locale with an empty language makes getLocale fall back to the JVM default
        // locale.
        LocaleUtil.saveLocale(context, new Locale(""));
        assertEquals(Locale.getDefault(), LocaleUtil.getLocale());
    }

    @Test
    public void htmlLinksBecomeClickableSpansThatReportTheirUrl() {
        final List<String> clicked = new ArrayList<>();
        SpannableStringBuilder text = HtmlLinkUtil.buildLinkedText(null,
                "Read the <a href=\"https://example.org/terms\">terms</a> and <a href=\"\">more</a>",
                new HtmlLinkUtil.LinkClickListener() {
                    @Override
                    public void onLinkClick(@NonNull View widget, @NonNull String url, @NonNull String linkText) {
                        clicked.add(url + " " + linkText);
                    }
                }, true);
        assertEquals("Read the terms and more", text.toString());
        HtmlLinkUtil.LinkSpan[] links = text.getSpans(0, text.length(), HtmlLinkUtil.LinkSpan.class);
        assertEquals("the empty link stays plain text", 1, links.length);
        // Offset 9 is the length of "Read the ". The tags are stripped, so the span starts exactly
        // at the visible word.
        assertEquals(9, text.getSpanStart(links[0]));
        // Clicking the span reports its href and its visible text, which the listener here joins
        // with a space.
        links[0].onClick(new View(ApplicationProvider.<Context>getApplicationContext()));
        assertEquals("[https://example.org/terms terms]", clicked.toString());
    }
}
