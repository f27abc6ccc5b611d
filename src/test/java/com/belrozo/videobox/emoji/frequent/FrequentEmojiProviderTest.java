package com.belrozo.videobox.emoji.frequent;

import static org.junit.Assert.assertEquals;

import com.belrozo.videobox.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequentEmojiProviderTest {
    private static final String THUMBS_UP = "\uD83D\uDC4D";
    private static final String JOY = "\uD83D\uDE02";

    @Test
    public void pickedEmojiAreStillRecentAfterARestart() {
        new FrequentEmojiProvider().onEmojiSelected(THUMBS_UP, false);
        // a new provider (the app started again) starts from what the first one stored
        new FrequentEmojiProvider().onEmojiSelected(JOY, false);
        // not signed in: the list is kept under the meeting's key
        assertEquals("[\"" + JOY + "\",\"" + THUMBS_UP + "\"]",
                PreferenceUtil.readStringValue("FREQUENTLY_USED_EMOJI_CONF", null));
    }
}
