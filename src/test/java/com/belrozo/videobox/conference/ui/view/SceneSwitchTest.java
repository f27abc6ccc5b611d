/*
 * Checks that a scene asked of ConfMainViewModel is the one ZmFoldableConfActivity shows in its
 * main content frame. Each test opens the meeting through the OpenScreens rule and asks the view
 * model, or a button, for a scene. It then idles the main looper so the posted switch runs, and
 * reads the result through scene and shown. The tests also cover reuse of the same fragment
 * instance, the gallery pager's visible page, a rebuilt activity, the driving-mode audio text, and
 * the tablet's switch button.
 */
package com.belrozo.videobox.conference.ui.view;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.ScreenHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.ui.view.viewpager.GalleryPagerAdapter;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;


import us.zoom.videomeetings.R;

/** The scene the meeting view model asks for is the one the meeting content shows. */
@RunWith(RobolectricTestRunner.class)
public class SceneSwitchTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void askedScenesAreShownByTheMeetingScreen() {
        ZmFoldableConfActivity activity = screens.openMeeting();
        StandInMeeting.get().addUser("Ann", false);
        // Scene switches are posted to the main looper. Without idling, shown would still report
        // the previous scene.
        shadowOf(Looper.getMainLooper()).idle();
        ConfMainViewModel main = ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());

        assertEquals("MainMeetingFragment/UserVideoFragment", shown(activity));
        // Kept so the test can check later that returning to the speaker scene reuses this same
        // fragment.
        Fragment speaker = scene(activity);

        // Driving mode, back to the meeting's video, then the gallery, each asked by the model.
        main.switchScene(new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_DRIVING, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DriveModeFragment/-", shown(activity));
        main.restoreLastScene(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MainMeetingFragment/UserVideoFragment", shown(activity));
        main.switchToGalleryScene();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GalleryContainerFragment/-", shown(activity));
        assertTrue(main.getSceneState().isGalleryScene());
        // The pager is looked up while the gallery is visible, then kept so it can be inspected
        // after the gallery is hidden.
        ViewPager pager = scene(activity).getView().findViewById(R.id.galleryViewPager);
        // Switching by index goes through getIndexForScene, so this checks that the index mapping
        // for TYPE_MAIN leads to the speaker scene.
        main.switchSceneByIndex(ZmSceneUIInfo.getIndexForScene(ZmSceneUIInfo.TYPE_MAIN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MainMeetingFragment/UserVideoFragment", shown(activity));
        // Each scene page is kept: the speaker page is the same one, the stopped gallery shows no page.
        assertSame(speaker, scene(activity));
        // A visible page of -1 from the adapter means no gallery page counts as shown while the
        // gallery scene is hidden.
        assertEquals(-1, ((GalleryPagerAdapter) pager.getAdapter()).getVisiblePage());
        main.switchToGalleryScene();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the gallery is back, the adapter's visible page matches the pager's current item
        // again.
        assertEquals(pager.getCurrentItem(), ((GalleryPagerAdapter) pager.getAdapter()).getVisiblePage());
    }

    @Test
    public void aScreenRebuiltWhileTheGalleryShowsShowsTheSceneItsRestoredPagesAskFor() {
        ZmFoldableConfActivity activity = screens.openMeeting();
        StandInMeeting.get().addUser("Ann", false);
        ConfMainViewModel main = ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
        main.switchToGalleryScene();
        shadowOf(Looper.getMainLooper()).idle();

        // The restored gallery asks for its scene while the fragments are restored; shown once built.
        activity = screens.recreate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text follows the view model's state after the rebuild. The assertion checks
        // that the screen and the model agree, not which scene they settle on.
        assertEquals(main.getSceneState().isGalleryScene() ? "GalleryContainerFragment/-" : "MainMeetingFragment/UserVideoFragment",
                shown(activity));
    }

    @Test
    public void drivingModeSaysWhetherMyAudioIsOn() {
        ZmFoldableConfActivity activity = screens.openMeeting();
        ConfMainViewModel main = ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
        // No other user is added here, and driving mode is asked for straight after the meeting
        // opens.
        main.switchScene(new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_DRIVING, null));
        shadowOf(Looper.getMainLooper()).idle();

        TextView status = scene(activity).getView().findViewById(R.id.txtAudioStatus);
        assertEquals("Your audio is muted", status.getText().toString());
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void theTabletsSceneButtonSwitchesBackAndForthAndSaysWhereTo() {
        ZmFoldableConfActivity activity = screens.openMeeting();
        // Ann has video on and Ben joins too, so the meeting offers both a speaker and a gallery
        // scene.
        StandInMeeting.get().setVideo(StandInMeeting.get().addUser("Ann", false), true);
        StandInMeeting.get().addUser("Ben", false);
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = activity.findViewById(R.id.switchToText);
        assertTrue(label.isShown());
        assertEquals("Switch to Gallery View", label.getText().toString());

        // The clock moves a second before each press, so the presses are a second apart on the
        // clock the app reads.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ScreenHelper.press(activity, R.id.btnSwitchScence);
        assertEquals("GalleryContainerFragment/-", shown(activity));
        assertEquals("Switch to Speaker View", label.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ScreenHelper.press(activity, R.id.btnSwitchScence);
        assertEquals("MainMeetingFragment/UserVideoFragment", shown(activity));
        assertEquals("Switch to Gallery View", label.getText().toString());
    }

    /**
     * Returns the first fragment in mainContentFrame that is not hidden, or null if there is none.
     * Scenes that are switched away stay added but hidden, which is why hiding is checked rather
     * than presence.
     */
    private static Fragment scene(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.mainContentFrame && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * Describes the visible scene as "Outer/Inner", for example
     * "MainMeetingFragment/UserVideoFragment". The inner part is "-" when mainFrameLayout holds no
     * child, and the whole result is "none" when no scene is visible.
     */
    private static String shown(FragmentActivity activity) {
        Fragment f = scene(activity);
        if (f == null) return "none";
        // The child fragment manager is only asked when the fragment is added, because AndroidX
        // throws for a fragment that is not attached.
        Fragment child = f.isAdded() ? f.getChildFragmentManager().findFragmentById(R.id.mainFrameLayout) : null;
        return f.getClass().getSimpleName() + "/" + (child == null ? "-" : child.getClass().getSimpleName());
    }
}
