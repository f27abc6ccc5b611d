/*
 * Checks that HiddenSessionStore keeps hidden chat sessions as a string set in the person_info
 * preference. Also checks how FlagCache treats blank keys and its only-if-present flag.
 */
package com.belrozo.videobox.im.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FlagCacheAndHiddenSessionsTest {

    @Test
    public void hiddenSessionIsStoredInThePersonInfoPreference() {
        assertFalse(HiddenSessionStore.isHiddenSession("g1"));
        HiddenSessionStore.setHiddenSession("g1", true);
        assertTrue(HiddenSessionStore.isHiddenSession("g1"));
        // The set is read straight from the preference, under IM_HIDE_SESSION, to pin where the
        // store writes it.
        assertEquals(Collections.singleton("g1"),
                PreferenceUtil.readSetValues(PreferenceUtil.getPreferenceName("person_info"), "IM_HIDE_SESSION", null));
        HiddenSessionStore.setHiddenSession("g1", false);
        assertFalse(HiddenSessionStore.isHiddenSession("g1"));
        // An empty session ID is not reported as hidden.
        assertFalse(HiddenSessionStore.isHiddenSession(""));
    }

    @Test
    public void flagCacheIgnoresBlankKeysAndOnlyIfPresentNeverAdds() {
        FlagCache cache = FlagCache.getInstance();
        // A whitespace-only key is ignored, so reading it back gives false.
        cache.putFlag("  ", true, false);
        assertFalse(cache.getFlag("  "));
        // With the last argument true, putFlag only changes a key that exists: the new key stays
        // unset and reads false. The plain put then adds it, after which an only-if-present put
        // does change it.
        cache.putFlag("k-new", true, true);
        assertFalse(cache.getFlag("k-new"));
        cache.putFlag("k-new", true, false);
        assertTrue(cache.getFlag("k-new"));
        cache.putFlag("k-new", false, true);
        assertFalse(cache.getFlag("k-new"));
    }
}
