/*
 * Each test runs against an app started as authorized, with StandInMeeting reset first so values
 * set through setOn and setNumber do not carry over. Two tests drive AutoLogoffChecker by
 * advancing the main looper's clock and then read PTApp's sign-on state. The third joins a meeting
 * and passes lists of conference users to NotificationMgr, reading the result from the shadow
 * notification manager.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.ptapp.AutoLogoffChecker;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.NotificationMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The account's idle log-off and the meeting's on-hold notification, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountSideTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Taken after reset in every test, so it is the instance the app's code reads from.
     */
    private StandInMeeting meeting;

    @Before
    public void startApp() {
        AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
    }

    @After
    public void signOut() {
        // Signing out after each test stops a signed-on flag from reaching the next test's app
        // start.
        meeting.setOn("ptSignedOn", false);
    }

    @Test
    public void idleAccountIsLoggedOffAfterItsIdleTimeAndActivityRestartsTheCount() {
        meeting.setOn("ptSignedOn", true);
        meeting.setNumber("ptAutoLogoffMinutes", 15);

        // With a 15-minute idle time: activity at 0 and again at 10 minutes, then 10 more minutes
        // is 20 in total but only 10 since the last activity, so the account stays signed on. Six
        // more minutes makes 16 since the last activity, past 15, so it is signed off.
        AutoLogoffChecker.getInstance().onUserActivityOnUI();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        AutoLogoffChecker.getInstance().onUserActivityOnUI();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(PTApp.getInstance().isWebSignedOn());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertFalse(PTApp.getInstance().isWebSignedOn());
        // The log-off also drops the current user profile, not just the sign-on flag.
        assertNull(PTApp.getInstance().getCurrentUserProfile());
    }

    @Test
    public void withoutAnIdleTimeTheAccountStaysSignedIn() {
        // No ptAutoLogoffMinutes is set here, so even five hours of looper time do not sign the
        // account out.
        meeting.setOn("ptSignedOn", true);
        AutoLogoffChecker.getInstance().onUserActivityOnUI();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
        assertTrue(PTApp.getInstance().isWebSignedOn());
        assertNotNull(PTApp.getInstance().getCurrentUserProfile());
    }

    @Test
    public void onHoldUsersAreNamedInOneNotificationThatGoesWhenNobodyWaits() {
        meeting.prepare(987654321L, "Weekly sync", "pw", "Alice");
        long bobId = meeting.addUser("Bob", false);
        long carolId = meeting.addUser("Carol", false);
        meeting.join();
        Context context = VideoBoxApplication.getGlobalContext();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        // Users are looked up by the ids addUser returned, in instance type 1, which the joined
        // meeting uses.
        CmmUser bob = ConfInstMgr.getUserById(1, bobId);
        CmmUser carol = ConfInstMgr.getUserById(1, carolId);
        NotificationMgr.showOnHoldUserNotification(context, Arrays.asList(bob, carol));
        // Two waiting users give a single notification, not one each; its text joins their names
        // with a comma after a fixed prefix.
        assertEquals(1, notifications.size());
        assertEquals("Waiting: Bob, Carol", shadowOf(notifications.getNotification(NotificationMgr.NOTIFICATION_ID_ON_HOLD))
                .getContentText().toString());

        // An empty list removes that notification instead of posting an empty one.
        NotificationMgr.showOnHoldUserNotification(context, Collections.<CmmUser>emptyList());
        assertEquals(0, notifications.size());
        // This test joins a meeting, so it leaves it itself; the @After method only signs out.
        meeting.leave();
    }
}
