/*
 * Hosts one child fragment in its main frame and swaps it to match the main scene held by
 * ConfMainViewModel. On each real resume it requests the main scene when none is current, applies
 * the current scene and starts observing scene changes. Each scene change first compares a freshly
 * resolved scene with the last applied type, then applies the view model's scene if that scene is
 * not yet handled. switchTo maps the scene's type to a child class and replaces the child only
 * when it is not already of that class; resume and stop calls are forwarded to the child, and
 * children that ask for it are rebuilt on configuration changes.
 */
package com.belrozo.videobox.conference.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveFragmentImpl;
import com.belrozo.videobox.conference.model.ConfSceneState;
import com.belrozo.videobox.conference.ui.backstage.HostWillBeBackFragment;
import com.belrozo.videobox.conference.ui.backstage.OffAirFragment;
import com.belrozo.videobox.conference.ui.backstage.SharePresenterFragment;
import com.belrozo.videobox.conference.ui.backstage.UserShareFragment;
import com.belrozo.videobox.conference.ui.backstage.UserVideoFragment;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import java.util.HashMap;

import us.zoom.androidlib.app.BaseResumeActivity;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class MainMeetingFragment extends BaseConfFragment {

    /**
     * Tag given to each child placed by switchTo; lookups in this class use the frame id instead.
     */
    private static final String CONTENT_FRAGMENT_TAG = "TAG_CONTENT_FRAGMENT";

    /**
     * Observes the scene related live data.
     */
    @NonNull
    protected ConfLiveDataImpl sceneLiveData = new ConfLiveDataImpl();


    /**
     * Frame that holds the child; switchTo does nothing while this is null, as it is before
     * onCreateView.
     */
    @Nullable
    private View mainFrameView;

    /**
     * Main scene type last passed to switchTo, starting at 0; resetMainContent compares against
     * it.
     */
    private int sceneType = 0;

    public static MainMeetingFragment newInstance() {
        Bundle args = new Bundle();
        MainMeetingFragment instance = new MainMeetingFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Switches the child only for a current scene of type 2 whose data, cast to ZmMainSceneUIInfo,
     * is non-null and not yet handled. With no view model or no current scene it returns silently.
     */
    private void applyMainSceneIfNeeded() {
        ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (sceneConfModel != null) {
            ConfSceneState confSceneState = sceneConfModel.getSceneState();
            ZmSceneUIInfo sceneUIInfo = confSceneState.getCurrentSceneInfo();
            if (sceneUIInfo == null) {
                return;
            }
            if (sceneUIInfo.getType() == 2) {
                ZmMainSceneUIInfo mainSceneUIInfo = (ZmMainSceneUIInfo) sceneUIInfo.getData();
                if (mainSceneUIInfo != null && !confSceneState.isHandled(sceneUIInfo)) {
                    switchTo(mainSceneUIInfo);
                }
            }
        }
    }

    /**
     * Unlike applyMainSceneIfNeeded, this reads the scene from ZmSceneUIInfo.resolveCurrent(null)
     * rather than from the scene state. It checks the payload's class before casting and ignores
     * the handled flag, switching only when the payload's type differs from sceneType. For
     * example, with sceneType 1 and a resolved type of 4, the child becomes the sub gallery. The
     * view model is only checked for null here.
     */
    private void resetMainContent() {
        ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (sceneConfModel != null) {
            ZmSceneUIInfo sceneUIInfo = ZmSceneUIInfo.resolveCurrent(null);
            Object payload = sceneUIInfo.getData();
            if (sceneUIInfo.getType() == 2 && payload instanceof ZmMainSceneUIInfo) {
                ZmMainSceneUIInfo mainSceneUIInfo = (ZmMainSceneUIInfo) payload;
                if (sceneType != mainSceneUIInfo.getType()) {
                    switchTo(mainSceneUIInfo);
                }
            }
        } else {
            WrongThreadReporter.logWarning("checkShowAndResetMainContent");
        }
    }

    /**
     * On each non-null scene-changing value, resetMainContent runs before applyMainSceneIfNeeded.
     * If both pick the same type, the second switchTo finds the child already in place and commits
     * nothing.
     */
    private void observeSceneChanges() {
        HashMap<ZmSceneLiveDataType, Observer> observables = new HashMap<>();

        observables.put(ZmSceneLiveDataType.ON_SCENE_CHANGING, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading == null) {
                    WrongThreadReporter.logWarning("ON_SCENE_CHANGING");
                    return;
                }

                resetMainContent();
                applyMainSceneIfNeeded();
            }
        });

        sceneLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observables);
    }

    /**
     * Acts only on an added child that extends the backstage BaseConfFragment and asks to be
     * recreated. commitNow empties the frame at once, so if applyMainSceneIfNeeded reaches
     * switchTo, it finds no child and builds a new one instead of keeping the old instance.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
        if (fragment instanceof com.belrozo.videobox.conference.ui.backstage.BaseConfFragment
                && fragment.isAdded()
                && ((com.belrozo.videobox.conference.ui.backstage.BaseConfFragment) fragment).recreateOnConfigChange()) {
            fragmentManager.beginTransaction().remove(fragment).commitNow();
            // Reset the scene state so that the main scene is shown again.
            ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
            if (sceneConfModel != null) {
                ConfSceneState confSceneState = sceneConfModel.getSceneState();
                confSceneState.clearSceneState();
            }
            applyMainSceneIfNeeded();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_main_meeting, container, false);
        // Keeps the frame so switchTo can tell whether the layout is in place.
        mainFrameView = contentView.findViewById(R.id.mainFrameLayout);
        return contentView;
    }

    @Override
    protected void onRealPause() {
        super.onRealPause();
        // Drops the observers added in onRealResume so they do not stay registered while paused.
        sceneLiveData.removeObservers();
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        // The screen opens on its main scene: with no scene shown yet, the main one is asked for.
        ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (sceneConfModel != null && sceneConfModel.getSceneState().getCurrentSceneInfo() == null) {
            sceneConfModel.switchSceneByIndex(ZmSceneUIInfo.getIndexForScene(ZmSceneUIInfo.TYPE_MAIN));
        }
        applyMainSceneIfNeeded();
        // Observers added here are removed in onRealPause, so each resume registers a fresh set.
        observeSceneChanges();
    }

    /**
     * After a successful resume on an attached fragment, forwards performResume to the child in
     * the main frame when that child is a BaseResumeActivity. If the fragment is not attached, it
     * reports an IllegalStateException and returns false.
     */
    @Override
    public boolean performResume() {
        if (super.performResume()) {
            if (!this.isAdded()) {
                WrongThreadReporter.onRuntimeError(new IllegalStateException("--Fragment " + this + " has not been attached yet."));
                return false;
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
            if (fragment instanceof BaseResumeActivity) {
                ((BaseResumeActivity) fragment).performResume();
            }
            return true;
        }
        return false;
    }

    /**
     * Applies the same checks as performResume and forwards performStop to the child.
     */
    @Override
    public boolean performStop() {
        if (super.performStop()) {
            if (!this.isAdded()) {
                WrongThreadReporter.onRuntimeError(new IllegalStateException("--Fragment " + this + " has not been attached yet."));
                return false;
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
            if (fragment instanceof BaseResumeActivity) {
                ((BaseResumeActivity) fragment).performStop();
            }
            return true;
        }
        return false;
    }


    /**
     * Replaces the child only when the frame exists and the current child is not already of the
     * class for the scene type. The types map to 1 UserVideoFragment, 2 UserShareFragment, 3
     * SharePresenterFragment, 4 GalleryContainerFragment in sub-gallery mode, 5
     * ZmImmersiveFragmentImpl created with 0, 6 OffAirFragment and 7 HostWillBeBackFragment; any
     * other type commits nothing. For example, type 4 over a UserVideoFragment replaces it, while
     * type 4 over an existing gallery leaves it alone.
     */
    private void switchTo(@NonNull ZmMainSceneUIInfo mainSceneUIInfo) {
        FragmentManager fragmentManager = getChildFragmentManager();

        if (mainFrameView == null) {
            WrongThreadReporter.logWarning("switchTo");
            return;
        }

        // Recorded before the frame lookup, so it changes even when no transaction follows,
        // including for unknown types.
        sceneType = mainSceneUIInfo.getType();

        Fragment fragment = fragmentManager.findFragmentById(R.id.mainFrameLayout);
        FragmentTransaction transaction = null;
        if (sceneType == 1 && !(fragment instanceof UserVideoFragment)) {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.mainFrameLayout, UserVideoFragment.newInstance(), CONTENT_FRAGMENT_TAG);

        } else if (sceneType == 2 && !(fragment instanceof UserShareFragment)) {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.mainFrameLayout, UserShareFragment.newInstance(), CONTENT_FRAGMENT_TAG);
        } else if (sceneType == 3 && !(fragment instanceof SharePresenterFragment)) {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.mainFrameLayout, SharePresenterFragment.newInstance(), CONTENT_FRAGMENT_TAG);
        } else if (sceneType == 5 && !(fragment instanceof ZmImmersiveFragmentImpl)) {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.mainFrameLayout, ZmImmersiveFragmentImpl.newInstance(0), CONTENT_FRAGMENT_TAG);
        } else if (sceneType == 4 && !(fragment instanceof GalleryContainerFragment)) {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.mainFrameLayout, GalleryContainerFragment.newInstance(false), CONTENT_FRAGMENT_TAG);
        } else if (sceneType == 6 && !(fragment instanceof OffAirFragment)) {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.mainFrameLayout, OffAirFragment.newInstance(), CONTENT_FRAGMENT_TAG);
        } else if (sceneType == 7 && !(fragment instanceof HostWillBeBackFragment)) {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.mainFrameLayout, HostWillBeBackFragment.newInstance(), CONTENT_FRAGMENT_TAG);
        }
        if (transaction != null) {
            // commitNow puts the new child in place before returning, so later findFragmentById
            // calls on the frame, as in performResume or onConfigurationChanged, see it.
            transaction.commitNow();
        }
    }


    @Override
    @NonNull
    protected String getTAG() {
        return "ZmMainMeetingFragment";
    }
}
