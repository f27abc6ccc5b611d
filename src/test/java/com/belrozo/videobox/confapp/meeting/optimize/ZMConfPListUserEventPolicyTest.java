/*
 * Checks how ZMConfPListUserEventPolicy delivers meeting user changes to its callback. Changes
 * made after start() are collected and delivered on the main looper. seen records each delivery:
 * eventType:ids for a small batch, or all:force for a whole-list refresh. lookOnce advances the
 * looper by one second, the span the tests treat as one delivery. After end() nothing more
 * arrives. The callback is set in @Before, before any test calls start.
 */
package com.belrozo.videobox.confapp.meeting.optimize;

import static org.junit.Assert.assertEquals;

import androidx.annotation.Nullable;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The participant list's user-event policy: what changed in the meeting, a look at a time. */
@RunWith(RobolectricTestRunner.class)
public class ZMConfPListUserEventPolicyTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Records each callback in order, so a single toString comparison checks both the content and
     * the order of deliveries.
     */
    private final List<String> seen = new ArrayList<>();
    private final ZMConfPListUserEventPolicy policy = new ZMConfPListUserEventPolicy();
    private StandInMeeting meeting;

    @Before
    public void startAppInAMeeting() {
        AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(55501L, "Plan", "pw", "Alice");
        meeting.join();
        // onPerformExtraActionForUsers is left empty, so only small batches and full refreshes
        // show up in seen.
        policy.setmCallBack(new ZMConfPListUserEventPolicy.CallBack() {
            @Override
            public void onPerformExtraActionForUsers(int confInstType, int eventType) {
            }

            @Override
            public void onSmallBatchUsers(int confInstType, int eventType, @Nullable Collection<Long> userIds) {
                seen.add(eventType + ":" + userIds);
            }

            @Override
            public void onRefreshAll(boolean force) {
                seen.add("all:" + force);
            }
        });
    }

    private void lookOnce() {
        // Moves the main-looper clock on by one second and runs whatever falls due within it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void joinsLeavesAndHostChangesComeAsSmallBatchesUntilTheListEnds() {
        // Bob joins before start, so his join is never reported; only his removal after start is.
        long bob = meeting.addUser("Bob", false);
        policy.start();
        long carol = meeting.addUser("Carol", false);
        meeting.removeUser(bob);
        lookOnce();
        // Expected deliveries, in this order: type 0 carrying Carol's join, then type 1 carrying
        // Bob's leave.
        assertEquals("[0:[" + carol + "], 1:[" + bob + "]]", seen.toString());

        seen.clear();
        meeting.makeHost(carol);
        lookOnce();
        // I handed the host role to Carol: both of us changed.
        assertEquals(1, seen.size());
        assertEquals(true, seen.get(0).startsWith("2:") && seen.get(0).contains(String.valueOf(carol))
                && seen.get(0).contains(String.valueOf(meeting.getMyNodeId())));

        seen.clear();
        // A second look with nothing changed since the last one delivers nothing.
        lookOnce();
        assertEquals(0, seen.size());

        // After end, Dan's join produces no callback at all.
        policy.end();
        meeting.addUser("Dan", false);
        lookOnce();
        assertEquals(0, seen.size());
    }

    @Test
    public void moreJoinsThanASmallBatchAskForTheWholeList() {
        policy.start();
        // 101 joins within one span are more than a small batch, so the only delivery is a single
        // forced refresh of the whole list.
        for (int i = 0; i < 101; i++) {
            meeting.addUser("Guest " + i, false);
        }
        lookOnce();
        assertEquals("[all:true]", seen.toString());
    }
}
