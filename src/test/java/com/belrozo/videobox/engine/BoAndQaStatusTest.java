/*
 * Every test starts from an authorized app and a freshly joined StandInMeeting, which is left
 * afterwards. BoStatusManager.handleStatus is given status codes, and its effect is read from the
 * latest broadcast with ZmPtBroadCastReceiver.ACTION: the ipc_type extra carries the type and
 * ipc_data a ZmBoStatusParam. The tests also check the parcel round trip of that param, and drive
 * QaPollStatusAdapter through onConfCmd and its attendee count over the joined meeting's users.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.audio.BoStatusManager;
import com.belrozo.videobox.audio.QaPollStatusAdapter;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.model.conf.ZmBoStatusParam;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Breakout status sent to the main side, the IPC payload it carries, and the Q&A/poll status. */
@RunWith(RobolectricTestRunner.class)
public class BoAndQaStatusTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private StandInMeeting meeting;

    @Before
    public void startAppAndJoin() {
        AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(123456789L, "Town hall", "", "Host");
        meeting.join();
    }

    @After
    public void leave() {
        meeting.leave();
    }

    /**
     * Scans from the end because the shadow keeps every broadcast since the app's start, including
     * other actions; returns null if none carries the PT action.
     */
    private Intent lastPtBroadcast() {
        List<Intent> sent = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext())
                .getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (ZmPtBroadCastReceiver.ACTION.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void joiningABreakoutRoomIsBroadcastToTheMainSide() {
        // The join reason comes from the meeting's getBOJoinReason value, so setting 3 lets the
        // test find that same number copied into the payload.
        meeting.setNumber("getBOJoinReason", 3);
        assertTrue(BoStatusManager.getInstance().handleStatus(20));

        Intent intent = lastPtBroadcast();
        // The status is consumed (true), and the broadcast has type 3 with a param whose join flag
        // is set.
        assertEquals(3, intent.getIntExtra("ipc_type", -1));
        ZmBoStatusParam param = intent.getParcelableExtra("ipc_data");
        assertTrue(param.isJoin());
        assertEquals(3, param.getJoinReason());
    }

    @Test
    public void aPendingBreakoutIgnoresTheDelayedStopAndLeavingIsNotJoinReason() {
        assertTrue(BoStatusManager.getInstance().handleStatus(21));
        // Status 21 is also consumed and sends a param, but with the join flag false and a join
        // reason of 0.
        ZmBoStatusParam left = lastPtBroadcast().getParcelableExtra("ipc_data");
        assertFalse(left.isJoin());
        assertEquals(0, left.getJoinReason());
        // While a status is pending the deferred stop (11) is not consumed.
        assertFalse(BoStatusManager.getInstance().handleStatus(11));
        // 13 stops at once: type 4 without payload.
        assertFalse(BoStatusManager.getInstance().handleStatus(13));
        // Both reads go to the same latest broadcast: type 4 carries no ipc_data extra, so the
        // parcelable read gives null.
        assertEquals(4, lastPtBroadcast().getIntExtra("ipc_type", -1));
        assertNull(lastPtBroadcast().getParcelableExtra("ipc_data"));
    }

    @Test
    public void boStatusPayloadSurvivesTheParcel() {
        ZmBoStatusParam param = new ZmBoStatusParam(true, 7, "Room 2");
        Parcel parcel = Parcel.obtain();
        param.writeToParcel(parcel, 0);
        // The parcel's position is at the end after writing, so it is rewound to 0 before
        // createFromParcel reads it.
        parcel.setDataPosition(0);
        ZmBoStatusParam back = ZmBoStatusParam.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // All three constructor values come back unchanged: the join flag, the reason 7 and the
        // room name.
        assertTrue(back.isJoin());
        assertEquals(7, back.getJoinReason());
        assertEquals("Room 2", back.getBoMeetingName());
    }

    @Test
    public void qaOptionsChangeThroughConfCommandsAndReadBack() {
        QaPollStatusAdapter qa = new QaPollStatusAdapter();
        // Commands take 1 for on and 0 for off; sending 260 with 0 later turns the one-question
        // option off, which shows 260 controls it, while the answer-to-all option keeps its
        // default off.
        qa.onConfCmd(260, 1);
        qa.onConfCmd(263, 1);
        assertTrue(qa.isOneQuestionOnceEnabled());
        assertTrue(qa.isRandomOrderEnabled());
        assertFalse(qa.isAnswerToAllEnabled());
        qa.onConfCmd(260, 0);
        assertFalse(qa.isOneQuestionOnceEnabled());
        // Command 262 sets the panelist-vote option independently of the two set before.
        qa.onConfCmd(262, 1);
        assertTrue(qa.isAllowPanelistVote());
    }

    @Test
    public void attendeesLeaveOutHostsWaitingAndViewOnlyUsers() {
        // Besides me as host, four users are added, each with one flag set through the user record
        // getUser returns.
        meeting.addUser("Ann", false);
        meeting.getUser(meeting.addUser("Ben", false)).silent = true;
        meeting.getUser(meeting.addUser("Cat", false)).viewOnly = true;
        meeting.getUser(meeting.addUser("Dan", false)).coHost = true;
        // Host (me) and Ben, Cat are left out; the co-host without the capability bit counts.
        assertEquals(2, new QaPollStatusAdapter().countAttendees());
    }
}
