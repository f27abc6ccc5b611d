/*
 * Drives the main scene's views through a VideoUiProxy. Screen code registers UI, page and state
 * callbacks on the proxy, and the model's event methods all lead into refreshScene, which pushes
 * the active video user and the first other user to those callbacks. An active flag gates this:
 * while inactive, refreshScene does nothing and the preview is stopped, and setActive(true)
 * restarts the preview and redraws at once. MainPanels wraps the registered callbacks as
 * ScenePanel objects, built fresh on each call so they match whatever is registered at that
 * moment.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.VideoConfModel;
import com.belrozo.videobox.conference.viewmodel.proxy.PageUiCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoStateCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoUiCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoUiProxy;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;

/**
 * The main scene (the active speaker's video with my preview and the thumbnail pages): the screen
 * registers its views' callbacks on the proxy, and the model passes the meeting's video events to
 * them while the scene is active.
 */
public class MainSceneModel extends BaseConfModel {
    /**
     * Owned by this model and handed out by getUiProxy; the callbacks registered there are what
     * every refresh reaches.
     */
    @NonNull
    private final VideoUiProxy uiProxy = new VideoUiProxy();
    /**
     * Starts true, so events are passed on before any setActive call.
     */
    private boolean active = true;

    /** The main scene's panels as the screen registered them. */
    public class MainPanels {
        /** The active video, null when no view is registered. */
        @Nullable
        public ScenePanel getVideoPanel() {
            return ScenePanel.of(uiProxy.getUiCallback());
        }

        /** The thumbnail pages, null when none is registered. */
        @Nullable
        public ScenePanel getSharePanel() {
            return ScenePanel.of(uiProxy.getPageCallback());
        }

        /** Whose video the main view shows, null without a view. */
        @Nullable
        public UserInstTypeInfo getActiveUser() {
            return uiProxy.getActiveVideo();
        }
    }

    @NonNull
    private final MainPanels mainPanels = new MainPanels();

    public MainSceneModel(@Nullable ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmMainSceneModel";
    }

    @NonNull
    public VideoUiProxy getUiProxy() {
        return uiProxy;
    }

    @NonNull
    public MainPanels getMainPanels() {
        return mainPanels;
    }

    /** The thumbnail pages are bound only while someone else is in the meeting. */
    public boolean shouldBindState() {
        return ConfInstMgr.isMultiUser();
    }

    /** Stops (inactive) or restarts (active) my preview; an inactive scene passes no events on. */
    public void setActive(boolean active) {
        // A repeated call with the same value is ignored, so start or stop is sent only on a real
        // change.
        if (this.active == active) {
            return;
        }
        this.active = active;
        // Without a state callback the flag still changes; only the preview is not started or
        // stopped.
        VideoStateCallback state = uiProxy.getStateCallback();
        if (state != null) {
            if (active) {
                state.startRunning(getModelName());
            } else {
                state.stopRunning(true);
            }
        }
        // The redraw runs after the flag is set, because refreshScene returns early while
        // inactive.
        if (active) {
            refreshScene();
        }
    }

    /** A scene switch is under way (the scene state holds back other switches meanwhile). */
    public void setSwitchingScene(boolean switching) {
        ConfMainViewModel main = mainModel();
        if (main != null) {
            main.getSceneState().setSceneUpdating(switching);
        }
    }

    @Nullable
    private ConfMainViewModel mainModel() {
        return confViewModel == null ? null
                : (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
    }

    /** Redraws the active video and the thumbnail pages. */
    public void refreshScene() {
        if (!active) {
            return;
        }
        VideoConfModel video = confViewModel == null ? null
                : (VideoConfModel) confViewModel.getConfModel(VideoConfModel.class.getName());
        // The current instance type keys both the active-user lookup and the gallery order below.
        int instType = ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType();
        // 0 means no active user, either from the tracker or because no video model is registered.
        // The active video is then only refreshed, not changed.
        long activeUser = video == null ? 0 : video.getActiveVideoTracker().getActiveUser(instType);
        VideoUiCallback ui = uiProxy.getUiCallback();
        if (ui != null) {
            // The active video shows the meeting's active video user.
            if (activeUser != 0) {
                ui.onActiveVideoChanged(new UserInstTypeInfo(instType, activeUser));
            }
            ui.onRefresh();
        }
        PageUiCallback page = uiProxy.getPageCallback();
        if (page != null) {
            // Beside the active video, the thumbnail shows the first other user of the meeting
            // (in the engine's order, me first).
            for (long user : ZmNativeUIMgr.getInstance().getOrderedUsersForGalleryView(instType, true, true, null)) {
                // For example, with order [me, A, B] and active user me, A goes to the thumbnail;
                // with active user A, me goes there. The break keeps it to one user.
                if (user != activeUser) {
                    page.onPageChanged(instType, user, false);
                    break;
                }
            }
            // The pages are refreshed even when the ordered list holds no other user.
            page.onRefresh();
        }
    }

    private void refreshIfShown(@NonNull UserInstTypeListInfo users) {
        UserInstTypeInfo activeUser = uiProxy.getActiveVideo();
        // With no active video known, or when the changed users include the active one, the whole
        // scene is redrawn. Otherwise only the thumbnail pages are.
        if (activeUser == null || users.getUserIds().contains(activeUser.getUserId())) {
            refreshScene();
        } else {
            PageUiCallback page = uiProxy.getPageCallback();
            // This branch checks active itself, because it bypasses refreshScene's guard.
            if (active && page != null) {
                page.onRefresh();
            }
        }
    }

    public void onVideoStatusChanged(@NonNull UserInstTypeListInfo users) {
        refreshIfShown(users);
    }

    public void onVideoDataSizeChanged(@NonNull UserInstTypeListInfo users) {
        refreshIfShown(users);
    }

    public void onMyVideoStatusChanged() {
        refreshScene();
    }

    public void onVideoSendingStatusChanged() {
        refreshScene();
    }

    public void onConfOne2One() {
        refreshScene();
    }

    public void onConfSessionReady() {
        refreshScene();
    }

    /** My video starts by itself: the preview runs again. */
    public void onAutoMyStartVideo() {
        VideoStateCallback state = uiProxy.getStateCallback();
        // There is no change-of-state check here, so startRunning is sent on every call while the
        // scene is active.
        if (active && state != null) {
            state.startRunning(getModelName());
        }
    }

    /** The meeting asked to start my video on its own: the scene shows it when ready. */
    public void sinkAutoStartVideo() {
        // The preview is started before the redraw, and both do nothing while the scene is
        // inactive.
        onAutoMyStartVideo();
        refreshScene();
    }

    public void onMyVideoRotationChanged(int rotation) {
        VideoStateCallback state = uiProxy.getStateCallback();
        if (state != null) {
            // The rotation is passed on even while the scene is inactive.
            state.onMyVideoRotationChanged(rotation);
        }
    }

    /** Users joined, left or changed: the thumbnail follows who is in the meeting. */
    public void onUserUiEvents(int pageIndex, int pageSize) {
        refreshScene();
    }

    /** A tap on my preview: the scene is redrawn with the other video in front. */
    public void onThumbnailClick() {
        refreshScene();
    }
}
