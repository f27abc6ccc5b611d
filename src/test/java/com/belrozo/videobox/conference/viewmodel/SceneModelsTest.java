/*
 * Checks the scene logic behind the meeting screen. ConfMainViewModel switches by request, then
 * apply. ConfSceneState records the current and default scene. GallerySceneModel provides page
 * controllers and page handlers. setUp opens a plain FragmentActivity with no meeting screen, so
 * the tests call applySceneChanged where the screen would. A switch is first posted on
 * SWITCH_SCENCE as a request, and it becomes the state only when applySceneChanged reports it
 * back.
 */
package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.OpenScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.ConfSceneState;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.GallerySceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmGallerySceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.proxy.Refreshable;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.GalleryViewPagerUi;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.ImmersiveGalleryViewPagerUI;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.NormalGalleryViewPagerUI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Scene switching on the meeting screen and the gallery's page controllers. */
@RunWith(RobolectricTestRunner.class)
public class SceneModelsTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        StandInMeeting.reset();
        StandInMeeting.get().prepare(987654321L, "Scenes", "", "Me");
        // Ann is added before join. Together with me she makes the two users that getDisplayUsers
        // returns at the end.
        StandInMeeting.get().addUser("Ann", false);
        StandInMeeting.get().join();
        activity = screens.open(FragmentActivity.class);
    }

    @Test
    public void switchingToGalleryIsAskedThenAppliedOnce() {
        ConfMainViewModel main = ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
        assertNotNull(main);
        final List<Object> asked = new ArrayList<>();
        final List<Object> changed = new ArrayList<>();
        HashMap<Enum<?>, Observer> observers = new HashMap<>();
        observers.put(ZmSceneLiveDataType.SWITCH_SCENCE, new Observer<Object>() {
            @Override
            public void onChanged(Object value) {
                asked.add(value);
            }
        });
        observers.put(ZmSceneLiveDataType.ON_SCENE_CHANGED, new Observer<Object>() {
            @Override
            public void onChanged(Object value) {
                changed.add(value);
            }
        });
        new ConfLiveDataImpl().addObservers(activity, activity, observers);

        // The state first takes the normal main scene, so the gallery request that follows is not
        // refused as already shown.
        ZmSceneUIInfo normal = new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_NORMAL, null));
        main.applySceneChanged(normal);
        main.switchToGalleryScene();
        assertEquals(1, asked.size());
        ZmSceneUIInfo gallery = (ZmSceneUIInfo) asked.get(0);
        assertTrue(gallery.isGallery());

        // The screen shows it: the state changes once, and asking again for the scene shown is refused.
        main.applySceneChanged(gallery);
        main.applySceneChanged(gallery);
        // The normal scene's change counts once, and the first gallery apply once more. The
        // repeated gallery apply changes nothing, so the count is 2.
        assertEquals(2, changed.size());
        ConfSceneState state = main.getSceneState();
        assertTrue(state.isGalleryScene());
        main.switchToGalleryScene();
        assertEquals(1, asked.size());

        // The content for a scene is built once until the state is cleared.
        assertFalse(state.isHandled(gallery));
        // isHandled returns false the first time for a scene and marks it, so the second call
        // returns true. clearSceneState drops that mark.
        assertTrue(state.isHandled(gallery));
        state.clearSceneState();
        assertFalse(state.isHandled(gallery));
    }

    @Test
    public void drivingModeIsNeverTheSceneToGoBackTo() {
        // A bare ConfSceneState with no view model: updateSceneInfo returns true when the scene
        // changes.
        ConfSceneState state = new ConfSceneState();
        ZmSceneUIInfo gallery = new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_GALLERY, new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_FIRST, null));
        assertTrue(state.updateSceneInfo(gallery));
        // Driving mode becomes current and hides the status bar. The default scene stays the
        // gallery set before it.
        assertTrue(state.updateSceneInfo(new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_DRIVING, null)));
        assertEquals(ZmSceneUIInfo.TYPE_DRIVING, state.getCurrentSceneType());
        assertEquals(gallery, state.getDefaultScene());
        assertTrue(state.isStatusBarHidden());
    }

    @Test
    public void galleryControllersFollowTheModeAndPagesRefreshOnlyWhileActive() {
        GallerySceneModel gallery = ConfViewModelProvider.getInstance().getViewModel(activity, GallerySceneModel.class.getName());
        assertNotNull(gallery);
        // Mode 1 gives a normal controller, and passing it back with mode 1 returns the same
        // instance. Mode 2 replaces it with a new immersive controller.
        GalleryViewPagerUi normal = gallery.getGalleryController(null, 1);
        assertTrue(normal instanceof NormalGalleryViewPagerUI);
        assertSame(normal, gallery.getGalleryController(normal, 1));
        GalleryViewPagerUi immersive = gallery.getGalleryController(normal, 2);
        assertTrue(immersive instanceof ImmersiveGalleryViewPagerUI);
        assertNotSame(normal, immersive);

        final int[] updates = {0};
        // The same key 7 returns the same handler on later calls, since enabling it through a
        // second lookup affects this listener. The handler starts disabled, so the first refresh
        // reaches no listener.
        gallery.getPageHandler(7).setListener(new Refreshable() {
            @Override
            public void onUpdate() {
                updates[0]++;
            }
        });
        gallery.refreshGallery();
        assertEquals(0, updates[0]);
        gallery.getPageHandler(7).setEnabled(true);
        gallery.refreshGallery();
        assertEquals(1, updates[0]);
        // After removal, refreshGallery no longer reaches handler 7, so the count stays at 1.
        gallery.removePageHandler(7);
        gallery.refreshGallery();
        assertEquals(1, updates[0]);
        // Asking for up to 5 display users from index 0 returns the two users in the meeting.
        assertEquals(2, gallery.getDisplayUsers(0, 5).size());
    }
}
