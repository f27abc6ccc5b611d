/*
 * Starts an authorized app and joins a StandInMeeting before each test, then inspects ConfInstMgr
 * as the start filled it: which instance each type maps to, the share and annotation sessions, and
 * the current type as the green room is joined and left. Other tests drive ConfInstStateMgr's init
 * and release of sinks and sessions. They also watch ShareUIListenerHub forward share events to a
 * dynamic-proxy listener that records method names and user ids.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfInstStateMgr;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.jni.ZmConfBoMasterCallback;
import com.belrozo.videobox.conference.jni.confinst.ZmDefaultConfInst;
import com.belrozo.videobox.conference.jni.share.IZoomShareUIListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The conference-instance registry as the app's start fills it, with the stand-in's meeting. */
@RunWith(RobolectricTestRunner.class)
public class ConfInstRegistryTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private StandInMeeting meeting;

    @Before
    public void startAppAndJoin() {
        AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(987654321L, "Weekly sync", "pw", "Alice");
        meeting.join();
    }

    @After
    public void leave() {
        GRMgr.getInstance().leaveGR();
        // The current type is recomputed only when updateConfinstType is called, so teardown calls
        // it after leaving the green room; otherwise a test that entered it would leave type 4 as
        // current for the next test.
        ConfInstMgr.getInstance().updateConfinstType();
        meeting.leave();
    }

    @Test
    public void appStartRegistersTheMeetingInstances() {
        ConfInstMgr mgr = ConfInstMgr.getInstance();
        // Type 1 resolves to the default instance, and type 0 to that same object.
        assertSame(ZmDefaultConfInst.getDefaultConfInst(), mgr.getConfInst(1));
        assertSame(mgr.getConfInst(1), mgr.getConfInst(0));
        // Only a registered instance yields its share session.
        assertNotNull(mgr.getShareMgr(1));
        // The screen name is the one passed as prepare's last argument, and myself is the host of
        // the meeting the test joined.
        assertEquals("Alice", mgr.getCurrentConfInst().getMyself().getScreenName());
        assertTrue(mgr.getCurrentConfInst().getMyself().isHost());
    }

    @Test
    public void unregisteredTypeFallsBackToTheDefaultAndHasNoShare() {
        ConfInstMgr mgr = ConfInstMgr.getInstance();
        // Type 3 has no registered instance, so getConfInst falls back to the base default
        // instance, and no share or annotation session is given for it.
        assertSame(ZmDefaultConfInst.getBaseDefaultConfInst(), mgr.getConfInst(3));
        assertNull(mgr.getShareMgr(3));
        assertNull(mgr.getAnnotationSession(3));
    }

    @Test
    public void currentTypeFollowsTheGreenRoom() {
        // The meeting is made a webinar with a green room before joinGR is called.
        meeting.setOn("isWebinar", true);
        meeting.setOn("greenRoom", true);
        ConfInstMgr mgr = ConfInstMgr.getInstance();

        assertTrue(GRMgr.getInstance().joinGR());
        // The engine reported my move to the green-room sink, whose state machine took it as done.
        ZmJoinOrLeaveGrState move = CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo();
        assertEquals(ZmJoinOrLeaveGrState.State.JoinOrleavedSucess, move.getState());
        assertTrue(move.isJoinBackStage());
        // The test calls updateConfinstType after each move before reading the current type: 4 in
        // the green room, then 1 after leaving it.
        mgr.updateConfinstType();
        assertEquals(4, mgr.getCurrentConfInst().getConfinstType());
        assertTrue(mgr.isInGR());

        assertTrue(GRMgr.getInstance().leaveGR());
        mgr.updateConfinstType();
        assertEquals(1, mgr.getCurrentConfInst().getConfinstType());
    }

    @Test
    public void activeShareNamesTheActiveInstance() {
        long bob = meeting.addUser("Bob", false);
        // Another user's share makes type 1 the active instance, and the share manager reports
        // that user as the active sharer.
        assertTrue(meeting.startShare(bob));
        assertEquals(1, ConfInstMgr.getInstance().getActiveConfinstType());
        assertEquals(bob, ConfInstMgr.getInstance().getShareMgr().getActiveShareUserInfo().getActiveUserID());
    }

    @Test
    public void stateMgrInitializesAndReleasesSinksAndSessions() {
        ConfInstStateMgr state = ConfInstStateMgr.getInstance();
        // Initializing type 2, index 0 sets ZmConfBoMasterCallback's init flag, and releasing the
        // same pair clears it.
        state.initConfInstSink(2, 0);
        assertTrue(ZmConfBoMasterCallback.getInstance().isInit());
        state.unInitConfInstSink(2, 0);
        assertFalse(ZmConfBoMasterCallback.getInstance().isInit());
        // No sink is kept at type 1, index 5, so the lookup returns null.
        assertNull(state.getConfInstSink(1, 5));

        // Released first and initialized again, so the final check shows init restores the session
        // the release had just cleared.
        state.unInitConfInstSession(1, 2);
        assertFalse(ConfInstMgr.getInstance().getConfInst(1).getConfInstSession(2).isInit());
        state.initConfInstSession(1, 2);
        assertTrue(ConfInstMgr.getInstance().getConfInst(1).getConfInstSession(2).isInit());
    }

    /**
     * Logs each IZoomShareUIListener call as its method name, followed by the second argument when
     * there are at least two; with the share events used here that is the user id.
     */
    private static IZoomShareUIListener recorder(List<String> calls) {
        return (IZoomShareUIListener) Proxy.newProxyInstance(
                ConfInstRegistryTest.class.getClassLoader(), new Class<?>[]{IZoomShareUIListener.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == IZoomShareUIListener.class) {
                        calls.add(method.getName() + (args.length > 1 ? ":" + args[1] : ""));
                    }
                    // hashCode and equals answer by identity, so the hub can find this proxy again
                    // when it is removed; every other call returns null.
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                            : method.getName().equals("equals") ? proxy == args[0] : null;
                });
    }

    @Test
    public void shareHubSendsMergeUpdatedThroughItsOwnCallback() {
        List<String> calls = new ArrayList<>();
        IZoomShareUIListener listener = recorder(calls);
        ShareUIListenerHub hub = ShareUIListenerHub.getInstance();
        hub.addListener(listener);
        // finally removes the listener even if a call throws, so it cannot keep recording in later
        // tests through the shared hub.
        try {
            hub.notifyShareSourceVideoMergeStatusUpdated(1, 5L, true);
            hub.notifyShareSourceVideoMergeStatusChanged(1, 5L, false);
        } finally {
            hub.removeListener(listener);
        }
        // Each notify method reaches its own callback: the Updated call is not reported as
        // Changed.
        assertEquals(2, calls.size());
        assertEquals("OnShareSourceVideoMergeStatusUpdated:5", calls.get(0));
        assertEquals("OnShareSourceVideoMergeStatusChanged:5", calls.get(1));
    }

    @Test
    public void shareChangesReachTheShareListenersThroughTheShareSink() {
        List<String> calls = new ArrayList<>();
        // The id is kept in an array filled inside the try, so the checks after it can use it.
        long[] bobId = new long[1];
        IZoomShareUIListener listener = recorder(calls);
        ShareUIListenerHub hub = ShareUIListenerHub.getInstance();
        hub.addListener(listener);
        try {
            long bob = meeting.addUser("Bob", false);
            assertTrue(meeting.startShare(bob));
            // Only one share at a time: mine is refused while Bob shares.
            assertFalse(ConfInstMgr.getInstance().getShareMgr().startShare());
            assertTrue(meeting.stopShare(bob));
            assertTrue(ConfInstMgr.getInstance().getShareMgr().startShare());
            bobId[0] = bob;
        } finally {
            hub.removeListener(listener);
        }
        // Expected order: the other user's share becomes active and viewable; stopping it closes
        // that source and sets the active sharer to 0; my start reports OnStartSendShare and then
        // makes my node the active source.
        assertEquals("OnActiveShareSourceChanged:" + bobId[0], calls.get(0));
        assertEquals("OnNewShareSourceViewable:" + bobId[0], calls.get(1));
        assertEquals("OnShareSourceClosed:" + bobId[0], calls.get(2));
        assertEquals("OnActiveShareSourceChanged:0", calls.get(3));
        assertEquals("OnStartSendShare", calls.get(4));
        assertEquals("OnActiveShareSourceChanged:" + meeting.getMyNodeId(), calls.get(5));
        // The hub reads the share state back from the share session: 3 while my share runs.
        assertEquals(3, hub.getShareState());
    }
}
