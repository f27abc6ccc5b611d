/*
 * Checks that status-bar marks follow the meeting as soon as its state changes. The marks covered
 * are the poll indicator, the live-stream panel, the bottom bars and the switch-to-share button.
 * Each test changes the StandInMeeting or the PollingMgr, then calls idle() so the main looper
 * runs what that change queued, and only then reads view visibility by id. Both fields are read
 * again before every test from their static accessors. One test calls AudioHelper directly and
 * needs no screen.
 */
package com.belrozo.videobox.conference.ui.control;

import static com.belrozo.videobox.ScreenHelper.idle;
import static com.belrozo.videobox.ScreenHelper.press;
import static com.belrozo.videobox.ScreenHelper.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.belrozo.videobox.ConfAppMgr;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.PollingDoc;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.ui.dialog.HostChangeDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.confapp.poll.PollingMgr;
import com.belrozo.videobox.dialog.ConfMeetingDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import us.zoom.videomeetings.R;

/**
 * The status bar's poll indicator, live-stream mark and switch-to-share button follow the meeting
 * as it changes, not only on the screen's next full refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusMarksRefreshTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private PollingMgr polls;

    @Before
    public void freshMeeting() {
        meeting = StandInMeeting.get();
        polls = ConfAppMgr.getPollingMgr();
    }

    /**
     * Looks the view up again on each call, so it always reads the view now under that id; an id
     * the screen lacks fails with NullPointerException rather than returning a value.
     */
    private static int visibility(ZmFoldableConfActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void pollIndicatorShowsWhileThePollIsOpen() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        assertEquals("no poll, no indicator", View.GONE, visibility(screen, R.id.pollIndicator));

        // The first publish must bring the indicator up; idle() runs what the publish queued on
        // the main looper before the view is read.
        polls.publishPolling("poll-1", 1, 1);
        idle();
        assertEquals(View.VISIBLE, visibility(screen, R.id.pollIndicator));
        // The indicator opens a ConfMeetingDialog, found by its class name as the fragment tag,
        // and the test confirms it with the positive button.
        press(screen, R.id.pollIndicator);
        press(shown(screen.getSupportFragmentManager(), ConfMeetingDialog.class.getName()).requireDialog(),
                DialogInterface.BUTTON_POSITIVE);

        // Publishing the same poll id again with other numbers must take the indicator away.
        polls.publishPolling("poll-1", 2, 1);
        idle();
        assertEquals(View.GONE, visibility(screen, R.id.pollIndicator));
    }

    @Test
    public void pollIndicatorIsForOpenPollsNotYetSeen() {
        // With nothing put in the polling manager, the helper reports no indicator.
        assertFalse(AudioHelper.shouldShowPollIndicator());
        polls.putPollingDoc(new PollingDoc("poll-a", 1, 1));
        assertTrue(AudioHelper.shouldShowPollIndicator());
        // Viewing clears the indicator only for polls already there; quiz-b, a different id put
        // afterwards, brings it back.
        AudioHelper.markPollingViewed();
        assertFalse("seen", AudioHelper.shouldShowPollIndicator());
        polls.putPollingDoc(new PollingDoc("quiz-b", 1, 3));
        assertTrue("another poll opens", AudioHelper.shouldShowPollIndicator());
        polls.putPollingDoc(new PollingDoc("quiz-b", 3, 3));
        assertFalse("its results shared: it is no longer open", AudioHelper.shouldShowPollIndicator());

        // The next meeting starts without the last one's polls.
        polls.putPollingDoc(new PollingDoc("poll-c", 1, 1));
        // A whole prepare, join and leave cycle must drop poll-c, which was put just before it and
        // never viewed.
        meeting.prepare(123456789L, "", "", "Ann");
        meeting.join();
        meeting.leave();
        assertFalse(AudioHelper.shouldShowPollIndicator());
    }

    @Test
    public void liveStreamWithoutADisclaimerShowsItsMarkAtOnce() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        // Turning the stream on must show the panel right away and leave no HostChangeDialog. The
        // content description joins the label and the channel text with no separator, as the
        // expected string shows.
        meeting.setLiveStream(true, "Channel 5");
        idle();
        assertEquals(View.VISIBLE, visibility(screen, R.id.panelLiveStream));
        assertEquals("LIVELive on Channel 5", screen.findViewById(R.id.panelLiveStream).getContentDescription().toString());
        assertNull("nothing to prompt", screen.getSupportFragmentManager().findFragmentByTag(HostChangeDialog.class.getName()));

        // Turning the stream off passes null for the channel, and the panel must still hide.
        meeting.setLiveStream(false, null);
        idle();
        assertEquals(View.GONE, visibility(screen, R.id.panelLiveStream));
    }

    @Test
    public void switchToShareTakesMeFromTheGalleryBackToSomeonesShare() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        // Both view models come from the provider by screen and class name; the scene is read from
        // the first, and the toolbar is driven through the second.
        ConfMainViewModel main = ConfViewModelProvider.getInstance().getViewModel(screen, ConfMainViewModel.class.getName());
        TopTitleConfModel title = ConfViewModelProvider.getInstance().getViewModel(screen, TopTitleConfModel.class.getName());
        long bob = meeting.addUser("Bob", false);
        // startShare alone only starts the wait for content, as OverlayPanelsTest shows;
        // sendShareContent delivers it, which makes the share active.
        meeting.startShare(bob);
        meeting.sendShareContent();
        idle();
        assertTrue("Bob's share is shown", main.getSceneState().getCurrentSceneInfo().isShareActiveNow());

        main.switchToGalleryScene();
        // Moves the main looper's clock six seconds so delayed tasks run. The bars' own hide must
        // fall due within that span for the next check to hold.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("the bars hide by themselves", View.GONE, visibility(screen, R.id.bottomControlPanel));
        // a tap on the gallery brings the bars back, with the way back to the share
        title.switchToolbar();
        idle();
        assertEquals(View.VISIBLE, visibility(screen, R.id.bottomControlPanel));
        assertEquals(View.VISIBLE, visibility(screen, R.id.btnSwitchToShare));

        // Pressing the button must put the scene back on the share that was active before the
        // gallery.
        press(screen, R.id.btnSwitchToShare);
        assertTrue(main.getSceneState().getCurrentSceneInfo().isShareActiveNow());
    }

    @Test
    public void barsStayDownWhileIShareButComeUpWhileSomeoneElseShares() {
        ZmFoldableConfActivity screen = screens.openMeeting();
        TopTitleConfModel title = ConfViewModelProvider.getInstance().getViewModel(screen, TopTitleConfModel.class.getName());
        long bob = meeting.addUser("Bob", false);
        // The share here is my own, so the showToolbar request that follows must leave the bottom
        // bar hidden.
        meeting.startShare(meeting.getMyNodeId());
        // Lets the bars' auto-hide run first, so a later VISIBLE can come only from the
        // showToolbar request.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        title.showToolbar(true);
        idle();
        assertEquals(View.GONE, visibility(screen, R.id.bottomControlPanel));

        // My share stops before Bob's starts, and both showToolbar calls pass true, so the
        // differing outcome depends only on who shares.
        meeting.stopShare(meeting.getMyNodeId());
        meeting.startShare(bob);
        meeting.sendShareContent();
        title.showToolbar(true);
        idle();
        assertEquals(View.VISIBLE, visibility(screen, R.id.bottomControlPanel));
    }
}
