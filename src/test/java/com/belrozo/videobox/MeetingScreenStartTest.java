/*
 * Robolectric tests that drive the meeting screen end to end from the home screen. Each test
 * resets StandInMeeting before and after it runs, sets any meeting flags it needs, and then calls
 * joinFromHome. That helper fills in the home tab's join form and builds ZmFoldableConfActivity
 * from the intent the home screen queued. Presses go through press(), which moves the clock
 * forward and idles the main looper so posted UI work has finished before assertions read views,
 * dialogs found by fragment tag, or StandInMeeting state. Screens opened from the meeting screen
 * are built through the OpenScreens rule, and the meeting screen's controller is closed in
 * teardown.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMSwitchCallConfIntentWrapper;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.ui.base.MainMeetingFragment;
import com.belrozo.videobox.conference.ui.dialog.ClaimHostKeyDialog;
import com.belrozo.videobox.conference.ui.dialog.FilterLauncher;
import com.belrozo.videobox.conference.ui.dialog.IncomingInvitationDialog;
import com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderAnimationDataCache;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderAnimationScheduler;
import com.belrozo.videobox.dialog.NdiBroadcastDialog;
import com.belrozo.videobox.fragment.meeting.qa.QaFragment;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.ptapp.PTAppProtos;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The meeting screen as the home screen opens it: join by number, see the meeting, list who is in
 * it, end it, or switch to another meeting asked for from home.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreenStartTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    /**
     * Null at the start of every test, because JUnit makes a new instance per test; after the
     * first join it is reused, so a second join in the same test goes through the same home
     * screen.
     */
    private IMActivity home;
    /**
     * Set by each join; a test that joins twice closes the earlier controller itself before the
     * field is overwritten.
     */
    private ActivityController<ZmFoldableConfActivity> screenController;

    @Before
    public void freshEngine() {
        // Flags, users and meeting state set in StandInMeeting would otherwise carry over from an
        // earlier test.
        StandInMeeting.reset();
    }

    @After
    public void closeScreenAndFreshEngine() {
        // Stays null when a test fails before its join reaches the screen.
        if (screenController != null) {
            screenController.close();
        }
        StandInMeeting.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A press the screen takes as a new tap (taps in quick succession are dropped). */
    private static void press(View view) {
        // Advancing the clock one second before each click keeps the screen from treating it as
        // part of a rapid burst of taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    private ZmFoldableConfActivity joinFromHome() {
        return joinFromHome("");
    }

    /**
     * Starts the app, joins meeting 1234567890 from the home tab under the name typed (none: the
     * app's own) and opens the screen it starts.
     */
    private ZmFoldableConfActivity joinFromHome(String name) {
        // AppStart.launch returns the launched activity, which the cast expects to be the home
        // screen.
        home = home != null ? home : (IMActivity) AppStart.launch();
        Fragment homeTab = home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        // The home tab's join button and the form's join button share the id btnJoin, so each
        // lookup is scoped to its own container: first meetingTools, then the dialog's view.
        press(homeTab.requireView().findViewById(R.id.meetingTools).findViewById(R.id.btnJoin));
        View form = ((DialogFragment) homeTab.getChildFragmentManager()
                .findFragmentByTag("ZmJoinConfDialogFragment")).requireView();
        ((EditText) form.findViewById(R.id.edtConfNumber)).setText("1234567890");
        ((EditText) form.findViewById(R.id.edtScreenName)).setText(name);
        press(form.findViewById(R.id.btnJoin));

        // The form queues the meeting intent on the home screen's shadow instead of starting it;
        // the test checks the target class and then builds the screen from that same intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MeetingUIHelper.getConfActivityClass().getName(), started.getComponent().getClassName());
        screenController = Robolectric.buildActivity(ZmFoldableConfActivity.class, started).setup();
        // Idling after setup lets work the screen posted while starting, such as toolbars and
        // dialogs, finish before a test inspects it.
        idle();
        return screenController.get();
    }

    private static List<String> texts(View view) {
        return AppStart.texts(view, new ArrayList<>());
    }

    @Test
    public void joiningFromHomeShowsTheMeetingWithItsToolbars() {
        ZmFoldableConfActivity screen = joinFromHome();
        assertTrue(StandInMeeting.get().isInMeeting());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.mainContentFrame) instanceof MainMeetingFragment);
        assertTrue(screen.findViewById(R.id.mainContentFrame).isShown());
        assertTrue(screen.findViewById(R.id.topbar).isShown());
        assertTrue(screen.findViewById(R.id.bottomControlPanel).isShown());
        List<String> shown = texts(screen.getWindow().getDecorView());
        // Passing the whole list as the failure message shows every text that was found when a
        // label is missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("End Meeting", "Join Audio", "Participants")));
    }

    @Test
    public void theHostEndsTheMeetingFromTheLeavePanelAndIsBackHome() {
        ZmFoldableConfActivity screen = joinFromHome();
        press(screen.findViewById(R.id.btnLeave));
        // The leave panel is a DialogFragment, so its buttons live in its dialog's window rather
        // than in the activity's view tree.
        DialogFragment panel = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ZmLeaveMeetingTip");
        assertNotNull("the leave panel shows", panel);
        View panelView = panel.getDialog().getWindow().getDecorView();
        assertTrue(texts(panelView).containsAll(Arrays.asList("End Meeting for All", "Leave Meeting")));

        press(panelView.findViewById(R.id.btnEndMeeting));
        assertFalse(StandInMeeting.get().isInMeeting());
        assertTrue(screen.isFinishing());
        // Ending the meeting finishes only the meeting screen; the home screen stays open
        // underneath.
        assertFalse(home.isFinishing());
    }

    @Test
    public void anotherMeetingAskedForFromHomeIsSwitchedToFromTheScreen() {
        ZmFoldableConfActivity meeting = joinFromHome();
        String link = "https://example.invalid/j/5550001111";
        PreMeetingUtils.startConfIntent(home, new ZMSwitchCallConfIntentWrapper("Alice", link, false, false));
        // The switch request is queued on the home screen and delivered to the already running
        // meeting screen through newIntent, the way a reused activity receives a new intent.
        screenController.newIntent(shadowOf(home).getNextStartedActivity());
        idle();

        DialogFragment ask = (DialogFragment) meeting.getSupportFragmentManager()
                .findFragmentByTag(FilterLauncher.class.getName());
        assertNotNull("the screen asks whether to switch", ask);
        // Accepting the prompt leaves the current meeting, finishes the screen, and records the
        // link as the newest URL action, which is why the last list entry is compared below.
        press(((ZMAlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(StandInMeeting.get().isInMeeting());
        assertTrue("the screen closes with the meeting it left", meeting.isFinishing());
        List<String> links = Mainboard.getMainboard().getUrlActions();
        assertEquals(link, links.get(links.size() - 1));
    }

    @Test
    public void heldByTheHostTheScreenSaysSoAndItsButtonsHaveWords() {
        ZmFoldableConfActivity screen = joinFromHome();
        // Entering the waiting room while the screen is open must replace the meeting view with
        // the on-hold message and a Leave button.
        StandInMeeting.get().setMeInWaitingRoom(true);
        idle();
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Leave Meeting", "The host has put you on hold. Please wait.")));

        StandInMeeting.get().setOn("supportPutUserinWaitingListUponEntryFeature", true);
        // The flag is turned on while the user is already waiting, so the waiting state is cleared
        // and set again to raise the change with the flag in force.
        StandInMeeting.get().setMeInWaitingRoom(false);
        StandInMeeting.get().setMeInWaitingRoom(true);
        idle();
        View room = screen.findViewById(R.id.vWaitingRoomView);
        assertEquals("Leave Meeting", ((TextView) room.findViewById(R.id.btnLeave)).getText().toString());
        assertEquals("Reload video", ((TextView) room.findViewById(R.id.btnReloadVideo)).getText().toString());
        // getTop is relative to the parent, so the title's offset within the description panel is
        // added to the panel's offset within the room view before comparing it with the bar's
        // bottom edge.
        assertTrue("the title is below the bar", room.findViewById(R.id.txtTitle).getTop()
                + room.findViewById(R.id.panelDescriptionView).getTop() >= room.findViewById(R.id.topbar).getBottom());
    }

    @Test
    public void theParticipantsButtonListsWhoIsInTheMeetingUnderTheNameTyped() {
        ZmFoldableConfActivity meeting = joinFromHome("Alice");
        press(meeting.findViewById(R.id.btnPList));
        Intent list = shadowOf(meeting).getNextStartedActivity();
        assertEquals(PListActivity.class.getName(), list.getComponent().getClassName());
        // The list screen is built from the intent the meeting screen queued, and its only text is
        // the name typed at join.
        PListActivity participants = screens.open(PListActivity.class, list);
        assertEquals(Arrays.asList("Alice"), texts(participants.getWindow().getDecorView()));
    }

    @Test
    public void aJoinedMeetingIsReadyAsksToVerifyWithItsIdentityProviderAndTellsOfItsBroadcast() {
        // These flags are set before the join so the meeting is already in these states when the
        // screen first draws.
        StandInMeeting.get().setOn("isGovEnvironment", true);
        StandInMeeting.get().setText("idpName", "Agency SSO");
        StandInMeeting.get().setOn("needPromptNDIBroadcastDisclaimer", true);
        ZmFoldableConfActivity screen = joinFromHome();
        View panel = screen.findViewById(R.id.dynamicControlContainer);
        assertEquals("Verify with Agency SSO", ((TextView) panel.findViewById(R.id.btnOK)).getText().toString());
        assertNotNull("the ready meeting's notice", screen.getSupportFragmentManager()
                .findFragmentByTag(NdiBroadcastDialog.class.getName()));
        press(screen.findViewById(R.id.btnLeave));
        press(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ZmLeaveMeetingTip"))
                .getDialog().findViewById(R.id.btnEndMeeting));
        StandInMeeting.get().setOn("isGovEnvironment", false);
        screenController.close();
        screen = joinFromHome();
        // findViewById returns null here because the verify panel is not in the view tree at all.
        assertNull("no verify panel in a normal meeting", screen.findViewById(R.id.btnOK));
    }

    @Test
    public void theOriginalHostJoiningWhileAnotherHoldsHostIsOfferedToReclaimIt() {
        StandInMeeting meeting = StandInMeeting.get();
        // Preparing the meeting before the join lets the test add users to it; the second argument
        // to addUser makes the added user hold host, as the asserts below show.
        meeting.prepare(1234567890L, "", "", "Me");
        long bob = meeting.addUser("Bob", true);
        meeting.setOn("getOrginalHost", true);
        ZmFoldableConfActivity screen = joinFromHome();
        // ScreenHelper.alert gets the alert dialog of the fragment under that tag; pressing its
        // positive button moves host from the user added as bob back to me.
        press(ScreenHelper.alert(screen.getSupportFragmentManager(), ReclaimHostDialog.class.getName())
                .getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(meeting.getMyself().host);
        assertFalse(meeting.getUser(bob).host);
    }

    @Test
    public void theActiveVideoFollowsTheTalkerWithHisReactionAndTheThumbnailShowsMe() {
        StandInMeeting meeting = StandInMeeting.get();
        meeting.prepare(1234567890L, "", "", "Me");
        long bob = meeting.addUser("Bob", false);
        // Both users send video, so either one can become the active video when they talk.
        meeting.getUser(bob).videoSending = true;
        long cara = meeting.addUser("Cara", false);
        meeting.getUser(cara).videoSending = true;
        ZmFoldableConfActivity screen = joinFromHome();
        // Each talker is given an audio type and unmuted before talk(), and the screen is expected
        // to follow whoever talks last.
        meeting.getUser(bob).audioType = 0;
        meeting.setMuted(bob, false);
        meeting.talk(bob);
        // The reaction sent here is checked below against the first frame of the emoji_thumbsup
        // animation data.
        meeting.sendEmojiReaction(bob, 2);
        idle();
        ZmActiveUserVideoView activeVideo = screen.findViewById(R.id.videoView);
        ZmThumbnailRenderView thumbnail = ((View) activeVideo.getParent()).findViewById(R.id.thumbnailRenderView);
        assertEquals(bob, activeVideo.getUserId());
        assertTrue(thumbnail.isShown());
        assertEquals(meeting.getMyNodeId(), thumbnail.getUserId());
        // Calling schedule() by hand runs one pass of the animation scheduler so a frame is
        // applied to the active video unit.
        ZmRenderAnimationScheduler.getInstance().schedule(); // the renderer draws a frame
        assertEquals("Bob's thumbs-up plays on his video", Integer.valueOf(ZmRenderAnimationDataCache.getInstance()
                .getAnimationData(ZmRenderAnimationDataCache.Anim.emoji_thumbsup).get(0).getIdentifier()),
                activeVideo.getVideoUnit().getRenderAnimationFrame(0));
        meeting.getUser(cara).audioType = 0;
        meeting.setMuted(cara, false);
        meeting.talk(cara);
        idle();
        ZmRenderAnimationScheduler.getInstance().schedule();
        assertEquals(cara, activeVideo.getUserId());
        // Once cara talks, the active video moves to her, and her unit carries no animation frame
        // because she sent no reaction.
        assertNull("Cara never reacted", activeVideo.getVideoUnit().getRenderAnimationFrame(0));
    }

    @Test
    public void theOpenQaPanelCountsAQuestionAnsweredOff() {
        // The webinar flag is set before the join so the screen offers the Q&A button pressed
        // below.
        StandInMeeting.get().setOn("isWebinar", true);
        ZmFoldableConfActivity screen = joinFromHome();
        StandInMeeting meeting = StandInMeeting.get();
        long bob = meeting.addUser("Bob", false);
        // askQuestion returns the question's id; the first id is kept so that question can be
        // answered later.
        String first = meeting.askQuestion(bob);
        meeting.askQuestion(bob);
        press(screen.findViewById(R.id.rlQa));
        TextView summary = ScreenHelper.alert(screen.getSupportFragmentManager(), QaFragment.TAG)
                .findViewById(android.R.id.message);
        assertTrue(summary.getText().toString().startsWith("Open questions: 2"));
        // The answer is given as me, with my own node id.
        meeting.answerQuestion(meeting.getMyNodeId(), first);
        idle();
        // The same TextView is read again, so the open summary must update in place once the
        // looper is idle.
        assertTrue(summary.getText().toString().startsWith("Open questions: 1"));
    }

    @Test
    public void acceptingACallDuringTheMeetingOpensTheCallersMeeting() {
        ZmFoldableConfActivity screen = joinFromHome();
        PTAppProtos.InvitationItem carol = PTAppProtos.InvitationItem.newBuilder()
                .setMeetingNumber(555L).setFromUserScreenName("Carol").build();
        IncomingCallManager.getInstance().onIncomingCall(screen, carol);
        // The call alert reaches the meeting screen as a new intent, which brings up the
        // invitation dialog accepted below.
        screenController.newIntent(shadowOf(screen).getNextStartedActivity());
        press(ScreenHelper.alert(screen.getSupportFragmentManager(), IncomingInvitationDialog.class.getName())
                .getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());

        // The caller's meeting is started from the application context, so its intent is queued on
        // the application's shadow rather than on the screen's.
        Intent started = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals("the screen opened last", MeetingUIHelper.getConfActivityClass().getName(),
                started.getComponent().getClassName());
        ZmFoldableConfActivity callersMeeting = screens.open(ZmFoldableConfActivity.class, started);
        // The meeting now running is the one whose number came with the invitation.
        assertEquals(555L, StandInMeeting.get().getMeetingNumber());
        assertTrue(callersMeeting.findViewById(R.id.bottomControlPanel).isShown());
    }

    /**
     * At phone width the waiting-for-host panel's buttons have words, a gov meeting's IdP verify
     * panel fits the screen, the top bar's title is shortened clear of Leave, the participant
     * list's Claim Host follows my role, the leave panel's assign-host page has worded buttons and
     * light rows and the Meetings tab's title reads on one line; on a tablet the top bar offers one
     * Flip, the working one.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void atPhoneWidthAndOnATabletTheScreensReadAndOfferWhatWorks() {
        StandInMeeting meeting = StandInMeeting.get();
        // With hostNotStarted set, the join lands on the waiting-for-host panel, whose Leave and
        // Sign In buttons are checked first.
        meeting.setOn("hostNotStarted", true);
        meeting.setOn("isGovEnvironment", true);
        meeting.setText("idpName", "Agency SSO");
        // The host key set here is the same one typed into the claim dialog later, which is what
        // lets the claim succeed.
        meeting.setHostKey("123456");
        meeting.setOn("isE2EEncMeeting", true);
        meeting.setOn("isLeaveAssignNewHostEnabled", true);
        ZmFoldableConfActivity screen = joinFromHome();
        assertEquals("Leave Meeting", ((TextView) screen.findViewById(R.id.right)).getText().toString());
        assertEquals("Sign In", ((TextView) screen.findViewById(R.id.btnLogin)).getText().toString());

        // Starting the meeting as the host moves the screen from waiting to the meeting, where the
        // verify panel and the top bar are measured.
        meeting.hostStartsMeeting("Host");
        idle();
        View root = screen.getWindow().getDecorView();
        TextView verify = screen.findViewById(R.id.btnOK);
        assertEquals("Verify with Agency SSO", verify.getText().toString());
        // One line means the label fits at 320dp without wrapping.
        assertEquals(1, verify.getLineCount());
        int[] close = new int[2];
        screen.findViewById(R.id.btnClose).getLocationInWindow(close);
        // The button's left position in the window plus its width must not pass the root's right
        // edge.
        assertTrue("Close is on the screen", close[0] + screen.findViewById(R.id.btnClose).getWidth() <= root.getWidth());
        TextView title = screen.findViewById(R.id.txtMeetingNumber);
        // A non-zero ellipsis count on the first line means the title was shortened to fit.
        assertTrue("shortened", title.getLayout().getEllipsisCount(0) > 0);
        assertTrue("clear of Leave", screen.findViewById(R.id.meetingTitle).getRight() <= screen.findViewById(R.id.btnLeave).getLeft());

        press(screen.findViewById(R.id.btnPList));
        PListActivity participants = screens.open(PListActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(participants.findViewById(R.id.btnClaimHost).isShown());
        press(participants.findViewById(R.id.btnClaimHost));
        AlertDialog claim = ScreenHelper.alert(participants.getSupportFragmentManager(), ClaimHostKeyDialog.class.getName());
        ((EditText) claim.findViewById(R.id.txtHostKey)).setText("123456");
        press(claim.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(meeting.getMyself().host);
        assertFalse("no Claim Host for the host", participants.findViewById(R.id.btnClaimHost).isShown());
        press(screen.findViewById(R.id.btnLeave));
        DialogFragment tip = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ZmLeaveMeetingTip");
        View panel = tip.requireDialog().getWindow().getDecorView();
        press(panel.findViewById(R.id.btnLeaveMeeting));
        // The expected list is compared in order, so the Back, host row and Assign and Leave
        // sequence is fixed.
        assertEquals(Arrays.asList("Back", "Host", "Assign and Leave"), texts(panel.findViewById(R.id.leaveAssignHostContainer)));
        // A luminance above 0.5 means the row's text colour is a light one.
        assertTrue("a light row", Color.luminance(ScreenHelper.find(panel, "Host", TextView.class).getCurrentTextColor()) > 0.5f);
        // The panel is closed before the test turns to the home screen's Meetings tab.
        tip.dismiss();

        press(home.findViewById(R.id.tabMeetings));
        assertEquals(1, ScreenHelper.find(home.findViewById(R.id.imContent), "Meetings", TextView.class).getLineCount());

        // The qualifiers change and the camera grant come before recreate, so the rebuilt screen
        // loads tablet resources and can turn video on without a permission prompt.
        RuntimeEnvironment.setQualifiers("sw720dp-w1280dp-h800dp-land");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // recreate() rebuilds the activity, and the variable is pointed at the new instance.
        screen = screenController.recreate().get();
        idle();
        press(screen.findViewById(R.id.btnVideo));
        assertTrue("my video is on", meeting.getMyself().videoSending);
        assertTrue(screen.findViewById(R.id.largeBtnSwitchCamera).isShown());
        // Only the large flip button shows on a tablet; the smaller one stays hidden.
        assertFalse("no second Flip", screen.findViewById(R.id.btnSwitchCamera).isShown());
    }

    @Test
    public void othersWhoJoinAfterMeShowInTheThumbnail() {
        ZmFoldableConfActivity screen = joinFromHome();
        StandInMeeting meeting = StandInMeeting.get();
        long bob = meeting.addUser("Bob", false);
        // The user added as bob joins after me and turns video on through setVideo rather than by
        // setting the field directly.
        meeting.setVideo(bob, true);
        meeting.getUser(bob).audioType = 0;
        meeting.setMuted(bob, false);
        meeting.talk(bob);
        idle();
        ZmActiveUserVideoView activeVideo = screen.findViewById(R.id.videoView);
        ZmThumbnailRenderView thumbnail = ((View) activeVideo.getParent()).findViewById(R.id.thumbnailRenderView);
        assertTrue(thumbnail.isShown());
        // With bob as the active talker, the thumbnail keeps showing my own video.
        assertEquals(meeting.getMyNodeId(), thumbnail.getUserId());
    }
}
