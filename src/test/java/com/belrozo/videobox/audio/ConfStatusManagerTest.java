/*
 * Tests ConfStatusManager and ConfLeaveHelper under Robolectric, with the InSecureContainer shadow
 * making GoodSdkUtils.isUsedGoodSdk report true for every test in the class. Each test drives the
 * shared StandInMeeting singleton through prepare, join and leave, then reads what
 * ConfStatusManager and ConfLeaveHelper report. The second test instead opens the meeting screen
 * through the OpenScreens rule. It writes an app-context flag into the default conf context and
 * puts it back in a finally block, because that context and ConfStatusManager are singletons that
 * outlive the test.
 */
package com.belrozo.videobox.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.util.ParamsList;

/** The meeting core's flags where the meeting's process lives on after a meeting (the secure container's). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConfStatusManagerTest.InSecureContainer.class)
public class ConfStatusManagerTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** The app runs inside the secure container. */
    @Implements(GoodSdkUtils.class)
    public static class InSecureContainer {
        /**
         * The runner swaps this in for the real static method while the class runs, so code asking
         * about the container always takes its secure-container branch.
         */
        @Implementation
        protected static boolean isUsedGoodSdk() {
            return true;
        }
    }

    @Test
    public void aReadyMeetingIsForgottenOnceItEnds() {
        // StandInMeeting.get returns one shared instance, so it is reset first to drop users and
        // state left by earlier tests.
        StandInMeeting.reset();
        StandInMeeting meeting = StandInMeeting.get();
        // The meeting number and the two empty strings are passed as they stand; only the name is
        // meant to be read.
        meeting.prepare(123456789L, "", "", "Ann");
        // A second participant is added before joining, and the prompt is checked with both
        // present.
        meeting.addUser("Bob", false);
        meeting.join();
        assertTrue("leaving a ready meeting prompts", ConfLeaveHelper.shouldPromptOnLeave());

        meeting.leave();
        // the meeting screen has closed after the end
        ConfStatusManager.getInstance().onConfFinished();
        assertFalse("no meeting is left to prompt for", ConfLeaveHelper.shouldPromptOnLeave());
    }

    @Test
    public void aMeetingStartedWithNoEndMessageEndsWithoutAnEndPage() {
        ParamsList params = new ParamsList();
        // The flag goes into the default conf context before openMeeting, so the meeting starts
        // with it already set.
        params.putBoolean("no_meeting_end_message", true);
        ConfInstMgr.getInstance().getDefaultConfContext().setAppContextParams(params);
        try {
            screens.openMeeting();
            Application app = RuntimeEnvironment.getApplication();
            // Queued activity starts are cleared, so getNextStartedActivity below sees only what
            // leaving started and not the meeting screen's own launch.
            shadowOf(app).clearNextStartedActivities();

            StandInMeeting.get().leave();
            assertFalse(StandInMeeting.get().isInMeeting());
            assertNull("no end page", shadowOf(app).getNextStartedActivity());
        } finally {
            // Both singletons are reset even when an assertion fails, so later tests do not
            // inherit the no-end-message setting.
            ConfInstMgr.getInstance().getDefaultConfContext().setAppContextParams(new ParamsList());
            ConfStatusManager.getInstance().setNoMeetingEndMsg(false);
        }
    }

    @Test
    public void aStartedMeetingKnowsWhenItStarted() {
        StandInMeeting.reset();
        StandInMeeting meeting = StandInMeeting.get();
        meeting.prepare(123456789L, "", "", "Ann");
        // The time is read before join, so the recorded start must lie between it and now. For
        // example, before = 1000 and a join stamped at 1003 pass the check 1000 <= 1003 <= now.
        long before = System.currentTimeMillis();
        meeting.join();
        long started = ConfStatusManager.getInstance().getConfStartTime();
        assertTrue("the start time is when I joined", started >= before && started <= System.currentTimeMillis());
    }
}
