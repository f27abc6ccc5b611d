/*
 * Drives the video-effects screen the way a user reaches it. Meeting flags are set on
 * StandInMeeting, the meeting screen is opened from a home activity, and the join confirmation
 * shows the video preview dialog. That dialog's background button then starts
 * VideoEffectsActivity. Robolectric records each started Intent instead of launching it, so every
 * next screen is opened explicitly through the OpenScreens rule. ZmVideoEffectsMgr and
 * StandInMeeting are shared singletons, so the After step clears them; otherwise one test's items
 * and flags would leak into the next.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ConfVideoBackgroundItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.JoinConfirmViewModel;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The video-effects screen as the meeting's video preview opens it: its tabs, mirror switch and close. */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectsScreenTest {

    /**
     * Tests open activities through this rule's open, passing either just an activity class or the
     * recorded Intent that would have launched it.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @After
    public void leaveMeeting() {
        // cleanUp empties the manager's item lists and leaves edit mode, as VideoFilterTest
        // asserts, so every test starts from fresh lists.
        ZmVideoEffectsMgr.getInstance().cleanUp();
        StandInMeeting.reset();
    }

    private static void idle() {
        // Clicks and manager callbacks post work to the main looper, and that work does not run
        // until the looper is idled. Asserting before this call would read views in their old
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a meeting from home that asks to confirm my video and opens its screen; the join
     * confirmation (as the engine's meeting status starts it) shows the video preview.
     */
    private ZMActivity previewMyVideo(boolean backgroundsAllowed) {
        // Reset comes first so flags from an earlier test do not change which dialogs the join
        // path shows.
        StandInMeeting.reset();
        StandInMeeting meeting = StandInMeeting.get();
        // Both confirmation flags route the join through the confirm step that shows the video
        // preview. backgroundsAllowed decides whether the preview offers the background button, as
        // the test that passes false checks.
        meeting.setOn("needUserConfirmToJoinOrStartMeeting", true);
        meeting.setOn("needConfirmVideoPrivacyWhenJoinMeeting", true);
        meeting.setOn("isVideoVirtualBkgndEnabled", backgroundsAllowed);
        // The camera manager is told the camera was approved before the preview needs it.
        ZMCameraMgr.onUserApproveCameraPermission();
        ZMActivity home = screens.open(ZMActivity.class);
        PreMeetingUtils.startGroupCall(home, false, false);
        // startGroupCall only records an Intent for the meeting screen; opening that Intent is
        // what creates the meeting activity.
        ZMActivity screen = screens.open(ZmFoldableConfActivity.class, shadowOf(home).getNextStartedActivity());
        idle();
        // The view model is looked up per activity by its class name, and startJoinConfirm plays
        // the step that brings up the preview dialog.
        JoinConfirmViewModel confirm = (JoinConfirmViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(screen, JoinConfirmViewModel.class.getName());
        confirm.startJoinConfirm();
        idle();
        // The loop body is empty on purpose. Each getNextStartedActivity call pops one recorded
        // Intent, so the loop drains the queue, and the next call in a test sees only what that
        // test's own click started.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what the meeting screen opened itself (the camera permission request)
        }
        return screen;
    }

    /**
     * Starts the app with the camera already allowed (not its first run), joins a meeting that
     * asks to confirm my video from home's Join, and opens the effects screen from the video
     * preview's background button.
     */
    private VideoEffectsActivity effectsScreenFromHome() {
        // Granting CAMERA on the application up front means the preview has nothing to ask for.
        // This differs from previewMyVideo, which approves through ZMCameraMgr.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // There is no reset here. aPictureFromThePickerIsAddedAndSelected sets its add flags
        // before calling this method, and a reset would wipe them.
        StandInMeeting meeting = StandInMeeting.get();
        meeting.setOn("needConfirmVideoPrivacyWhenJoinMeeting", true);
        meeting.setOn("isVideoVirtualBkgndEnabled", true);
        ZMActivity home = (ZMActivity) AppStartHelper.startAuthorized();
        // The home tab fragment sits in R.id.imContent, and its Join button is searched inside
        // meetingTools. The join form also has a btnJoin, so scoping the search keeps the two
        // apart.
        Fragment homeTab = home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        homeTab.requireView().findViewById(R.id.meetingTools).findViewById(R.id.btnJoin).performClick();
        idle();
        // The join form is a dialog fragment held by the home tab's child fragment manager, not by
        // the activity's manager.
        View form = ((DialogFragment) homeTab.getChildFragmentManager()
                .findFragmentByTag("ZmJoinConfDialogFragment")).requireView();
        ((EditText) form.findViewById(R.id.edtConfNumber)).setText("1234567890");
        form.findViewById(R.id.btnJoin).performClick();
        idle();
        // Submitting the form makes home record the meeting screen's Intent, which is opened here.
        ZMActivity meetingScreen = screens.open(ZmFoldableConfActivity.class, shadowOf(home).getNextStartedActivity());
        // answerJoin makes the meeting reply to the join. After idling, the preview dialog is
        // showing and its background button can be clicked.
        meeting.answerJoin();
        idle();
        previewView(meetingScreen, R.id.btnVB).performClick();
        VideoEffectsActivity screen = screens.open(VideoEffectsActivity.class, shadowOf(meetingScreen).getNextStartedActivity());
        idle();
        return screen;
    }

    /**
     * The preview is a dialog fragment found by its tag. Its buttons live in the dialog's own
     * window, so they are looked up through getDialog() rather than the activity. If the dialog is
     * not showing, this throws and the test fails.
     */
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

        // The click goes through startActivity, so the started Intent is read from the meeting
        // screen's shadow and checked before the screen is opened from it.
        Intent started = shadowOf(meetingScreen).getNextStartedActivity();
        assertEquals(VideoEffectsActivity.class.getName(), started.getComponent().getClassName());
        VideoEffectsActivity screen = screens.open(VideoEffectsActivity.class, started);
        idle();

        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Page 0 of the pager holds the backgrounds list and page 1 the filters.
        RecyclerView backgrounds = pager.getChildAt(0).findViewById(R.id.recyclerView);
        // Without the add flags there is no Add item, so Blur sits at position 1. In
        // VirtualBackgroundTest the add flags are on, which puts Add at 1 and Blur at 2.
        assertEquals("None and Blur", 2, backgrounds.getAdapter().getItemCount());
        backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue("Blur is picked", ZmVirtualBackgroundMgr.getInstance().getItemData().get(1).isSelected());
        // Edit is shown on the backgrounds page; after switching to filters it must turn
        // INVISIBLE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnEdit).getVisibility());
        screen.findViewById(R.id.tabItemFilters).performClick();
        assertEquals("the filters page", 1, pager.getCurrentItem());
        RecyclerView filters = pager.getChildAt(1).findViewById(R.id.recyclerView);
        List<ConfFaceMakeupItem> filterItems = ZmVideoFilterMgr.getInstance().getItemData();
        assertTrue("None comes first", filterItems.get(0).isNoneBtn());
        assertEquals(filterItems.size(), filters.getAdapter().getItemCount());
        assertEquals("editing is for backgrounds only", View.INVISIBLE, screen.findViewById(R.id.btnEdit).getVisibility());

        // The mirror value is read first and the assertion expects its negation, so the check
        // holds whichever way the policy starts.
        boolean mirrored = MdmPolicyHelper.getVideoPolicyValue();
        screen.findViewById(R.id.containerMirrorMyVideo).performClick();
        assertEquals(!mirrored, MdmPolicyHelper.getVideoPolicyValue());

        screen.findViewById(R.id.btnClose).performClick();
        // Close finishes the effects activity rather than only hiding a page.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTappedFilterSpinsUntilTheEngineHasItsDataThenIsApplied() {
        FaceMakeupDataMgr catalogue = FaceMakeupDataMgr.getInstance();
        // The filter is published before the screen opens, so the filter list built for the screen
        // ends with Warm.
        catalogue.publish(new ConfFaceMakeupItem(1, 42, "Warm", "/filters/warm.png", null), false);
        ZMActivity meetingScreen = previewMyVideo(true);
        previewView(meetingScreen, R.id.btnVB).performClick();
        VideoEffectsActivity screen = screens.open(VideoEffectsActivity.class, shadowOf(meetingScreen).getNextStartedActivity());
        idle();
        screen.findViewById(R.id.tabItemFilters).performClick();
        RecyclerView filters = ((ViewPager) screen.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.recyclerView);
        List<ConfFaceMakeupItem> items = ZmVideoFilterMgr.getInstance().getItemData();
        // Warm is the last row; its index 42 is asserted to confirm the row is the published
        // filter.
        int row = items.size() - 1;
        ConfFaceMakeupItem warm = items.get(row);
        assertEquals(42, warm.getIndex());
        // Warm has no data yet, so the tap starts a download for (1, 42) and the row shows its
        // progress bar.
        filters.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        assertTrue(catalogue.isDownloadingData(1, 42));
        assertEquals(View.VISIBLE, filters.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.progressBar).getVisibility());

        // Delivering the data path through the catalogue is what lets the filter be applied; after
        // idling, the item holds that path.
        catalogue.onDataDownloaded(1, 42, "/filters/warm.dat");
        idle();
        assertEquals("the filter got its data and is applied", "/filters/warm.dat", warm.getData());
        // A measure and layout pass applies pending adapter changes to the row, so the progress
        // bar is read after it has been rebound to GONE.
        filters.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 480, 2000);
        assertEquals(View.GONE, filters.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void addAsksForStorageAndOpensThePickerOnceGranted() {
        ZMActivity meetingScreen = previewMyVideo(true);
        // The add flags are set after previewMyVideo because that method resets StandInMeeting and
        // would wipe them.
        StandInMeeting.get().setOn("canAddVBImageVideo", true);
        StandInMeeting.get().setOn("isAllowUserAddVBItems", true);
        previewView(meetingScreen, R.id.btnVB).performClick();
        VideoEffectsActivity screen = screens.open(VideoEffectsActivity.class, shadowOf(meetingScreen).getNextStartedActivity());
        idle();
        RecyclerView backgrounds = ((ViewPager) screen.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recyclerView);
        // With adding allowed, the grid is None, Add, Blur, so position 1 is Add. Without storage
        // permission the tap asks for it rather than opening the picker.
        backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Popping this Intent means the null check after the denied result sees only what the
        // denial itself started, which should be nothing.
        shadowOf(screen).getNextStartedActivity(); // the system's permission ask

        // The request code and permissions from the recorded request are fed back with DENIED,
        // which must not open the picker.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The application is granted the permission before the GRANTED result is delivered, so the
        // result array and the app's permission state agree.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void noBackgroundButtonWhenTheMeetingForbidsBackgrounds() {
        ZMActivity meetingScreen = previewMyVideo(false);
        // The whole containerVB row is hidden, not just the button inside it.
        assertEquals(View.GONE, previewView(meetingScreen, R.id.containerVB).getVisibility());
        // Calling the manager's entry point directly also starts nothing when backgrounds are
        // forbidden. This shows the block does not rely on the hidden button alone.
        ZmVideoEffectsMgr.getInstance().checkStartConfiguringVE(meetingScreen);
        assertNull(shadowOf(meetingScreen).getNextStartedActivity());
    }

    @Test
    public void withTheCameraAlreadyAllowedThePreviewOpensTheEffectsScreen() {
        VideoEffectsActivity screen = effectsScreenFromHome();
        // isShown is true only when the pager and all its ancestors are visible and attached, so
        // it shows the screen fully came up along the home Join path.
        assertTrue(screen.findViewById(R.id.viewPager).isShown());
    }

    @Test
    public void aPictureFromThePickerIsAddedAndSelected() {
        // The flags are set before effectsScreenFromHome, which does not reset the meeting, so
        // they are still in force when the grid is built.
        StandInMeeting.get().setOn("canAddVBImageVideo", true);
        StandInMeeting.get().setOn("isAllowUserAddVBItems", true);
        // Storage is already granted, so tapping Add goes straight to the document picker with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoEffectsActivity screen = effectsScreenFromHome();
        RecyclerView backgrounds = ((ViewPager) screen.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recyclerView);
        backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        // the documents provider behind the address the picker hands back: a 1x1 PNG
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The shadow content resolver serves these bytes when the screen opens the picked Uri;
        // without the registration the picture could not be read.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")));
        // The picker's OK result carries the picked Uri back into the screen's result handling, as
        // a real document picker would.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        List<ConfVideoBackgroundItem> items = ZmVirtualBackgroundMgr.getInstance().getItemData();
        // A picture taken from the picker lands at the end of the list, after None, Add and Blur.
        ConfVideoBackgroundItem added = items.get(items.size() - 1);
        assertTrue("the picture is added after None, Add and Blur: " + items.size(), added.isSelfAddedVB());
        assertTrue("and selected", added.isSelected());
        // The adapter count following the manager's list shows the grid was refreshed after the
        // add.
        assertEquals(items.size(), backgrounds.getAdapter().getItemCount());
    }
}
