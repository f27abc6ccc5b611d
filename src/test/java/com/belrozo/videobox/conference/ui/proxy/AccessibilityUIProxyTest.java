/*
 * Checks what the meeting screen announces through the accessibility manager for hand and
 * recording events. openWithReader() opens the screen and switches that screen's accessibility
 * shadow on or off. spoken() idles the looper and collects the text of every TYPE_ANNOUNCEMENT
 * event sent so far. A count taken before an action lets a test compare only the announcements
 * that follow.
 */
package com.belrozo.videobox.conference.ui.proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What the meeting screen speaks to a screen reader (AccessibilityUIProxy): hands and the recording. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityUIProxyTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private ShadowAccessibilityManager reader;

    private ZmFoldableConfActivity openWithReader(boolean on) {
        ZmFoldableConfActivity screen = screens.openMeeting();
        // The shadow comes from the opened screen's own system service and is kept in a field, so
        // spoken() and later steps can read or toggle it.
        reader = shadowOf((AccessibilityManager) screen.getSystemService(Context.ACCESSIBILITY_SERVICE));
        reader.setEnabled(on);
        return screen;
    }

    private List<String> spoken() {
        // Idling first delivers announcements the events queued; then the whole list since the
        // test began is filtered again.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> said = new ArrayList<>();
        for (AccessibilityEvent event : reader.getSentAccessibilityEvents()) {
            if (event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) {
                // getText() returns a List of CharSequence, so its toString wraps each
                // announcement in brackets, as the expected strings show.
                said.add(event.getText().toString());
            }
        }
        return said;
    }

    @Test
    public void handsAndTheRecordingStatusAreSpoken() {
        openWithReader(true);
        StandInMeeting meeting = StandInMeeting.get();
        long bob = meeting.addUser("Bob", false);
        // Counts what opening the screen and adding the user already announced, so only the hand
        // and recording events are compared.
        int before = spoken().size();
        meeting.raiseHand(bob);
        meeting.lowerHand(bob);
        meeting.startRecord();
        meeting.setRecordPaused(true);
        meeting.setRecordPaused(false);
        meeting.stopRecord();
        // spoken() rebuilds the list on every call, and the first call idles the looper, so both
        // calls in the subList expression see the same events.
        assertEquals(Arrays.asList("[Bob raised hand]", "[Bob lowered hand]", "[Recording]", "[Recording paused]",
                "[Recording]", "[Recording stopped]"), spoken().subList(before, spoken().size()));
    }

    @Test
    public void nothingIsSpokenWithoutAReaderNorWhenTheMeetingAnnouncesTheRecordingItself() {
        openWithReader(false);
        StandInMeeting meeting = StandInMeeting.get();
        meeting.raiseHand(meeting.addUser("Bob", false));
        meeting.startRecord();
        assertEquals(Collections.emptyList(), spoken());

        // The reader is on from here, so the silence that follows comes from
        // isPlayRecordVoiceNoti, not from a disabled reader.
        reader.setEnabled(true);
        meeting.setOn("isPlayRecordVoiceNoti", true);
        // Stopping first lets startRecord begin a new recording rather than repeat a running one.
        meeting.stopRecord();
        meeting.startRecord();
        assertEquals(Collections.emptyList(), spoken());
    }
}
