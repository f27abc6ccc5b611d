/*
 * Checks that selected emoji are saved in preferences as a quoted, bracketed list, newest first
 * and without duplicates. Text outside the catalogue is ignored. A second provider continues from
 * the stored list, and only a selection passed true sends a broadcast.
 */
package com.belrozo.videobox.emoji.stored;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.broadcast.ZmConfBroadCastReceiver;
import com.belrozo.videobox.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoredEmojiProviderTest {
    private static final String THUMBS_UP = "\uD83D\uDC4D";
    private static final String JOY = "\uD83D\uDE02";

    @Test
    public void pickedEmojiAreRememberedMostRecentFirstAndSentOnesAreBroadcast() {
        StoredEmojiProvider provider = new StoredEmojiProvider();
        provider.onEmojiSelected(THUMBS_UP, false);
        provider.onEmojiSelected(JOY, false);
        provider.onEmojiSelected(THUMBS_UP, false);
        // not in the catalogue: not remembered
        provider.onEmojiSelected("x", false);
        // Three picks of two emoji leave two entries: picking THUMBS_UP again moves it back to the
        // front instead of adding a copy, and "x" is not stored.
        assertEquals("[\"" + THUMBS_UP + "\",\"" + JOY + "\"]", PreferenceUtil.readStringValue("FREQUENTLY_USED_EMOJI", null));
        // a new provider starts from the stored list
        new StoredEmojiProvider().onEmojiSelected(JOY, true);
        assertEquals("[\"" + JOY + "\",\"" + THUMBS_UP + "\"]", PreferenceUtil.readStringValue("FREQUENTLY_USED_EMOJI", null));
        List<Intent> sent = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents();
        // Only the last call passed true, so exactly one broadcast with the conference receiver's
        // action is expected; the four false calls send none.
        assertTrue(sent.size() == 1 && ZmConfBroadCastReceiver.ACTION.equals(sent.get(0).getAction()));
    }
}
