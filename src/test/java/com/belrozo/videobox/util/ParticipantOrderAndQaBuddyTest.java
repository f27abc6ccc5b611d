/*
 * Starts an authorized app, prepares and joins a meeting in StandInMeeting as the local user, and
 * adds users whose flags drive ParticipantComparator and BuddyUtil. Those flags are raised hand,
 * audio type, muted and talking. Both tests read the same shared meeting: join() resets it first
 * and leave() ends it afterwards.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.view.ParticipantItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import us.zoom.videomeetings.R;

/** The participant list's order and the Q&A buddy look-up, over a meeting in the engine. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantOrderAndQaBuddyTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private StandInMeeting meeting;

    @Before
    public void join() {
        AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        // The last argument is the local user's name, and it matches the self item that the sort
        // test expects first.
        meeting.prepare(987654321L, "Weekly sync", "", "Zed");
        meeting.join();
    }

    @After
    public void leave() {
        meeting.leave();
    }

    @Test
    public void participantsSortSelfThenRaisedHandsThenAudioThenName() {
        long amy = meeting.addUser("Amy", false);
        long bob = meeting.addUser("Bob", false);
        meeting.getUser(bob).raisedHand = true;
        long cal = meeting.addUser("Cal", false);
        // Audio type 0 together with muted false gives this user unmuted audio, which ranks the
        // user above the users without it.
        meeting.getUser(cal).audioType = 0;
        meeting.getUser(cal).muted = false;
        long dan = meeting.addUser("Dan", false);

        // The items are given in a mixed order. One of them has a parent id as its third argument,
        // which makes it a sub item, and its own id (the parent's plus 100) is not a meeting user.
        List<ParticipantItem> items = new ArrayList<>(Arrays.asList(
                new ParticipantItem(dan, "Dan"), new ParticipantItem(amy + 100, "Amy's phone", amy),
                new ParticipantItem(amy, "Amy"), new ParticipantItem(cal, "Cal"),
                new ParticipantItem(bob, "Bob"), new ParticipantItem(meeting.getMyNodeId(), "Zed")));
        // Traced: the self item comes first, then the raised hand, then the user with unmuted
        // audio, then the remaining users by name under the US locale.
        items.sort(new ParticipantComparator(Locale.US));
        List<String> names = new ArrayList<>();
        for (ParticipantItem item : items) {
            names.add(item.name);
        }
        // a sub item follows its parent
        assertEquals("[Zed, Bob, Cal, Amy, Amy's phone, Dan]", names.toString());
    }

    @Test
    public void qaBuddyIsFoundByNodeIdThenById() {
        long bob = meeting.addUser("Bob", false);
        assertEquals("Bob", BuddyUtil.findBuddy(bob, null).getName());
        // an unknown node falls back to the buddy id
        assertEquals("Bob", BuddyUtil.findBuddy(-1, String.valueOf(bob)).getName());
        // An unknown node with an empty id finds nobody, so the result is null rather than a
        // default buddy.
        assertNull(BuddyUtil.findBuddy(-1, ""));
        meeting.getUser(bob).audioType = 0;
        meeting.getUser(bob).muted = false;
        // With the other arguments left the same, the icon changes from audio-on to talking once
        // the user's talking flag is set.
        assertEquals(R.drawable.zm_audio_on, BuddyUtil.getAudioIcon(1, false, true, 0, bob));
        meeting.getUser(bob).talking = true;
        assertEquals(R.drawable.zm_talking, BuddyUtil.getAudioIcon(1, false, true, 0, bob));
    }
}
