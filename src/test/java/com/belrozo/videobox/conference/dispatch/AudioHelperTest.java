/*
 * Checks AudioHelper's answers about the current meeting against the meeting set up through
 * StandInMeeting. Each test starts from a started, authorized app in which I, Ann, have joined as
 * host, with one guest, Bob, whose node id is kept in otherId. The setup order matters: the app is
 * started and the meeting reset before it is prepared and joined, and Bob is added only after the
 * join; teardown leaves the meeting. Tests change the meeting (host handoff, audio connect,
 * unmute) and then ask AudioHelper again, so they rely on it reading the meeting's current state
 * each time.
 */
package com.belrozo.videobox.conference.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The meeting-state questions the meeting screen asks AudioHelper, answered from the engine. */
@RunWith(RobolectricTestRunner.class)
public class AudioHelperTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private StandInMeeting meeting;
    private long otherId;

    /**
     * Builds the same starting meeting for every test, so no test depends on another's host
     * handoff or audio changes.
     */
    @Before
    public void joinAsHostWithAGuest() {
        AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(987654321L, "Weekly sync", "", "Ann");
        meeting.join();
        otherId = meeting.addUser("Bob", false);
    }

    @After
    public void leave() {
        meeting.leave();
    }

    @Test
    public void whoIsWhoFollowsTheMeeting() {
        long myId = ConfInstMgr.getMyself().getNodeId();
        assertTrue(AudioHelper.isHost());
        assertTrue(AudioHelper.isMyself(1, myId));
        assertFalse(AudioHelper.isMyself(1, otherId));
        assertTrue(AudioHelper.isMyself(new UserInstTypeInfo(1, myId)));
        // getNodeIdByType(1) gives the host's node id: mine here, and Bob's after the handoff
        // below.
        assertEquals(myId, AudioHelper.getNodeIdByType(1));
        assertEquals("Ann", AudioHelper.getHostName());

        // Instance types 0 and 1 are the same main meeting; other types are other meetings.
        assertTrue(AudioHelper.isSameUser(0, otherId, 1, otherId));
        // Bob's node id appears on both sides, but instance types 1 and 2 make them different
        // users.
        assertFalse(AudioHelper.isSameUser(1, otherId, 2, otherId));
        assertTrue(AudioHelper.containsUser(1, otherId, new UserInstTypeListInfo(1, Arrays.asList(otherId))));
        // containsUser looks for the id among the list's ids; my id is not in a list that holds
        // only Bob's.
        assertFalse(AudioHelper.containsUser(1, myId, new UserInstTypeListInfo(1, Arrays.asList(otherId))));

        // Handing the host role over is seen at once.
        assertTrue(meeting.makeHost(otherId));
        assertFalse(AudioHelper.isHost());
        assertEquals(otherId, AudioHelper.getNodeIdByType(1));
    }

    @Test
    public void thePollingResultsCloseForMyResultsOnly() {
        // Only a result for my own node id in the main meeting closes the results screen; the same
        // check with Bob's id does not.
        assertTrue(AudioHelper.shouldCloseResultActivity(new UserInstTypeInfo(1, meeting.getMyNodeId())));
        assertFalse(AudioHelper.shouldCloseResultActivity(new UserInstTypeInfo(1, otherId)));
    }

    @Test
    public void audioStateFollowsMyConnectionAndMute() {
        // Before any audio is connected, my audio type reads 2 and audio is not ready.
        assertEquals(2L, AudioHelper.getAudioType(0));
        assertFalse(AudioHelper.isAudioReady());
        assertTrue(meeting.connectAudio());
        assertTrue(AudioHelper.isAudioReady());
        // Connecting audio still leaves me muted; unmuting is a separate setMuted call on my node
        // id.
        assertFalse(AudioHelper.isAudioUnmuted(0));
        meeting.setMuted(meeting.getMyNodeId(), false);
        assertTrue(AudioHelper.isAudioUnmuted(0));
    }

    @Test
    public void theHostHandsTheHostRoleToTheChosenParticipantOnce() {
        // SelectHostItem wraps Bob's user record as ConfInstMgr returns it, which is the form
        // assignHost takes.
        SelectHostItem bob = new SelectHostItem(ConfInstMgr.getUserById(otherId));
        assertTrue(AudioHelper.assignHost(bob));
        assertFalse(AudioHelper.isHost());
        // The host flag is checked on the meeting's own user record as well as through
        // AudioHelper.
        assertTrue(meeting.getUser(otherId).host);
        // No longer host: I can't hand the role on again.
        assertFalse(AudioHelper.assignHost(bob));
    }
}
