/*
 * Checks that UISessionManager keeps UI sessions per activity and per session type. Each kind of
 * meeting activity gets its own set of sessions. Command messages reach only the handlers
 * subscribed through a screen's events node, and onCommandMessage reports whether any handler took
 * one. Destroying the screen removes its nodes, so later commands go unhandled and lookups return
 * null. The last two tests check that an OK result from the invite screen shows a single tip with
 * the count, and a cancelled one shows none.
 */
package com.belrozo.videobox.conference.context;

import com.belrozo.videobox.OpenScreens;
import static com.belrozo.videobox.ScreenHelper.hasText;
import static com.belrozo.videobox.ScreenHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.conference.context.uisession.ConfMainDialogSession;
import com.belrozo.videobox.conference.context.uisession.ConfSession;
import com.belrozo.videobox.conference.context.uisession.PListDialogSession;
import com.belrozo.videobox.conference.context.uisession.SimpleDialogSession;
import com.belrozo.videobox.conference.context.uisession.ZmMainThumbnailSession;
import com.belrozo.videobox.conference.context.uisession.immersive.ImmersiveSession;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.listener.ActivityLifecycleHandler;
import com.belrozo.videobox.conference.model.listener.UICommandHandler;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdListener;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.view.TipMessageHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The meeting screen's UI sessions: made with the screen, fed the meeting's commands, gone with it. */
@RunWith(RobolectricTestRunner.class)
public class UISessionManagerTest {
    /**
     * Activities opened through this rule are used when a test needs no control over the
     * lifecycle. Tests that destroy the screen themselves use ActivityController instead.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** The meeting screen (its layout holds the views the screen's sessions bind). */
    public static class MeetingScreen extends ZmFoldableConfActivity {
    }

    /**
     * Records each command type it is given and returns true, so the manager counts the command as
     * handled. The other callbacks return false and are never expected here.
     */
    static class RecordingHandler implements UICommandHandler {
        final List<ZmConfUICmdType> received = new ArrayList<>();

        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
            received.add(message.getCmdInfo().getType());
            return true;
        }

        @Override
        public boolean onChatMessagesReceived(int confInstType, boolean isHistoric, @NonNull List<ChatMessage> messages) {
            return false;
        }

        @Override
        public boolean onUserStatusChanged(int confInstType, int status, long userId, int data) {
            return false;
        }

        @Override
        public boolean onUsersStatusChanged(int confInstType, boolean isHistoric, int status, @NonNull List<Long> userIds) {
            return false;
        }

