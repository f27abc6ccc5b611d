package com.belrozo.videobox.confapp.meeting.videoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.dialog.PreviewVideoDialog;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The video-effects screen as the video preview's background button opens it: its tabs, mirror switch and close. */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectsScreenTest {

    @After
    public void leaveMeeting() {
        ZmVideoEffectsMgr.getInstance().cleanUp();
        StandInMeeting.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In a meeting that asks to confirm my video, the video preview is shown over the meeting's activity. */
    private static ZMActivity previewMyVideo(boolean backgroundsAllowed) {
        StandInMeeting meeting = StandInMeeting.get();
        meeting.prepare(81234567890L, "Weekly", "", "Me");
        meeting.join();
        meeting.setOn("isVideoVirtualBkgndEnabled", backgroundsAllowed);
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        PreviewVideoDialog.show(activity);
        idle();
        return activity;
    }

    private static View previewView(ZMActivity activity, int id) {
        DialogFragment preview = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ZmNewPreviewVideoDialog");
        return preview.getDialog().findViewById(id);
    }

    @Test
    public void previewsBackgroundButtonOpensTheEffectsScreen() {
        ZMActivity meetingScreen = previewMyVideo(true);
        View vb = previewView(meetingScreen, R.id.btnVB);
        assertEquals(View.VISIBLE, vb.getVisibility());
        vb.performClick();

        Intent started = shadowOf(meetingScreen).getNextStartedActivity();
        assertEquals(VideoEffectsActivity.class.getName(), started.getComponent().getClassName());
        VideoEffectsActivity screen = Robolectric.buildActivity(VideoEffectsActivity.class, started).setup().get();
        idle();

        ViewPager pager = screen.findViewById(R.id.viewPager);
        RecyclerView backgrounds = pager.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals("None and Blur", 2, backgrounds.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnEdit).getVisibility());
        screen.findViewById(R.id.tabItemFilters).performClick();
        assertEquals("the filters page", 1, pager.getCurrentItem());
        RecyclerView filters = pager.getChildAt(1).findViewById(R.id.recyclerView);
        List<ConfFaceMakeupItem> filterItems = ZmVideoFilterMgr.getInstance().getItemData();
        assertTrue("None comes first", filterItems.get(0).isNoneBtn());
        assertEquals(filterItems.size(), filters.getAdapter().getItemCount());
        assertEquals("editing is for backgrounds only", View.INVISIBLE, screen.findViewById(R.id.btnEdit).getVisibility());

        boolean mirrored = MdmPolicyHelper.getVideoPolicyValue();
        screen.findViewById(R.id.containerMirrorMyVideo).performClick();
        assertEquals(!mirrored, MdmPolicyHelper.getVideoPolicyValue());

        screen.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noBackgroundButtonWhenTheMeetingForbidsBackgrounds() {
        ZMActivity meetingScreen = previewMyVideo(false);
        assertEquals(View.GONE, previewView(meetingScreen, R.id.containerVB).getVisibility());
        ZmVideoEffectsMgr.getInstance().checkStartConfiguringVE(meetingScreen);
        assertNull(shadowOf(meetingScreen).getNextStartedActivity());
    }
}
