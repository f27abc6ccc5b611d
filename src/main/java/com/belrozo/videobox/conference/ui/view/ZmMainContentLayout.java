/*
 * Content view of the meeting screen that places a scene fragment in its content frame and
 * switches between the main, gallery and driving scenes on request. At inflation it adds the main
 * fragment if none was restored. It then listens for scene requests through scene live data and
 * through a listener on the main view model, which is removed when the activity is destroyed.
 * showScene keeps one fragment per scene, tagged by class name, hiding the current one and showing
 * or adding the next in one immediate transaction. setVideoOn toggles the frame, and camera
 * permission grants go to the camera view model by request code.
 */
package com.belrozo.videobox.conference.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrozo.videobox.conference.ui.base.DriveModeFragment;
import com.belrozo.videobox.conference.ui.base.GalleryContainerFragment;
import com.belrozo.videobox.conference.ui.base.MainMeetingFragment;
import com.belrozo.videobox.conference.ui.dynamic.overlay.DynamicContentContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneListener;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import java.util.HashMap;

import us.zoom.androidlib.app.BaseResumeActivity;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.videomeetings.R;

/**
 * The content half of the meeting screen: it hosts the scene asked for (the main meeting fragment
 * with active video, share...; the gallery; driving mode) in its content frame and shows it only
 * while the video is on.
 */
public class ZmMainContentLayout extends FrameLayout {

    public ZmMainContentLayout(@NonNull Context context) {
        super(context);
    }

