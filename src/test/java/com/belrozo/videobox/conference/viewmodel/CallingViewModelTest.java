/*
 * Checks what CallingViewModel builds for the connecting screen of a 1:1 call. Each test resets
 * StandInMeeting, prepares and joins a meeting, and opens a plain FragmentActivity. It then sets
 * the meeting's answers by method name with setOn, setText and setNumber. model() fetches the view
 * model again on every call, and getCallDisplayInfo reflects answers changed between calls.
 */
package com.belrozo.videobox.conference.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.viewmodel.audio.CallingViewModel;
import com.belrozo.videobox.conference.viewmodel.state.CallConnectInfo;
import com.belrozo.videobox.ptapp.ABContactsCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import us.zoom.videomeetings.R;

/** The 1:1 call's connecting screen: who is called, how, and the callee's picture. */
@RunWith(RobolectricTestRunner.class)
public class CallingViewModelTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private FragmentActivity activity;
    private StandInMeeting meeting;

    @Before
    public void setUp() {
        // Resetting first keeps answers set by an earlier test out of this one.
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(123456789L, "Call", "", "Me");
        meeting.join();
        activity = screens.open(FragmentActivity.class);
    }

    /**
     * Asserts non-null, so a missing model fails here instead of as a NullPointerException further
     * into the test.
     */
    private CallingViewModel model() {
        CallingViewModel model = ConfViewModelProvider.getInstance().getViewModel(activity, CallingViewModel.class.getName());
        assertNotNull(model);
        return model;
    }

    @Test
    public void audioCallShowsTheCalleeWithTheCallingTextAndAMeetingIsNoCall() {
        meeting.setOn("isCall", true);
        meeting.setText("get1On1BuddyScreeName", "Ada");
        // Launch reason 1 gives the audio calling text. Reason 2, set below, gives the connecting
        // text instead.
        meeting.setNumber("getLaunchReason", 1);

        CallConnectInfo info = model().getCallDisplayInfo();
        assertNotNull(info);
        assertEquals("Ada", info.getScreenName());
        assertEquals(R.drawable.zm_audiocall_bg, info.getBgDrawableId());
        assertEquals(R.string.zm_msg_audio_calling, info.getCallingMessageId());
        assertTrue(info.isShowAvatar());
        // isCallActive follows the isCall answer, and an audio call is not in the video call
        // state.
        assertTrue(model().isCallActive());
        assertFalse(model().isVideoCallState());

        // Joined rather than started (another launch reason): the text says connecting.
        meeting.setNumber("getLaunchReason", 2);
        assertEquals(R.string.zm_msg_connecting, model().getCallDisplayInfo().getCallingMessageId());

        // With isCall false, the model reports no active call and getCallDisplayInfo returns null.
        meeting.setOn("isCall", false);
        assertFalse(model().isCallActive());
        assertNull(model().getCallDisplayInfo());
    }

    @Test
    public void phoneCallTakesTheCalleesPictureFromTheAddressBook() throws Exception {
        // The picture is written under filesDir/avatars and named after contact id 42. That file's
        // path is what the model must return for the contact.
        File dir = new File(activity.getFilesDir(), "avatars");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File picture = new File(dir, "42.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The address book stores Bob's number as "+1 (555) 0100", while the meeting reports
        // 15550100. Its digits alone are 15550100, so the lookup must match on digits and ignore
        // the punctuation.
        ABContactsCache.getInstance().onAddressBookChanged(
                Collections.singletonList(new ABContactsCache.Contact(42L, "Bob", "+1 (555) 0100")));
        meeting.setOn("isCall", true);
        meeting.setOn("isPhoneCall", true);
        meeting.setText("get1On1BuddyScreeName", "Bob");
        meeting.setText("get1On1BuddyPhoneNumber", "15550100");

        CallConnectInfo info = model().getCallDisplayInfo();
        assertNotNull(info);
        assertEquals(picture.getAbsolutePath(), info.getAvatarPath());

        // A number the address book does not know has no picture.
        meeting.setText("get1On1BuddyPhoneNumber", "15559999");
        assertNull(model().getCallDisplayInfo().getAvatarPath());
    }
}