        @Override
        public boolean onUserEvents(int confInstType, boolean isHistoric, int eventType, @NonNull List<UICmdWrapper> events) {
            return false;
        }
    }

    private static UICommandMessage<Object> command(ZmConfUICmdType type) {
        // The payload is null because the handlers only read the command type from the header.
        return new UICommandMessage<>(new ConfUIMessageHeader(1, type), null);
    }

    @Test
    public void eachMeetingActivityGetsTheSessionsOfItsKind() {
        UISessionManager manager = UISessionManager.getInstance();
        MeetingScreen screen = screens.open(MeetingScreen.class);
        // The same activity gives a different session class for each session type.
        assertTrue(manager.getUISession(screen, ZmUISessionType.Dialog) instanceof ConfMainDialogSession);
        assertTrue(manager.getUISession(screen, ZmUISessionType.View) instanceof ConfSession);
        assertTrue(manager.getUISession(screen, ZmUISessionType.Immersive) instanceof ImmersiveSession);
        assertTrue(manager.getUISession(screen, ZmUISessionType.Main_Thumbnail) instanceof ZmMainThumbnailSession);

        PListActivity participants = screens.open(PListActivity.class);
        assertTrue(manager.getUISession(participants, ZmUISessionType.Dialog) instanceof PListDialogSession);
        // The participants screen has a dialog session of its own kind but no immersive session at
        // all.
        assertNull(manager.getUISession(participants, ZmUISessionType.Immersive));

        SimpleInMeetingActivity page = screens.open(SimpleInMeetingActivity.class);
        assertTrue(manager.getUISession(page, ZmUISessionType.Dialog) instanceof SimpleDialogSession);
    }

    @Test
    public void aViewRegisteredOnTheScreenGetsTheMeetingsCommandUntilTheScreenCloses() {
        // The screen is built with ActivityController so that the test can drive pause, stop and
        // destroy itself.
        ActivityController<MeetingScreen> controller = Robolectric.buildActivity(MeetingScreen.class).setup();
        MeetingScreen screen = controller.get();
        UISessionManager manager = UISessionManager.getInstance();

        RecordingHandler view = new RecordingHandler();
        ConfUICmdListener node = manager.getConfUIEventsNode(screen, ZmUISessionType.View);
        // The handler is subscribed for a single command type on the View session's node.
        node.subscribe(view, ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED);

        // With a subscriber the command is handled and returns true. MY_VIDEO_STATUS_CHANGED has
        // none, so it returns false and is not recorded, leaving received at 1.
        assertTrue(manager.onCommandMessage(command(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED)));
        assertFalse(manager.onCommandMessage(command(ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED)));
        assertEquals(1, view.received.size());

        // Destroying the screen drops its sessions. The same command now returns false and never
        // reaches the handler, and looking up the node gives null.
        controller.pause().stop().destroy();
        assertFalse(manager.onCommandMessage(command(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED)));
        assertEquals(1, view.received.size());
        assertNull(manager.getConfUIEventsNode(screen, ZmUISessionType.View));
    }

    @Test
    public void unsubscribingTheLastViewWithdrawsTheTypeFromTheScreen() {
        MeetingScreen screen = screens.open(MeetingScreen.class);
        UISessionManager manager = UISessionManager.getInstance();
        RecordingHandler first = new RecordingHandler();
        RecordingHandler second = new RecordingHandler();
        ConfUICmdListener node = manager.getConfUIEventsNode(screen, ZmUISessionType.View);
        // The set form of subscribe and unsubscribe is used here, with both handlers sharing one
        // type.
        java.util.HashSet<ZmConfUICmdType> types = new java.util.HashSet<>();
        types.add(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED);
        node.subscribe(first, types);
        node.subscribe(second, types);

        // While another handler remains subscribed, the type still counts as handled, and only the
        // remaining handler records it.
        node.unsubscribe(first, types);
        assertTrue(manager.onCommandMessage(command(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED)));
        assertEquals(0, first.received.size());
        assertEquals(1, second.received.size());

        // Once the last handler leaves, the type is withdrawn from the screen and the command goes
        // unhandled.
        node.unsubscribe(second, types);
        assertFalse(manager.onCommandMessage(command(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED)));
    }

    @Test
    public void aViewOnTheScreensLifecycleHearsResumeAndDestroy() {
        ActivityController<MeetingScreen> controller = Robolectric.buildActivity(MeetingScreen.class).setup();
        final List<String> steps = new ArrayList<>();
        // setup() has already passed onCreate when this handler subscribes, so "create" is never
        // recorded.
        UISessionManager.getInstance().getConfStateNode(controller.get()).subscribe(new ActivityLifecycleHandler() {
            @Override
            public void onActivityCreate() {
                steps.add("create");
            }

            @Override
            public void onActivityResume() {
                steps.add("resume");
            }

            @Override
            public void onActivityDestroy() {
                steps.add("destroy");
            }
        });

        // pause then resume adds "resume", and the closing pause, stop and destroy add "destroy".
        // Only the three overridden callbacks write entries, which gives exactly ["resume",
        // "destroy"].
        controller.pause().resume();
        controller.pause().stop().destroy();
        assertEquals(java.util.Arrays.asList("resume", "destroy"), steps);
        // After destroy the screen's state node is gone too.
        assertNull(UISessionManager.getInstance().getConfStateNode(controller.get()));
    }

    @Test
    public void theInviteScreensResultShowsHowManyInvitationsWereSent() {
        MeetingScreen screen = screens.open(MeetingScreen.class);
        Intent invite = new Intent(Intent.ACTION_SEND);
        // The invite Intent is started for a result under request code 3001; receiveResult below
        // pairs its result with this Intent.
        screen.startActivityForResult(invite, 3001);

        // An OK result whose invitations_count is 3 should produce the tip text "3 invitations
        // sent".
        Shadows.shadowOf(screen).receiveResult(invite, Activity.RESULT_OK, new Intent().putExtra("invitations_count", 3));
        idle();

        Fragment tip = screen.getSupportFragmentManager().findFragmentByTag("tip_invitations_sent");
        assertTrue(TipMessageHelper.isShown(screen.getSupportFragmentManager(), "tip_invitations_sent"));
        assertTrue(hasText(((us.zoom.androidlib.app.ZMTipFragment) tip).getTip(), "3 invitations sent"));
        // Counting fragments by tag shows the result added only one tip.
        assertEquals("shown once", 1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "tip_invitations_sent".equals(f.getTag())).count());
    }

    @Test
    public void aCancelledInviteScreenShowsNoTip() {
        MeetingScreen screen = screens.open(MeetingScreen.class);
        Intent invite = new Intent(Intent.ACTION_SEND);
        screen.startActivityForResult(invite, 3001);

        // The extra still carries a count of 3, so the missing tip comes from the cancelled result
        // code, not from an absent count.
        Shadows.shadowOf(screen).receiveResult(invite, Activity.RESULT_CANCELED, new Intent().putExtra("invitations_count", 3));
        idle();

        assertFalse(TipMessageHelper.isShown(screen.getSupportFragmentManager(), "tip_invitations_sent"));
    }
}