    public ZmMainContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmMainContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout preview has no activity or fragments to work with.
        if (isInEditMode()) {
            return;
        }
        final FragmentActivity activity = ClickUtil.getFragmentActivity(this);
        if (activity == null) {
            return;
        }
        final FragmentManager fm = activity.getSupportFragmentManager();
        // After a recreate the fragment manager restores the fragment itself.
        if (fm.findFragmentById(R.id.mainContentFrame) == null) {
            // commitNow makes the fragment present at once, so a scene switch that follows can
            // already find it as the shown page.
            fm.beginTransaction()
                    .add(R.id.mainContentFrame, MainMeetingFragment.newInstance(), MainMeetingFragment.class.getName())
                    .commitNow();
        }
        // The scene the view model asks for (driving, main, gallery) is applied and shown here.
        HashMap<ZmSceneLiveDataType, Observer> scenes = new HashMap<>();
        scenes.put(ZmSceneLiveDataType.SWITCH_SCENCE, new Observer<ZmSceneUIInfo>() {
            @Override
            public void onChanged(ZmSceneUIInfo info) {
                ConfMainViewModel model = ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
                if (info != null && model != null) {
                    // The model records the switch before the fragment changes.
                    model.switchSceneAndNotify(info, true);
                    // Called directly, without the checks in showLiveScene, because live data
                    // delivers only while its owner is at least started.
                    showScene(fm, info.getType());
                }
            }
        });
        new ConfLiveDataImpl().addObservers(activity, activity, scenes);
        // Every scene the model switches to (by index too: back to the speaker, gallery paging,
        // driving mode) is shown.
        final ConfMainViewModel sceneModel = ConfViewModelProvider.getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
        if (sceneModel != null) {
            final SceneListener sceneListener = new SceneListener() {
                @Override
                public void onSceneChanged(final int sceneType, @Nullable ZmSceneUIInfo sceneInfo) {
                    // A screen still being built (its restored pages ask for their scene) shows it once built.
                    if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        showLiveScene(fm, sceneType);
                    } else {
                        // Before STARTED, the change is posted to this view's message queue and
                        // runs after the current work, for example during the creation of a
                        // recreated screen.
                        post(() -> showLiveScene(fm, sceneType));
                    }
                }
            };
            // The listener is registered on the view model, which may outlive the activity, so it
            // is removed on ON_DESTROY.
            sceneModel.addSceneListener(sceneListener);
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        sceneModel.removeSceneListener(sceneListener);
                    }
                }
            });
        }
        // The panels over the content (camera and remote control, share state, companion mode...).
        new DynamicContentContainer().bindToView((ViewGroup) findViewById(R.id.mainContentConstraintLayout));
    }

    /** The model can outlive this screen (recreated for the green room) or be told while it is stopped. */
    private static void showLiveScene(@NonNull FragmentManager fm, int sceneType) {
        // A commit on a destroyed manager or after the state is saved would throw, so the change
        // is dropped.
        if (!fm.isDestroyed() && !fm.isStateSaved()) {
            showScene(fm, sceneType);
        }
    }

    /**
     * Each scene page is made once and kept: the outgoing one is stopped and hidden (never resumed
     * while hidden), the incoming one resumed and shown, or added on its first use.
     */
    private static void showScene(@NonNull FragmentManager fm, int sceneType) {
        // Any type other than driving or gallery maps to the main meeting fragment.
        Class<?> type = sceneType == ZmSceneUIInfo.TYPE_DRIVING ? DriveModeFragment.class
                : sceneType == ZmSceneUIInfo.TYPE_GALLERY ? GalleryContainerFragment.class : MainMeetingFragment.class;
        Fragment scene = fm.findFragmentByTag(type.getName());
        Fragment shown = null;
        // Takes the last visible fragment in the content frame, in the manager's order, or null if
        // all are hidden.
        for (Fragment f : fm.getFragments()) {
            shown = f.getId() == R.id.mainContentFrame && !f.isHidden() ? f : shown;
        }
        // If the requested scene is already showing, nothing changes.
        if (scene != null && scene == shown) {
            return;
        }
        if (shown instanceof BaseResumeActivity) {
            ((BaseResumeActivity) shown).performStop();
        }
        if (scene instanceof BaseResumeActivity) {
            ((BaseResumeActivity) scene).performResume();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (shown != null) {
            // Capping the hidden page at STARTED keeps it attached but not resumed, so its state
            // is kept for the next switch.
            transaction.hide(shown).setMaxLifecycle(shown, Lifecycle.State.STARTED);
        }
        if (scene != null) {
            // Raising the cap to RESUMED lets a page hidden earlier resume again.
            transaction.show(scene).setMaxLifecycle(scene, Lifecycle.State.RESUMED);
        } else {
            // On first use a new page is added, tagged by class name so that the next request
            // finds it with findFragmentByTag; the gallery is created with true.
            transaction.add(R.id.mainContentFrame, sceneType == ZmSceneUIInfo.TYPE_DRIVING ? DriveModeFragment.newInstance()
                    : sceneType == ZmSceneUIInfo.TYPE_GALLERY ? GalleryContainerFragment.newInstance(true)
                    : MainMeetingFragment.newInstance(), type.getName());
        }
        // commitNow lets the next call see the new visible page at once.
        transaction.commitNow();
    }

    /** Shows the meeting content, or hides it while a state panel covers the screen. */
    public void setVideoOn(boolean on) {
        View content = findViewById(R.id.mainContentFrame);
        if (content != null) {
            // INVISIBLE rather than GONE keeps the frame's size, so the views around it do not
            // shift.
            content.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A granted camera permission resumes, by its request code, what asked for it (the preview, my
     * camera share, companion mode, my video).
     */
    public boolean handleRequestPermissionResult(int requestCode, @NonNull String permission, int grantResult) {
        // A null activity or model leaves the result unhandled.
        CameraControlViewModel model = (CameraControlViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(ClickUtil.getFragmentActivity(this), CameraControlViewModel.class.getName());
        // Any permission other than the camera, or a denial, returns false so another handler can
        // take it.
        if (model == null || !Manifest.permission.CAMERA.equals(permission) || grantResult != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // The request code tells the model which action to resume.
        model.onCameraPermissionGranted(requestCode);
        return true;
    }

    /** The content half starts no activity for a result. */
    public boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Always false, so the caller goes on to its other handlers.
        return false;
    }
}
