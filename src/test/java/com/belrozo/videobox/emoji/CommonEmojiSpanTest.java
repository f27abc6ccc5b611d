/*
 * Checks that CommonEmojiSpan changes a TextPaint only after the CommonEmojiHelper from
 * EmojiManager holds a font. Before that, updateDrawState leaves the paint's alpha and typeface as
 * they were. After installFont accepts a file, updateMeasureState sets full alpha and the helper's
 * typeface. The span reads the same helper, so the font installed mid-test is the one it then
 * applies.
 */
package com.belrozo.videobox.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommonEmojiSpanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emojiSpanUsesTheCommonEmojiFontOnlyOnceItIsInstalled() throws Exception {
        CommonEmojiHelper helper = EmojiManager.getInstance().getCommonEmojiHelper();
        CommonEmojiSpan span = new CommonEmojiSpan();

        // no font file yet: the text keeps its own font and colour alpha
        assertFalse(helper.installFont(new File(tmp.getRoot(), "missing.ttf")));
        TextPaint paint = new TextPaint();
        paint.setAlpha(128);
        Typeface before = paint.getTypeface();
        span.updateDrawState(paint);
        assertEquals(128, paint.getAlpha());
        assertSame(before, paint.getTypeface());

        // A small file written to the temporary folder is enough for installFont to return true
        // here.
        File font = tmp.newFile("emoji.ttf");
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(new byte[]{0, 1, 0, 0});
        }
        assertTrue(helper.installFont(font));
        assertNotNull(helper.getTypeface());
        span.updateMeasureState(paint);
        // 255 is full opacity and replaces the 128 set earlier, along with the helper's typeface.
        assertEquals(255, paint.getAlpha());
        assertSame(helper.getTypeface(), paint.getTypeface());
        assertNotSame(before, paint.getTypeface());
    }
}
