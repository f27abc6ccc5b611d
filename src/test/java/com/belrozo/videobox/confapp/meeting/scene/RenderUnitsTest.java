/*
 * Tests the render views on their own, outside the meeting screen. Each test joins a meeting with
 * Bob and Cat added, puts a view into a bare activity's FrameLayout, and raises its surface
 * through surfaceUp. The tests cover when a view creates its render unit and how release clears
 * it, and which status changes refresh a unit. They also cover how the gallery sizes its pages and
 * picks users for a page, how touches map into shared content, where the thumbnail sits, and how
 * the presenter's share status follows pause and resume. @After leaves the meeting after every
 * test.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import android.view.View;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.ui.view.share.ZmNewShareView;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.videomeetings.R;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.view.video.VideoLayoutMgr;
import com.belrozo.videobox.view.video.VideoRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The meeting's render views: who they show, how a gallery page picks its users, where a share is. */
@RunWith(RobolectricTestRunner.class)
public class RenderUnitsTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private StandInMeeting meeting;
    private Activity activity;
    /**
     * root is the content view every test adds its view to.
     */
    private FrameLayout root;
    /**
     * bob and cat hold the node ids that addUser returned for the two guests.
     */
    private long bob;
    private long cat;

    @Before
    public void joinWithTwoGuests() {
        AppStartHelper.startAuthorized();
        StandInMeeting.reset();
        meeting = StandInMeeting.get();
        meeting.prepare(987654321L, "Weekly sync", "", "Ann");
        meeting.join();
        bob = meeting.addUser("Bob", false);
        cat = meeting.addUser("Cat", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @After
    public void leave() {
        meeting.leave();
    }

    /** What the GL thread reports once the view's surface exists and has its size. */
    private static void surfaceUp(@NonNull ZmAbsRenderView view, int width, int height) {
        // Created must come before changed. The idle runs what the two callbacks post.
        view.mVideoRenderer.onSurfaceCreated(null, null);
        view.mVideoRenderer.onSurfaceChanged(null, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activeVideoShowsItsUserOnceTheSurfaceIsUpAndForgetsItOnRelease() {
        ZmActiveUserVideoView view = new ZmActiveUserVideoView(activity);
        root.addView(view);
        view.init(activity, VideoRenderer.Type.BaseVideo, true, true);

        // Asked before the surface exists: the user is kept, nothing is drawn yet.
        view.startRunning(1, bob);
        // Before the surface exists, the user id is kept but no render unit has been made.
        assertEquals(bob, view.getUserId());
        assertNull(view.getRenderingUnit());

        // Once the 640 x 360 surface is up, the kept request runs. The result is a running unit
        // for bob, 640 wide, with a non-zero render info, and the controller counts one active
        // unit in the view's group.
        surfaceUp(view, 640, 360);
        ZmUserVideoRenderUnit unit = (ZmUserVideoRenderUnit) view.getRenderingUnit();
        assertNotNull(unit);
        assertTrue(unit.isInRunning());
        assertEquals(bob, unit.getUserId());
        assertEquals(640, unit.getViewWidth());
        assertTrue(view.getRenderInfo() != 0);
        assertEquals(1, ZmRenderUnitController.getInstance().getActiveRenderUnitCountForGroupIndex(view.getGroupIndex()));

        // Stopping keeps the user so the same user can be shown again.
        view.stopRunning(false);
        assertFalse(unit.isInRunning());
        assertEquals(bob, view.getUserId());

        // The group is read before release so the count can be checked afterwards for that same
        // group.
        int group = view.getGroupIndex();
        // Release sets the unit's render info and the view's user to 0 and drops the unit. The
        // group's active count goes back to 0.
        view.release();
        assertEquals(0, unit.getRenderInfo());
        assertEquals(0, view.getUserId());
        assertNull(view.getRenderingUnit());
        assertEquals(0, ZmRenderUnitController.getInstance().getActiveRenderUnitCountForGroupIndex(group));
    }

    @Test
    public void aUnitRefreshesOnlyForItsOwnUser() {
        ZmActiveUserVideoView view = new ZmActiveUserVideoView(activity);
        root.addView(view);
        // Here the surface comes up before startRunning, the opposite order from the first test,
        // so the unit exists as soon as the view starts running.
        view.init(activity, VideoRenderer.Type.BaseVideo);
        surfaceUp(view, 640, 360);
        view.startRunning(1, bob);
        ZmUserVideoRenderUnit unit = (ZmUserVideoRenderUnit) view.getRenderingUnit();
        assertNotNull(unit);

        // A status change for instance type 1 listing only cat leaves the count at 0; a list that
        // includes bob refreshes the unit once.
        unit.onVideoStatusChanged(new com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo(1, Arrays.asList(cat)));
        assertEquals(0, unit.getUpdateCount());
        unit.onVideoStatusChanged(new com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo(1, Arrays.asList(cat, bob)));
        assertEquals(1, unit.getUpdateCount());

        // The same user again is no new subscription; another user is.
        assertFalse(unit.startRunning(1, bob));
        // startRunning returns true only for a user that differs from the current one, and it
        // switches the unit to that user.
        assertTrue(unit.startRunning(1, cat));
        assertEquals(cat, unit.getUserId());
    }

    @Test
    public void aGalleryPageShowsTheUsersOfItsPlace() {
        // The grid: cells at least half the short side, so a portrait phone page holds 2 x 3.
        ZmGalleryLayoutInfo info = new ZmGalleryLayoutInfo();
        // In portrait 1080 x 1920, cells are at least 540 wide, half of 1080. That gives 2 columns
        // and 1920 / 540 = 3 whole rows.
        VideoLayoutMgr.getInstance().calculateLayout(1080, 1920, 0, 0, info);
        assertEquals(2, info.getColumns());
        assertEquals(3, info.getRows());
        // In landscape 1920 x 1080 it gives 3 columns and 2 rows. The items per page read next
        // come from this last calculation: 3 x 2 = 6.
        VideoLayoutMgr.getInstance().calculateLayout(1920, 1080, 0, 0, info);
        assertEquals(3, info.getColumns());
        assertEquals(6, VideoLayoutMgr.getInstance().getItemsPerPage());

        // Ann, Bob and Cat plus 8 guests make the 11 active users. Each one is mapped to the
        // current conference's CmmUser by node id.
        final List<CmmUser> users = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            meeting.addUser("Guest " + i, false);
        }
        for (StandInMeeting.User u : meeting.activeUsers()) {
            users.add(ConfInstMgr.getInstance().getCurrentConfInst().getUserById(u.nodeId));
        }
        ZmUserVideoGalleryView view = new ZmUserVideoGalleryView(activity);
        root.addView(view);
        view.setUserSource(new ZmUserVideoGalleryView.IUserSource() {
            @NonNull
            @Override
            public List<CmmUser> getDisplayUsers(int start, int limit) {
                // Returns a copy of the users from start up to start + limit, clamped to the list
                // size. A page past the end gets an empty list instead of an exception.
                return new ArrayList<>(users.subList(Math.min(start, users.size()),
                        Math.min(start + limit, users.size())));
            }
        });
        view.init(activity, VideoRenderer.Type.GalleryVideo, true, true);
        // The page index is set to 1 before starting, so the first layout already uses the second
        // page.
        view.initPageContentIndex(1);
        view.startRunning();
        surfaceUp(view, 1080, 1920);

        // 11 users, 6 a page: the second page shows users 7 to 11 and leaves its last cell empty.
        assertEquals(6, view.getUnits().size());
        assertEquals(5, view.getDisplayUserIds().size());
        // The second page starts at index 1 x 6 = 6, so its first cell shows the seventh user.
        // Only 11 - 6 = 5 users remain, so the sixth cell is not running.
        assertEquals(users.get(6).getNodeId(), view.getUnits().get(0).getUserId());
        assertTrue(view.getUnits().get(4).isInRunning());
        assertFalse(view.getUnits().get(5).isInRunning());

        // Back on page 0, users 1 to 6 fill all six cells.
        view.onPageContentIndexChanged(0);
        assertEquals(users.get(0).getNodeId(), view.getUnits().get(0).getUserId());
        assertTrue(view.getUnits().get(5).isInRunning());
    }

    @Test
    public void aTouchOnTheShareIsMappedIntoTheSharedContent() {
        // Bob's share is started before the view exists.
        assertTrue(meeting.startShare(bob));
        ZmUserShareView view = new ZmUserShareView(activity);
        root.addView(view);
        view.init(activity, VideoRenderer.Type.BaseShare, true, true);
        surfaceUp(view, 1000, 1000);
        view.startRunning(1, bob);

        // 1280 x 720 fitted into 1000 x 1000: 1000 x 562, centred, so it starts 219 down.
        assertEquals(new Point(640, 360), view.transformTouchPoint(new Point(500, 500)));
        assertEquals(new Point(0, 0), view.transformTouchPoint(new Point(0, 219)));
        // Content height is 1000 x 720 / 1280 = 562, and (1000 - 562) / 2 = 219, so the content
        // covers y 219 to 781. y 100 lies above it and gives null. canScroll is true at y 500 and
        // false at y 900, which is below the content.
        assertNull(view.transformTouchPoint(new Point(500, 100)));
        assertTrue(view.canScroll(500, 500));
        assertFalse(view.canScroll(500, 900));

        // Nothing shared to the view: no content to touch.
        view.stopRunning(false);
        // Once stopped, even the centre of the view maps to nothing.
        assertNull(view.transformTouchPoint(new Point(500, 500)));
    }

    @Test
    public void theThumbnailSitsInTheCornerAboveTheToolbarAndStaysInside() {
        // The parent is laid out at 1080 x 1920 both before and after the thumbnail is added, so
        // the parent and the thumbnail have their sizes.
        root.layout(0, 0, 1080, 1920);
        ZmThumbnailRenderView thumbnail = new ZmThumbnailRenderView(activity);
        root.addView(thumbnail, new FrameLayout.LayoutParams(160, 90));
        root.layout(0, 0, 1080, 1920);
        // The 8 dp edge margin converted to pixels, used in the expected positions below.
        int margin = ClickUtil.dip2px(activity, 8);

        // The thumbnail is resized to 320 x 180 and placed in the bottom-right corner, inside the
        // margin. So x = 1080 - 320 - margin and y = 1920 - 180 - margin.
        thumbnail.updateThumbnail(false, 320, 180);
        assertEquals(320, thumbnail.getLayoutParams().width);
        assertEquals(1080 - 320 - margin, (int) thumbnail.getX());
        assertEquals(1920 - 180 - margin, (int) thumbnail.getY());

        // Dragged far off: kept inside the parent.
        thumbnail.updatePosition(false, -5000, -5000);
        // Both coordinates are clamped to the margin, so the view stays inside the parent.
        assertEquals(margin, (int) thumbnail.getX());
        assertEquals(margin, (int) thumbnail.getY());
    }

    @Test
    public void thePresenterSeesWhetherTheirShareRunsOrIsPaused() {
        ZmNewShareView shareView = new ZmNewShareView(activity);
        root.addView(shareView);
        shareView.initLiveData(false, null, null);
        // With no share running, the presenter's view starts hidden.
        assertEquals(View.GONE, shareView.getVisibility());

        ShareSessionMgr share = ConfInstMgr.getInstance().getCurrentConfInst().getShareObj();
        assertTrue(share.startShare());
        // After the share starts, resume shows the view with the sharing status.
        shareView.resume();
        assertEquals(View.VISIBLE, shareView.getVisibility());
        assertEquals(activity.getString(R.string.zm_msg_you_are_sharing), shareView.getStatusText().toString());

        // While the screen is paused the view keeps what it showed.
        shareView.pause();
        // The share is paused while the view is paused, so the old text stays until resume reads
        // the paused state.
        assertTrue(share.pauseShare());
        assertEquals(activity.getString(R.string.zm_msg_you_are_sharing), shareView.getStatusText().toString());
        shareView.resume();
        assertEquals(activity.getString(R.string.zm_msg_your_share_paused), shareView.getStatusText().toString());

        shareView.stop();
        // Stopping hides the view again.
        assertEquals(View.GONE, shareView.getVisibility());
    }
}
