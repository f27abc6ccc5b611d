/*
 * Runs one scenario whose steps depend on the state each one leaves. It joins through
 * PreMeetingUtils and opens the ZmFoldableConfActivity the join started. It then unmutes through
 * that screen's AudioConfModel, starts my video, hands the host role to a new user, and finally
 * leaves, expecting the end-message page. Engine events posted to the main looper are run with
 * idle before their effects are read.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.audio.VideoStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ConfCallHelper;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataMgr;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The meeting core as the app's start joins it to the engine: a meeting joined through the app's
 * own join path, the engine's events changing the meeting screen's state, and the leave ending it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCoreTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void joinedMeetingFollowsTheEnginesEventsUntilItIsLeft() {
        Activity home = AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A switch with a leftover address is set before joining, so the null check after the join
        // shows the join cleared it.
        ConfCallHelper.getInstance().setSwitch("https://example.invalid/j/1", "Left over");

        PreMeetingUtils.joinMeetingById(home, 987654321L, null, "pw", null, null, false, null);
        StandInMeeting meeting = StandInMeeting.get();
        assertTrue(meeting.isInMeeting());
        // The engine's "launch parameters ready" readied the meeting's parts: nothing is pending.
        assertNull(ConfCallHelper.getInstance().getUrlAction());
        // The conference screen is built from the intent the home screen started during the join.
        ZmFoldableConfActivity screen = screens.open(ZmFoldableConfActivity.class, shadowOf(home).getNextStartedActivity());
        ZmBaseConfViewModel screenModel = ConfViewModelProvider.getInstance().getConfViewModel(screen);
        ConfLiveDataMgr state = screenModel.getLiveDataMgr();

        // Unmuting from the screen's audio model: the engine's audio event comes back to it.
        AudioConfModel audio = (AudioConfModel) screenModel.getConfModel(AudioConfModel.class.getName());
        audio.muteAudio(false);
        assertFalse(meeting.getMyself().muted);
        // The unmute shows in two places: the meeting's myself record is no longer muted, and the
        // screen's audio live data holds 0.
        assertEquals(Integer.valueOf(0), state.getLiveData(ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED).getValue());

        // My camera: the engine's video event reaches the video status.
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        // Camera 0 starting is not enough on its own; the next check shows the engine's video
        // event reached VideoStatusMgr.
        assertTrue(video.startMyVideo(0));
        assertTrue(VideoStatusMgr.getInstance().isSending());

        // Bob joins and I hand him the host role: the host change reaches the screen's models.
        long bob = meeting.addUser("Bob", false);
        // assignHost takes a SelectHostItem, so the new user is looked up in the default instance
        // and wrapped.
        assertTrue(AudioHelper.assignHost(new SelectHostItem(ConfInstMgr.getInstance().getDefaultConfInst().getUserById(bob))));
        // The host change reaches the screen's models through the main looper, so the looper is
        // run before the live data is read.
        shadowOf(Looper.getMainLooper()).idle();
        UserInstTypeInfo hostChange = state.<UserInstTypeInfo>getConfCmdLiveData(1).getValue();
        assertEquals(bob, hostChange.getUserId());
        assertFalse(AudioHelper.isMyselfHost());

        // Activities started earlier, such as the conference screen, are cleared so the next one
        // read is the page the leave starts.
        shadowOf(app).clearNextStartedActivities();
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(meeting.isInMeeting());
        // Leaving ends the meeting, finishes the conference screen and starts
        // MeetingEndMessageActivity.
        assertTrue(screen.isFinishing());
        assertEquals(MeetingEndMessageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
