/*
 * Robolectric tests of small shared helpers. Each test feeds a helper a few inputs and checks what
 * comes out: meeting-number grouping, null and blank string checks, character-entity decoding,
 * click debouncing against the looper clock, file copy and delete, headset plug broadcasts
 * reaching listeners, clipboard copy, and text joining. Tests that touch Android use the
 * application context. Timing and broadcast delivery are advanced by idling the paused main
 * looper.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.zoom.androidlib.util.HeadsetUtil;

/** Rules of the shared small helpers: strings, clicks, files, headset events. */
@RunWith(RobolectricTestRunner.class)
public class SmallUtilsTest {

    @Test
    public void meetingNumbersAreGroupedByLength() {
        // Nine digits are grouped 3-3-3, ten digits 3-3-4, and eleven digits 3-4-4.
        assertEquals("123 456 789", StringUtils.formatConfNumber(123456789L));
        assertEquals("123 456 7890", StringUtils.formatConfNumber(1234567890L));
        assertEquals("123 4567 8901", StringUtils.formatConfNumber(12345678901L));
        // Five digits are returned without any grouping.
        assertEquals("12345", StringUtils.formatConfNumber(12345L));
    }

    @Test
    public void stringChecksTreatNullAndBlanks() {
        assertTrue(StringUtils.isEmptyOrNull(null));
        // isEmptyOrNull treats a single space as text, while isEmptyOrSpace treats a string of
        // only spaces as empty.
        assertFalse(StringUtils.isEmptyOrNull(" "));
        assertTrue(StringUtils.isEmptyOrSpace("  "));
        assertTrue(StringUtils.isSameString(null, null));
        // Null and the empty string are not the same string.
        assertFalse(StringUtils.isSameString(null, ""));
        // truncate keeps the first n characters; a string shorter than n comes back unchanged.
        assertEquals("abc", StringUtils.truncate("abcdef", 3));
        assertEquals("ab", StringUtils.truncate("ab", 3));
        assertEquals("", StringUtils.safeString(null));
    }

    @Test
    public void characterReferencesThatAreNotDecimalAreLeftAsTheyAre() {
        // The decimal reference &#65; becomes "A" and &lt; becomes "<", but the hexadecimal
        // reference &#x42; is left as written.
        assertEquals("A &#x42; <", HtmlEntityDecoder.decode("&#65; &#x42; &lt;"));
    }

    @Test
    public void anEntityAfterABareAmpersandIsStillDecoded() {
        // The bare "&" in "Q&A" stays as it is, and the &amp; that follows it still decodes to
        // "&".
        assertEquals("Q&A & more", HtmlEntityDecoder.decode("Q&A &amp; more"));
    }

    @Test
    public void secondClickOnTheSameViewWithinTheIntervalIsIgnored() {
        Context context = ApplicationProvider.getApplicationContext();
        View a = new View(context);
        a.setId(1);
        View b = new View(context);
        b.setId(2);
        // The first call records a click on a; its result does not matter here.
        ClickUtil.isFastClick(a);
        // A second click on a right away is fast, while b, which has a different id, is not.
        assertTrue(ClickUtil.isFastClick(a));
        assertFalse(ClickUtil.isFastClick(b));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // After 600 ms of looper time, a click on b is not reported as fast.
        assertFalse(ClickUtil.isFastClick(b));
        // With an explicit interval of 10,000 ms, an immediate repeat on b is reported as fast.
        assertTrue(ClickUtil.isFastClick(b, 10_000L));
    }

    @Test
    public void fileCopyCreatesTheFolderAndFailsForAMissingSource() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File src = new File(context.getCacheDir(), "in.txt");
        try (FileWriter w = new FileWriter(src)) {
            w.write("minutes");
        }
        // The folder "out" does not exist yet, so copyFile must create it before writing.
        File dst = new File(context.getCacheDir(), "out/copy.txt");
        assertTrue(FileUtils.copyFile(src.getPath(), dst.getPath()));
        // "minutes" is 7 bytes, so the copy's length shows the whole content arrived.
        assertEquals(7, dst.length());
        // A missing source makes the copy report false.
        assertFalse(FileUtils.copyFile(src.getPath() + ".missing", dst.getPath()));
        assertTrue(FileUtils.deleteFile(dst.getPath()));
        assertFalse(FileUtils.isFileExist(dst.getPath()));
    }

    @Test
    public void headsetListenersHearPlugEventsUntilReleased() {
        Context context = ApplicationProvider.getApplicationContext();
        List<Boolean> plugged = new ArrayList<>();
        HeadsetUtil.IHeadsetConnectionListener listener = plugged::add;
        HeadsetUtil.getInstance().addListener(listener);
        // The same listener is added twice, yet one plug event below adds a single entry, so it is
        // not called twice.
        HeadsetUtil.getInstance().addListener(listener);

        // State 1 with a microphone is reported to listeners as plugged, true.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true), plugged);

        // After release, the unplug broadcast reaches no listener and the list keeps its one
        // entry.
        HeadsetUtil.getInstance().release();
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, plugged.size());
    }

    @Test
    public void copiedLinkIsOnTheClipboard() {
        Context context = ApplicationProvider.getApplicationContext();
        // copyText reports true and places the text as item 0 of the primary clip.
        assertTrue(ClipboardUtil.copyText(context, "https://example.invalid/t/42"));
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.invalid/t/42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A null context gives false.
        assertFalse(ClipboardUtil.copyText(null, "x"));
    }

    @Test
    public void joinedTextAppendsEachPartInOrder() {
        // Each part is appended in order, numbers included.
        assertEquals("(3)", TextJoiner.concat("(", 3, ")"));
        assertEquals("a,b", TextJoiner.appendAll(TextJoiner.builder("a"), ",", "b"));
    }
}
